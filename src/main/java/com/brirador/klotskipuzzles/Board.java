package com.brirador.klotskipuzzles;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

public class Board {
    /**
     * Pixel gaps shared by every board. The vertical value sets the gap between border lines and
     * cells on all four sides. The horizontal value only widens the end segments of the top and
     * bottom rows.
     */
    private static int borderIncrementVertical = 2;
    private static int borderIncrementHorizontal = 7;

    /**
     * The ordinals are the row indexes of mBorder and of the border argument, so the order must
     * not change.
     */
    private enum BorderDescription {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    private int mPuzzleWidth;
    private int mPuzzleHeight;
    private ArrayList<Block> mBlockList;
    private BoardLocation [][] mBoardLocations;
    private int mBlockSize;
    private int mElementWidth;
    private int mElementHeight;
    private int mMarginTop;
    private int mMarginLeft;
    private int mMarginRight;
    private int mMarginBottom;
    private int [][] mBorder;
    private float [] mBorderScreenCoordinates;
    private Point mLastReadBoardCoordinates;

    /**
     * The grid is indexed [x][y], column first. Each solveLocation entry is an {x, y} pair and
     * must lie inside the grid. The border rows must follow the BorderDescription order, and no
     * row may be longer than the larger of elementWidth and elementHeight, or the copy goes out of
     * bounds.
     */
    public Board(int width, int height, int elementWidth, int elementHeight, int[][] border, int[][] solveLocation) {
        // Initialize the board based on the height and width of the screen as well as the
        // number of elements in a grid. Leave a border of 10 pixels around each edge. Also,
        // create the board locations and mark the locations passed in as the ones that
        // solve the puzzle.
        mBlockList = new ArrayList<Block>();
        CalculateBoardValues(width, height, elementWidth, elementHeight);
        // Every location starts as a block-sized square at the origin. initializeBoard must run
        // before any screen coordinates are read from it.
        mBoardLocations = new BoardLocation[elementWidth][elementHeight];
        for (int x = 0; x < mElementWidth; x++) {
            for (int y = 0; y < mElementHeight; y++) {
                mBoardLocations[x][y] = new BoardLocation(0, 0, mBlockSize, mBlockSize);
            }
        }

        // A location stays a solve location for the life of the board. Nothing else in this class
        // resets the flag.
        for (int puzzleSolveIndex = 0; puzzleSolveIndex < solveLocation.length; puzzleSolveIndex++) {
            int puzzleSolveBoardX = solveLocation[puzzleSolveIndex][0];
            int puzzleSolveBoardY = solveLocation[puzzleSolveIndex][1];
            mBoardLocations[puzzleSolveBoardX][puzzleSolveBoardY].setPuzzleSolved(true);
        }

        mLastReadBoardCoordinates = new Point(0, 0);

        /* Store the borders. */
        int maxBorderLength;
        if (elementWidth < elementHeight) {
            maxBorderLength = elementHeight;
        }
        else {
            maxBorderLength = elementWidth;
        }
        // Each side gets the same length, the larger grid dimension. Entries the caller does not
        // supply stay 0, which isBorderSolid reads as open.
        mBorder = new int [4][maxBorderLength];
        for (int borderIndex1 = 0; borderIndex1 < 4; borderIndex1++) {
            for (int borderIndex2 = 0; borderIndex2 < border[borderIndex1].length; borderIndex2++) {
                mBorder[borderIndex1][borderIndex2] = border[borderIndex1][borderIndex2];
            }
        }
        // Four floats (x0, y0, x1, y1) per segment, with one segment possible per cell on each of
        // the four sides. For example, a 4 by 5 grid gives (8 + 10) * 4 = 72 floats.
        mBorderScreenCoordinates = new float [(2*elementWidth + 2*elementHeight)*4];
    }

