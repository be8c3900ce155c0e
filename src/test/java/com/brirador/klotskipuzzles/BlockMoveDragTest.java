package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules of dragging (collisionDetect) and of the move count, through touches on the board. */
@RunWith(RobolectricTestRunner.class)
public class BlockMoveDragTest {

    /** One gesture on the block at cell (x, y): the finger passes through the given cell offsets. */
    static void gesture(BlockMove a, int x, int y, float[][] path) {
        Rect r = Play.blockAt(a, x, y).getScreenRectCopy();
        int size = Play.board(a).getBlockSize();
        Play.touch(a, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        float fromX = 0;
        float fromY = 0;
        for (float[] to : path) {
            for (int i = 1; i <= 10; i++) {
                Play.touch(a, MotionEvent.ACTION_MOVE, r.exactCenterX() + (fromX + (to[0] - fromX) * i / 10) * size,
                        r.exactCenterY() + (fromY + (to[1] - fromY) * i / 10) * size);
            }
            fromX = to[0];
            fromY = to[1];
        }
        Play.touch(a, MotionEvent.ACTION_UP, r.exactCenterX() + fromX * size, r.exactCenterY() + fromY * size);
    }

    @Test
    public void theAxisLocksOnTheFirstMoveAndTiesGoToX() {
        BlockMove a = Play.startAccepted();
        Block e = Play.blockAt(a, 2, 2);
        // E is free to the left and below; a diagonal drag takes X.
        gesture(a, 2, 2, new float[][] {{-1, 1}});
        assertEquals(new Point(1, 2), e.getBoardCoordinates());
        // Right first, then down: the drag stays on X.
        gesture(a, 1, 2, new float[][] {{1, 0}, {1, 1}});
        assertEquals(new Point(2, 2), e.getBoardCoordinates());
    }

    @Test
    public void solidBordersAndOpenOnesStopAllButTheKeysSlippableSquares() {
        BlockMove a = Play.startAccepted();
        Play.pickLevel(a, 1);
        Board board = Play.board(a);
        Block key = Play.blockAt(a, 0, 3);
        // One column of the key's slippable row stands over solid border: it stays.
        Play.drag(a, 0, 3, 0, 1);
        assertEquals(new Point(0, 3), key.getBoardCoordinates());
        // B stands over the open border, but it is no key.
        Block b = Play.blockAt(a, 2, 4);
        Play.drag(a, 2, 4, 0, 2);
        assertEquals(new Point(2, 4), b.getBoardCoordinates());
        assertTrue(b.getScreenRect().bottom <= board.getMarginBottom());
        // I stops at the solid border, however far it is pulled.
        Block i = Play.blockAt(a, 1, 2);
        Play.drag(a, 1, 2, -3, 0);
        assertEquals(new Point(0, 2), i.getBoardCoordinates());
        assertEquals(board.getMarginLeft(), i.getScreenRect().left);

        Play.drag(a, 2, 4, 0, -2);
        Play.drag(a, 3, 5, -1, 0);
        Play.drag(a, 3, 3, 0, 1);
        Play.drag(a, 2, 2, 1, 0);
        Play.drag(a, 2, 5, 0, -3);
        Play.drag(a, 0, 3, 1, 0);
        // Over the open cells, only the slippable row leaves the board, however far it is pulled.
        Play.drag(a, 1, 3, 0, 3);
        assertEquals(new Point(1, 4), key.getBoardCoordinates());
        assertEquals(board.getBoardLocation(1, 5).getScreenCoordinates().bottom + board.getBlockSize(),
                key.getScreenRect().bottom);
    }

    @Test
    public void theMoveCountRisesOnceFallsOnReturnAndStaysAtLeastZero() {
        BlockMove a = Play.startAccepted();
        Play.pickLevel(a, 1);
        Play.drag(a, 1, 2, -1, 0);
        assertTrue(Play.status(a).startsWith("Moves: 1 "));
        Play.drag(a, 0, 2, 2, 0);
        assertTrue(Play.status(a).startsWith("Moves: 1 "));
        Play.drag(a, 2, 2, -1, 0);
        assertTrue(Play.status(a).startsWith("Moves: 0 "));

        Play.drag(a, 1, 2, 1, 0);
        ReflectionHelpers.setField(a, "mMoveCount", 0);
        Play.drag(a, 2, 2, -1, 0);
        assertTrue(Play.status(a).startsWith("Moves: 0 "));
    }
}
