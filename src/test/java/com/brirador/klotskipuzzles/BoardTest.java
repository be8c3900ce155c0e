/*
 * Tests Board's rules on a 4 by 5 grid with solve locations (1, 4) and (2, 4), the two middle
 * cells of the bottom row. The helpers build blocks from column-major maps with a one-pixel
 * bitmap, place a block at a given screen point and board cell, and collect the cells that
 * reference a block. The tests cover rounding a screen position to a cell, marking and freeing
 * cells, the solve check, the cell walk and the drawn border.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's rules: rounding, marking and freeing cells, the solve check, cell walks, borders. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    // 420 x 520 pixels for 4 x 5 cells: cells of 100 pixels, margins of 10, column c starts at 10 + 100c.
    static final int[][] BORDER = {{1, 1, 1, 1}, {1, 0, 0, 1}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}};

    static Board board() {
        // The second array lists the solve cells as (column, row) pairs.
        Board board = new Board(420, 520, 4, 5, BORDER, new int[][] {{1, 4}, {2, 4}});
        board.initializeBoard();
        return board;
    }

    static Block block(int[][] map, boolean key) {
        // The map's first index is the column and the second the row, each square 100 pixels.
        return new Block(map.length, map[0].length, 100, map,
                new BitmapDrawable(null, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), key);
    }

    static Block placed(Board board, int[][] map, boolean key, int screenX, int screenY, int x, int y) {
        Block b = block(map, key);
        board.moveBlockToBoardLocation(b, screenX, screenY, x, y);
        return b;
    }

    /**
     * Collects every cell of the 4 by 5 grid whose location refers to this block.
     */
    static Set<Point> cellsOf(Board board, Block b) {
        Set<Point> cells = new HashSet<Point>();
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                if (board.getBoardLocation(x, y).getBlock() == b) {
                    cells.add(new Point(x, y));
                }
            }
        }
        return cells;
    }

    static Set<Point> points(int... xy) {
        Set<Point> set = new HashSet<Point>();
        for (int i = 0; i < xy.length; i += 2) {
            set.add(new Point(xy[i], xy[i + 1]));
        }
        return set;
    }

    @Test
    public void closestLocationRoundsTheCornerAndCanPassTheLastCell() {
        Board board = board();
        Block b = block(new int[][] {{1}}, false);
        // (159 - 10) / 100 = 1.49 rounds down to column 1, while 160 gives 1.5 and rounds up to
        // column 2; the rows do the same with 259 and 260.
        b.setScreenRect(159, 259);
        assertEquals(new Point(1, 2), board.findClosestBoardLocation(b));
        b.setScreenRect(160, 260);
        assertEquals(new Point(2, 3), board.findClosestBoardLocation(b));
        b.setScreenRect(-50, -50);
        // Off the top-left corner the result stops at (0, 0).
        assertEquals(new Point(0, 0), board.findClosestBoardLocation(b));
        b.setScreenRect(360, 460);
        // 3.5 and 4.5 round up to (4, 5), one cell past the last column and row, with no upper
        // clamp.
        assertEquals(new Point(4, 5), board.findClosestBoardLocation(b));
    }

    @Test
    public void placingMarksAndClearingFreesExactlyTheSolidOnBoardCells() {
        Board board = board();
        // An L: column 0 solid in both rows, column 1 only in row 1.
        Block ell = placed(board, new int[][] {{1, 1}, {0, 1}}, false, 10, 10, 1, 2);
        assertEquals(points(1, 2, 1, 3, 2, 3), cellsOf(board, ell));
        // The rect follows board cell (1, 2), 10 + 100 = 110 and 10 + 200 = 210, not the screen
        // point passed in.
        assertEquals(new Rect(110, 210, 310, 410), ell.getScreenRect());
        board.clearBoardLocation(ell, ell.getScreenRectCopy());
        assertTrue(cellsOf(board, ell).isEmpty());

        // A key hanging one column over the left edge: only its right column is on the board.
        Block left = placed(board, new int[][] {{2}, {1}}, true, -90, 110, 0, 1);
        assertEquals(points(0, 1), cellsOf(board, left));
        board.clearBoardLocation(left, left.getScreenRectCopy());
        assertTrue(cellsOf(board, left).isEmpty());

        // A key hanging one row over the top edge: only its lower row is on the board.
        Block top = placed(board, new int[][] {{2, 1}}, true, 210, -90, 2, 0);
        // Starting one cell above the top margin, only the map's lower row lands on board row 0.
        assertEquals(new Rect(210, -90, 310, 110), top.getScreenRect());
        assertEquals(points(2, 0), cellsOf(board, top));
        board.clearBoardLocation(top, top.getScreenRectCopy());
        assertTrue(cellsOf(board, top).isEmpty());
    }

    @Test
    public void onlyTheKeyWithAllItsOnBoardCellsOnSolveLocationsSolves() {
        Board board = board();
        int[][] twoByTwo = {{1, 2}, {1, 2}};
        // Half out through the open bottom: its upper row covers the solve locations.
        assertTrue(board.checkForPuzzleSolved(placed(board, twoByTwo, true, 110, 410, 1, 4)));
        assertFalse(board.checkForPuzzleSolved(placed(board, twoByTwo, false, 110, 410, 1, 4)));
        // At row 3 the key also covers (1, 3) and (2, 3), which are not solve cells.
        assertFalse(board.checkForPuzzleSolved(placed(board, twoByTwo, true, 110, 310, 1, 3)));
        // At column 2 it covers (3, 4), which is not a solve cell.
        assertFalse(board.checkForPuzzleSolved(placed(board, twoByTwo, true, 210, 410, 2, 4)));

        Board leftExit = new Board(420, 520, 4, 5, BORDER, new int[][] {{0, 1}});
        leftExit.initializeBoard();
        // With the single solve cell (0, 1), the key hanging over the left edge solves on row 1
        // but not on row 2.
        assertTrue(leftExit.checkForPuzzleSolved(placed(leftExit, new int[][] {{2}, {1}}, true, -90, 110, 0, 1)));
        assertFalse(leftExit.checkForPuzzleSolved(placed(leftExit, new int[][] {{2}, {1}}, true, -90, 210, 0, 2)));
    }

    @Test
    public void theCellWalkVisitsSolidOnBoardCellsRowByRow() {
        Board board = board();
        // Missing its top left square.
        Block b = placed(board, new int[][] {{0, 1}, {1, 1}}, false, 10, 10, 1, 1);
        Point p = new Point();
        // The walk starts on the block's origin cell (1, 1), then each call steps row by row to
        // the next solid square, (2, 1), (1, 2), (2, 2), and returns false after the last.
        assertTrue(board.getBlockBoardLocation(b, p));
        assertEquals(new Point(1, 1), p);
        assertTrue(board.getNextBoardCoordinates(b, p));
        assertEquals(new Point(2, 1), p);
        assertTrue(board.getNextBoardCoordinates(b, p));
        assertEquals(new Point(1, 2), p);
        assertTrue(board.getNextBoardCoordinates(b, p));
        assertEquals(new Point(2, 2), p);
        assertFalse(board.getNextBoardCoordinates(b, p));

        Block hanging = block(new int[][] {{1}, {1}}, false);
        hanging.setBoardCoordinates(new Point(3, 0));
        board.getBlockBoardLocation(hanging, p);
        // The block's second column would fall at x = 4, off the 4-wide board, so there is no next
        // cell.
        assertFalse(board.getNextBoardCoordinates(hanging, p));
    }

    @Test
    public void borderLinesAreDrawnOnlyWhereTheBorderIsSolid() {
        float[] lines = board().getScreenBorder();
        int segments = 0;
        for (int i = 0; i < lines.length; i += 4) {
            // Each line is four floats, start x and y then end x and y; entries whose ends meet
            // are zero-length and not counted.
            if (lines[i] != lines[i + 2] || lines[i + 1] != lines[i + 3]) {
                segments++;
                // Nothing closes the gap over the bottom's two middle cells.
                if (lines[i + 1] == 512 && lines[i + 3] == 512) {
                    assertTrue(lines[i + 2] <= 117 || lines[i] >= 303);
                }
            }
        }
        // One segment per solid border entry: 4 on top, 2 on the bottom around the gap, and 5 on
        // each side.
        assertEquals(4 + 2 + 5 + 5, segments);
    }
}