    /**
     * Blocks are square, so the block size is the smaller of the two per-axis fits. The leftover
     * space is split evenly as margins. For example, 1080 by 1920 with a 4 by 5 grid gives
     * min(1060 / 4, 1900 / 5) = 265, a left margin of 10 and a top margin of (1920 - 1325) / 2 =
     * 297. A zero element count divides by zero.
     */
    public void CalculateBoardValues(int width, int height, int elementWidth, int elementHeight) {
        mPuzzleWidth = width - 20;
        mPuzzleHeight = height - 20;
        mElementWidth = elementWidth;
        mElementHeight = elementHeight;
        mBlockSize = mPuzzleWidth / mElementWidth;

        int blockSizeHeight = mPuzzleHeight / mElementHeight;
        if (blockSizeHeight < mBlockSize) {
            mBlockSize = blockSizeHeight;
        }
        mMarginLeft = width - (mElementWidth) * mBlockSize;
        mMarginTop = height - (mElementHeight) * mBlockSize;

        mMarginLeft /= 2;
        mMarginTop /= 2;

        // Right and bottom are absolute screen coordinates, not widths. In the example they are
        // 1070 and 1623.
        mMarginRight = width - mMarginLeft;
        mMarginBottom = height - mMarginTop;
    }

    /**
     * This also clears every occupancy, so blocks must be placed again afterwards. Call it after
     * CalculateBoardValues whenever the screen size changes.
     */
    public void initializeBoard() {
        int boardScreenWidth = mMarginRight - mMarginLeft;
        int boardScreenHeight = mMarginBottom - mMarginTop;
        // The step between cells works out to the block size. Any odd pixel from halving the
        // margins is smaller than the element count and is lost in the division: 1060 / 4 = 265
        // and 1326 / 5 = 265.
        int boardElementStepX = boardScreenWidth / mElementWidth;
        int boardElementStepY = boardScreenHeight / mElementHeight;

        /* Calculate the board locations. */
        for (int boardX = 0; boardX < mElementWidth; boardX++) {
            for (int boardY = 0; boardY < mElementHeight; boardY++) {
                int screenLocationX = (boardElementStepX * boardX) + mMarginLeft;
                int screenLocationY = (boardElementStepY * boardY) + mMarginTop;

                mBoardLocations[boardX][boardY].setScreenCoordinates(screenLocationX, screenLocationY, mBlockSize, mBlockSize);
                mBoardLocations[boardX][boardY].setOccupied(null);
            }
        }

        /* Calculate the border locations. */
        int borderScreenCoordinateFilledIndex = 0;
        for (int side = 0; side < 4; side++) {
            for (int cell = 0; cell < mBorder[side].length; cell++) {
                /* Look at each border in the order top, bottom, left, right and create the screen
                 * pixels necessary to draw those locations. */
                int incrementHorizontal;
                int incrementVertical;
                if (side == BorderDescription.TOP.ordinal()) {
                    if (mBorder[side][cell] == 1) {
                        Rect location = mBoardLocations[cell][0].getScreenCoordinates();
                        incrementVertical = borderIncrementVertical;
                        incrementHorizontal = borderIncrementVertical;
                        // The first and last columns reach further sideways so the top and bottom
                        // lines run past the corners.
                        if ((cell == 0) || (cell == mElementWidth - 1)) {
                            incrementHorizontal = borderIncrementHorizontal;
                        }
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.left - incrementHorizontal;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.top - incrementVertical;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.right + incrementHorizontal;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.top - incrementVertical;
                    }
                }

                if (side == BorderDescription.BOTTOM.ordinal()) {
                    if (mBorder[side][cell] == 1) {
                        Rect location = mBoardLocations[cell][mElementHeight-1].getScreenCoordinates();
                        incrementVertical = borderIncrementVertical;
                        incrementHorizontal = borderIncrementVertical;
                        if ((cell == 0) || (cell == mElementWidth - 1)) {
                            incrementHorizontal = borderIncrementHorizontal;
                        }
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.left - incrementHorizontal;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.bottom + incrementVertical;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.right + incrementHorizontal;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.bottom + incrementVertical;
                    }
                }

                if (side == BorderDescription.LEFT.ordinal()) {
                    if (mBorder[side][cell] == 1) {
                        Rect location = mBoardLocations[0][cell].getScreenCoordinates();
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.left - borderIncrementVertical;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.top - borderIncrementVertical;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.left - borderIncrementVertical;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.bottom + borderIncrementVertical;
                    }
                }

                if (side == BorderDescription.RIGHT.ordinal()) {
                    if (mBorder[side][cell] == 1) {
                        Rect location = mBoardLocations[mElementWidth-1][cell].getScreenCoordinates();
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.right + borderIncrementVertical;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.top - borderIncrementVertical;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.right + borderIncrementVertical;
                        mBorderScreenCoordinates[borderScreenCoordinateFilledIndex++] = location.bottom + borderIncrementVertical;
                    }
                }
            }
        }

        /* Update all the blocks to be the current size that was specified during board
         * initialization. */
        Iterator<Block> it = mBlockList.iterator();
        while(it.hasNext()) {
            Block checkBlock = it.next();
            checkBlock.updateBlockSize(mBlockSize);
        }
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public ArrayList<Block> getBlockList() {
        return mBlockList;
    }

    public int getBlockSize() {
        return mBlockSize;
    }

    public int getElementWidth() {
        return mElementWidth;
    }

    public int getElementHeight() {
        return mElementHeight;
    }

    public float[] getScreenBorder() {
        return mBorderScreenCoordinates;
    }

    /**
     * There is no bounds check. Coordinates outside the grid throw ArrayIndexOutOfBoundsException.
     */
    public BoardLocation getBoardLocation(int x, int y) {
        return mBoardLocations[x][y];
    }

    public BoardLocation getBoardLocation(Point p)    {
        return mBoardLocations[p.x][p.y];
    }

    /**
     * Rounds the block's top-left corner to the nearest cell. A corner at or past a cell's center
     * moves to the next cell. With lefts 10, 275, 540 and 805 and centers 142, 407, 672 and 937, a
     * left edge of 300 gives column 1 and 420 gives column 2. The result can equal mElementWidth
     * or mElementHeight, one past the last cell, so callers must check it before indexing.
     */
    public Point findClosestBoardLocation(Block currentBlock) {
        Rect blockLocation = currentBlock.getScreenRect();
        int currentBlockBottom = blockLocation.bottom;
        int currentBlockTop = blockLocation.top;
        int currentBlockLeft = blockLocation.left;
        int currentBlockRight = blockLocation.right;

        int processingX = 0;
        int processingY = 0;

        int nearestX = 0;
        int nearestY = 0;

        int returnLocationBoardX = 0;
        int returnLocationBoardY = 0;

        int distanceLeft = 0;
        int distanceTop = 0;

        /* Look at the right side first. */
        processingX = 0;
        while ((processingX < mElementWidth) && (currentBlockRight >= mBoardLocations[processingX][0].getScreenCoordinates().left)) {
            processingX++;
        }
        processingX--;
        nearestX = processingX;

        /* Next look at the left side. */
        processingX = 0;
        // This ends on the last column whose left edge is at or before the block's left edge. It
        // is -1 when the block starts left of the board.
        while ((processingX < mElementWidth) && (currentBlockLeft >= mBoardLocations[processingX][0].getScreenCoordinates().left)) {
            processingX++;
        }
        processingX--;

        /* Look at the top now. */
        processingY = 0;
        // This ends on the last row whose top is at or before the block's top. It is -1 when the
        // block starts above the board.
        while ((processingY < mElementHeight) && (currentBlockTop >= mBoardLocations[0][processingY].getScreenCoordinates().top)) {
            processingY++;
        }
        processingY--;

        /* Look at the bottom now. */
        nearestY = 0;
        while ((nearestY < mElementHeight) && (currentBlockBottom >= mBoardLocations[0][nearestY].getScreenCoordinates().top)) {
            nearestY++;
        }
        nearestY--;

        /* Now we have the left column and top row of the board that the current block touches.
         * Bring these coordinates back into the range of the board. */
        if (processingX < 0)
        {
            /* Under the left side of the board. */
            processingX = 0;
        } else if (processingX >= mElementWidth) {
            processingX = mElementWidth - 1;
        }

        if (processingY < 0) {
            /* Over the top of the board. */
            processingY = 0;
        }
        else if (processingY >= mElementHeight) {
            /* Below the bottom of the board. */
            processingY = (mElementHeight -1);

        }

        /* The coordinates are set correctly back in range. Now figure the distances from the current
         * block to the closest board location. */
        distanceLeft = currentBlockLeft - mBoardLocations[processingX][0].getScreenCoordinates().centerX();
        distanceTop = currentBlockTop - mBoardLocations[0][processingY].getScreenCoordinates().centerY();

        if (distanceLeft < 0) {
            returnLocationBoardX = processingX + 0;
        }
        else {
            returnLocationBoardX = processingX + 1;
        }

        if (distanceTop < 0) {
            returnLocationBoardY = processingY + 0;
        }
        else {
            returnLocationBoardY = processingY + 1;
        }

        return new Point(returnLocationBoardX, returnLocationBoardY);
    }

    /**
     * Only the key block can count as solved. Every solid cell of it that lies on the board must
     * sit on a solve location. Cells off the board are ignored. The left-overhang case is checked
     * before the top one, so a block hanging off both edges is handled as a left overhang only.
     */
    public boolean checkForPuzzleSolved(Block block) {
        boolean bRet = true;
        int blockX = 0;
        int blockY = 0;
        int screenX;
        int screenY;

        if (!block.isKeyBlock()) {
            /* This block is not the key block so return false.  It doesn't matter where it is
             * to match. */
            bRet = false;
        }
        else {
            /* This block needs to be looked at to see if it is in a location on the board that
             * counts as solved. The block is at the solved location if every solid cell of the
             * block that lies on the board is on a solve location. The cases are:
             *
             *  The left side of the block is off the board
             *  The top side of the block is off the board
             *  The whole block is on the board
             */
            /* Determine the location of the upper left corner of the key block. */
            Point actualBoardLocation = block.getBoardCoordinates();
            screenX = block.getScreenRect().left;
            screenY = block.getScreenRect().top;
            if (screenX < mMarginLeft) {
                /* This block left edge is under the left margin of the board. */
                int lastColumnOfBlockOverBoard;

                lastColumnOfBlockOverBoard = block.getBlockWidth();
                // blockOffset ends up as the number of whole columns hanging left of the margin. A
                // partial column is not counted. With margin 10 and block size 265, a left edge at
                // -255 gives 265 / 265 = 1, so block column 1 maps to board column
                // actualBoardLocation.x.
                int columnOfBlockOffBoard = (screenX - mMarginLeft) * -1;
                columnOfBlockOffBoard /= mBlockSize;
                columnOfBlockOffBoard = lastColumnOfBlockOverBoard - columnOfBlockOffBoard;
                int blockOffset = lastColumnOfBlockOverBoard - columnOfBlockOffBoard;

                /* At this point blockOffset is the first column of the block that lies
                 * on the board. */
                for (blockX = blockOffset; blockX < lastColumnOfBlockOverBoard; blockX++) {
                    for (blockY = 0; blockY < block.getBlockHeight(); blockY++) {
                        if (block.isBlockSolid(blockX, blockY) == true) {
                            /* This block cell is solid. Check to see if the location on
                             * the board associated with this block cell is a solve
                             * location. If it isn't then return false. */
                            if (actualBoardLocation.x + (blockX - blockOffset) < mElementWidth) {
                                if (actualBoardLocation.y + (blockY) < mElementHeight) {
                                    if (mBoardLocations[actualBoardLocation.x + (blockX - blockOffset)][actualBoardLocation.y + (blockY)].isSolved() == false) {
                                        /* The cell is not on a solve location. */
                                        bRet = false;
                                    } else {
                                        /* This cell is on a solve location. Keep going since
                                         * there may be cells that we have not looked at yet. */
                                    }
                                } else {
                                    /* This location was below the bottom edge of the board
                                     * so it is not checked. */
                                }
                            } else {
                                /* This location was over the right edge or border of the board
                                 * so it is not checked. */
                            }
                        } else {
                            /* This block cell was not solid so check the next one. */
                        }
                    }
                }
            } else if (screenY < mMarginTop) {
                /* This block top edge is above the board top border. */
                int lastRowOfBlockOverBoard;

                lastRowOfBlockOverBoard = block.getBlockHeight();
                // As on the left side, blockOffset is the number of whole rows above the top
                // margin.
                int rowOfBlockOffBoard = (screenY - mMarginTop) * -1;
                rowOfBlockOffBoard /= mBlockSize;
                rowOfBlockOffBoard = lastRowOfBlockOverBoard - rowOfBlockOffBoard;
                int blockOffset = lastRowOfBlockOverBoard - rowOfBlockOffBoard;

                /* At this point blockOffset is the first row of the block that lies
                 * on the board. */
                for (blockY = blockOffset; blockY < lastRowOfBlockOverBoard; blockY++) {
                    for (blockX = 0; blockX < block.getBlockWidth(); blockX++) {
                        if (block.isBlockSolid(blockX, blockY) == true) {
                            /* This block cell is solid. Check to see if the location on
                             * the board associated with this block cell is a solve
                             * location. If it isn't then return false. */
                            if (actualBoardLocation.y + (blockY - blockOffset) < mElementHeight) {
                                if (actualBoardLocation.x + (blockX) < mElementWidth) {
                                    if (mBoardLocations[actualBoardLocation.x + (blockX)][actualBoardLocation.y + (blockY - blockOffset)].isSolved() == false) {
                                        /* The cell is not on a solve location. */
                                        bRet = false;
                                    } else {
                                        /* This cell is on a solve location. Keep going since
                                         * there may be cells that we have not looked at yet. */
                                    }
                                } else {
                                    /* This location was over the right edge or border of the board
                                     * so it is not checked. */
                                }
                            } else {
                                /* This location was over the bottom edge or border of the board
                                 * so it is not checked. */
                            }
                        } else {
                            /* This block cell was not solid so check the next one. */
                        }
                    }
                }
            } else {
                /* This block is on the board without any part of the block over any edge.
                 * We can compare the physical locations with the locations in the array
                 * of the board. */

                for (blockX = 0; blockX < block.getBlockWidth(); blockX++) {
                    for (blockY = 0; blockY < block.getBlockHeight(); blockY++) {
                        if (block.isBlockSolid(blockX, blockY) == true) {
                            /* This block cell is solid. Check to see if the location on
                             * the board associated with this block cell is a solve
                             * location. If it isn't then return false. */
                            if (actualBoardLocation.x + blockX < mElementWidth) {
                                if (actualBoardLocation.y + blockY < mElementHeight) {
                                    if (mBoardLocations[actualBoardLocation.x + blockX][actualBoardLocation.y + blockY].isSolved() == false) {
                                        /* The cell is not on a solve location. */
                                        bRet = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return bRet;
    }

    public void clearFullBoard() {
        for (int boardX = 0; boardX < mElementWidth; boardX++) {
            for (int boardY = 0; boardY < mElementHeight; boardY++) {
                mBoardLocations[boardX][boardY].setOccupied(null);
            }
        }
    }

    /**
     * previousScreenRect must be the rectangle the block had when it was last placed, and the
     * block's board coordinates must still be the old ones. Only then do the same overhang offsets
     * apply and the same cells get cleared. The cells are emptied whatever block they point to.
     */
    public void clearBoardLocation(Block currentBlock, Rect previousScreenRect) {
        int blockX = 0;
        int blockY = 0;
        int screenX;
        int screenY;

        Point actualBoardLocation = currentBlock.getBoardCoordinates();
        screenX = previousScreenRect.left;
        screenY = previousScreenRect.top;
        if (screenX < mMarginLeft) {
            /* This block left edge is under the left margin of the board. */
            int columnOfBlockOffBoard;
            int lastColumnOfBlockOverBoard;

            lastColumnOfBlockOverBoard = currentBlock.getBlockWidth();
            columnOfBlockOffBoard = (screenX - mMarginLeft) * -1;
            columnOfBlockOffBoard /= mBlockSize;
            columnOfBlockOffBoard = lastColumnOfBlockOverBoard - columnOfBlockOffBoard;
            int blockOffset = lastColumnOfBlockOverBoard - columnOfBlockOffBoard;

            /* At this point blockOffset is the first column of the block that lies
             * on the board. */
            for (blockX = blockOffset; blockX < lastColumnOfBlockOverBoard; blockX++) {
                for (blockY = 0; blockY < currentBlock.getBlockHeight(); blockY++) {
                    if (currentBlock.isBlockSolid(blockX, blockY)) {
                        /* This block cell is solid. Set to empty the location on
                         * the board associated with this block cell. */
                        if (actualBoardLocation.x + (blockX - blockOffset) < mElementWidth) {
                            if (actualBoardLocation.y + (blockY) < mElementHeight) {
                                mBoardLocations[actualBoardLocation.x + (blockX - blockOffset)][actualBoardLocation.y + (blockY)].setOccupied(null);
                            }
                            else {
                                /* This location was below the lower edge border of the board
                                 * so it is not occupied. */
                            }
                        } else {
                            /* This location was over the right edge or border of the board
                             * so it is not occupied. */
                        }
                    } else {
                        /* This block cell was not solid so check the next one. */
                    }
                }
            }
        } else if (screenY < mMarginTop) {
            /* This block top edge is above the board top border. */
            int rowOfBlockOffBoard;
            int lastRowOfBlockOverBoard;

            lastRowOfBlockOverBoard = currentBlock.getBlockHeight();
            rowOfBlockOffBoard = (screenY - mMarginTop) * -1;
            rowOfBlockOffBoard /= mBlockSize;
            rowOfBlockOffBoard = lastRowOfBlockOverBoard - rowOfBlockOffBoard;
            int blockOffset = lastRowOfBlockOverBoard - rowOfBlockOffBoard;

            /* At this point blockOffset is the first row of the block that lies
             * on the board. */
            for (blockY = blockOffset; blockY < lastRowOfBlockOverBoard; blockY++) {
                for (blockX = 0; blockX < currentBlock.getBlockWidth(); blockX++) {
                    if (currentBlock.isBlockSolid(blockX, blockY)) {
                        /* This block cell is solid. Set to empty the location on
                         * the board associated with this block cell. */
                        if (actualBoardLocation.y + (blockY - blockOffset) < mElementHeight) {
                            if (actualBoardLocation.x + (blockX) < mElementWidth) {
                                mBoardLocations[actualBoardLocation.x + (blockX)][actualBoardLocation.y + (blockY - blockOffset)].setOccupied(null);
                            }
                            else {
                                /* This location was to the right of the board so it
                                 * should never be occupied. */
                            }
                        } else {
                            /* This location was below the bottom of the board so it should
                             * never be occupied. */
                        }
                    } else {
                        /* This block cell was not solid so check the next one. */
                    }
                }
            }
        } else {
            /* This block is on the board without any part of the block over any edge.
             * We can compare the physical locations with the locations in the array
             * of the board. */

            for (blockX = 0; blockX < currentBlock.getBlockWidth(); blockX++) {
                for (blockY = 0; blockY < currentBlock.getBlockHeight(); blockY++) {
                    if (currentBlock.isBlockSolid(blockX, blockY) == true) {
                        /* This block cell is solid. Set the current board location
                         * to empty if this location is not somehow off the edge of
                         * the board or the border of the board. */
                        if (actualBoardLocation.x + blockX < mElementWidth) {
                            if (actualBoardLocation.y + blockY < mElementHeight) {
                                mBoardLocations[actualBoardLocation.x + blockX][actualBoardLocation.y + blockY].setOccupied(null);
                            }
                            else {
                                /* This location was below the bottom of the board. */
                            }
                        }
                        else {
                            /* This location was to the right of the board. */
                        }
                    }
                }
            }
        }
    }

    /**
     * The block's board coordinates become the best location, which is the board cell under its
     * first on-board column or row. The best location must be inside the grid, because the plain
     * case indexes it directly.
     */
    public void moveBlockToBoardLocation(Block block, int screenX, int screenY, int bestBoardLocationX, int bestBoardLocationY) {
        int lastColumnOfBlockOverBoard;
        int columnOfBlockOffBoard;
        int rowOfBlockOffBoard;
        int lastRowOfBlockOverBoard;
        int blockY;
        int blockX;

        Point bestBoardCoordinates = new Point(bestBoardLocationX, bestBoardLocationY);

        if (screenX < mMarginLeft) {
            /* This block left edge is under the left margin of the board. */
            block.setBoardCoordinates(bestBoardCoordinates);

            /* Determine how many columns of the block are off the board. */
            columnOfBlockOffBoard = (screenX - mMarginLeft) * -1;
            columnOfBlockOffBoard /= mBlockSize;
            columnOfBlockOffBoard += 1;

            /* Snap the screen position of the block to the nearest whole block increment
             * so that it lines up with the physical board location. */
            int biggestX = (columnOfBlockOffBoard * mBlockSize);
            int halfWayPoint = biggestX - (mBlockSize / 2);
            int newScreenX;
            if (!((screenX - mMarginLeft) * -1 > halfWayPoint)) {
                newScreenX = -biggestX + mMarginLeft + mBlockSize;
            } else {
                newScreenX = -biggestX + mMarginLeft;
            }
            block.setScreenLocation(newScreenX, screenY);

            lastColumnOfBlockOverBoard = block.getBlockWidth();
            if (newScreenX < mMarginLeft) {
                columnOfBlockOffBoard = (newScreenX - mMarginLeft) * -1;
                columnOfBlockOffBoard /= mBlockSize;
                columnOfBlockOffBoard = lastColumnOfBlockOverBoard - columnOfBlockOffBoard;
            } else {
                columnOfBlockOffBoard = lastColumnOfBlockOverBoard;
            }
            // This equals the number of whole columns off the board, or 0 once the snap puts the
            // block fully on the board.
            int blockOffset = lastColumnOfBlockOverBoard - columnOfBlockOffBoard;

            /* At this point blockOffset is the first column of the block that lies
             * on the board. */
            for (blockX = blockOffset; blockX < lastColumnOfBlockOverBoard; blockX++) {
                for (blockY = 0; blockY < block.getBlockHeight(); blockY++) {
                    if (block.isBlockSolid(blockX, blockY)) {
                        /* This block cell is solid. Mark the location on the board
                         * associated with this block cell as occupied by this block. */
                        if (blockX - blockOffset + bestBoardLocationX < mElementWidth) {
                            if (bestBoardLocationY + blockY < mElementHeight) {
                                mBoardLocations[blockX - blockOffset + bestBoardLocationX][bestBoardLocationY + blockY].setOccupied(block);
                            } else {
                                /* This location was over the bottom edge border of the board
                                 * so it is not occupied. */
                            }
                        } else {
                            /* This location was over the right edge or border of the board
                             * so it is not occupied. */
                        }
                    } else {
                        /* This block cell was not solid so check the next one. */
                    }
                }
            }
        } else if (screenY < mMarginTop) {
            /* This block top edge is above the board top border. */
            block.setBoardCoordinates(bestBoardCoordinates);

            /* Determine how many rows of the block are off the board. */
            rowOfBlockOffBoard = (screenY - mMarginTop) * -1;
            rowOfBlockOffBoard /= mBlockSize;
            rowOfBlockOffBoard += 1;

            /* Snap the screen position of the block to the nearest whole block increment
             * so that it lines up with the physical board location. */
            int biggestY = (rowOfBlockOffBoard * mBlockSize);
            int halfWayPoint = biggestY - (mBlockSize / 2);
            int newScreenY;
            if (!((screenY - mMarginTop) * -1 > halfWayPoint)) {
                newScreenY = -biggestY + mMarginTop + mBlockSize;
            } else {
                newScreenY = -biggestY + mMarginTop;
            }
            block.setScreenLocation(screenX, newScreenY);

            lastRowOfBlockOverBoard = block.getBlockHeight();
            if (newScreenY < mMarginTop) {
                rowOfBlockOffBoard = (newScreenY - mMarginTop) * -1;
                rowOfBlockOffBoard /= mBlockSize;
                rowOfBlockOffBoard = (lastRowOfBlockOverBoard) - rowOfBlockOffBoard;
            } else {
                rowOfBlockOffBoard = lastRowOfBlockOverBoard;
            }
            int blockOffset = lastRowOfBlockOverBoard - rowOfBlockOffBoard;

            /* At this point blockOffset is the first row of the block that lies
             * on the board. */
            for (blockY = blockOffset; blockY < lastRowOfBlockOverBoard; blockY++) {
                for (blockX = 0; blockX < block.getBlockWidth(); blockX++) {
                    if (block.isBlockSolid(blockX, blockY)) {
                        /* This block cell is solid. Mark the location on the board
                         * associated with this block cell as occupied by this block. */
                        if (blockY - blockOffset + bestBoardLocationY < mElementHeight) {
                            if (bestBoardLocationX + blockX < mElementWidth) {
                                mBoardLocations[bestBoardLocationX + blockX][blockY - blockOffset + bestBoardLocationY].setOccupied(block);
                            }
                            else {
                                /* This location was over the right edge or border of the board
                                 * so it is not occupied. */
                            }
                        } else {
                            /* This location was over the bottom edge or border of the board
                             * so it is not occupied. */
                        }
                    } else {
                        /* This block cell was not solid so check the next one. */
                    }
                }
            }
        } else {
            /* This block is on the board without any part of the block over any edge.
             * Snap it to the screen position of the board location and mark the
             * board locations it covers. */
            block.setScreenLocation(mBoardLocations[bestBoardLocationX][bestBoardLocationY].getScreenCoordinates().left, mBoardLocations[bestBoardLocationX][bestBoardLocationY].getScreenCoordinates().top);
            block.setBoardCoordinates(bestBoardCoordinates);

            for (int x = 0; x < block.getBlockWidth(); x++) {
                for (int y = 0; y < block.getBlockHeight(); y++) {
                    if (block.isBlockSolid(x, y)) {
                        if (bestBoardLocationX + x < mElementWidth) {
                            if (bestBoardLocationY + y < mElementHeight) {
                                mBoardLocations[bestBoardLocationX + x][bestBoardLocationY + y].setOccupied(block);
                            }
                            else {
                                /* This block extended below the bottom of the board so
                                 * it doesn't lie on the board. */
                            }
                        }
                        else {
                            /* This block extended to the right of the board so it
                             * doesn't lie on the board. */
                        }
                    }
                    else {
                        /* This block cell is not solid so skip it. */
                    }
                }
            }
        }
    }

    /**
     * Seeds the shared cell cursor with the block's origin and reports that cell, whether or not
     * it is solid. It always returns true.
     */
    public boolean getBlockBoardLocation(Block block, Point boardLocation) {
        mLastReadBoardCoordinates.x = block.getBoardCoordinates().x;
        mLastReadBoardCoordinates.y = block.getBoardCoordinates().y;

        boardLocation.x = mLastReadBoardCoordinates.x;
        boardLocation.y = mLastReadBoardCoordinates.y;

        return true;
    }

    /**
     * Moves the cursor to the block's next solid on-board cell, scanning the rest of the current
     * row and then the rows below. For a fully solid 2 by 2 block at (1, 3), the calls after
     * seeding give (2, 3), (1, 4), (2, 4) and then false. The cursor is shared, so walks over two
     * blocks must not be interleaved.
     */
    public boolean getNextBoardCoordinates(Block currentBlock, Point boardLocation) {
        boolean locationFound = false;

        int blockWidth = currentBlock.getBlockWidth();
        int blockHeight = currentBlock.getBlockHeight();
        int blockStartLocationX = currentBlock.getBoardCoordinates().x;
        int blockStartLocationY = currentBlock.getBoardCoordinates().y;

        int currentBlockSectionX = mLastReadBoardCoordinates.x - blockStartLocationX;
        int currentBlockSectionY = mLastReadBoardCoordinates.y - blockStartLocationY;

        int startX;
        int startY;

        /* Look at the next spot in the block to see if it needs to be covered. */
        startX = currentBlockSectionX;
        startY = currentBlockSectionY;

        /* Search the remaining cells of the block row by row. */
        for (int rowIndex = startY; (rowIndex < blockHeight) && (!locationFound); rowIndex++) {
            for (int columnIndex = startX + 1; columnIndex < blockWidth; columnIndex++) {
                if (currentBlock.isBlockSolid(columnIndex, rowIndex)) {
                    if (blockStartLocationX + columnIndex < mElementWidth) {
                        if (blockStartLocationY + rowIndex < mElementHeight) {
                            /* Use this location as the block occupies this spot. */
                            mLastReadBoardCoordinates.x = blockStartLocationX + columnIndex;
                            mLastReadBoardCoordinates.y = blockStartLocationY + rowIndex;
                            locationFound = true;
                            break;
                        }
                    }
                }
            }

            if (locationFound) {
                break;
            }

            /* Set X to -1 just in case there is another row that needs to be checked so
             * we start at the correct X column if we need to search the next row. */
            startX = -1;
        }

        if (locationFound) {
            /* Return the found location. */
            boardLocation.x = mLastReadBoardCoordinates.x;
            boardLocation.y = mLastReadBoardCoordinates.y;
        }

        return locationFound;
    }

    /**
     * side is a BorderDescription ordinal. location runs from 0 up to the larger grid dimension.
     * Any non-zero entry counts as solid.
     */
    boolean isBorderSolid(int side, int location) {
        return mBorder[side][location] != 0;
    }

    /**
     * These expose the private enum order so callers index sides the same way as mBorder.
     */
    int getBorderDescriptionOrdinalTop() {
        return BorderDescription.TOP.ordinal();
    }

    int getBorderDescriptionOrdinalBottom() {
        return BorderDescription.BOTTOM.ordinal();
    }

    int getBorderDescriptionOrdinalRight() {
        return BorderDescription.RIGHT.ordinal();
    }

    int getBorderDescriptionOrdinalLeft() {
        return BorderDescription.LEFT.ordinal();
    }
}
