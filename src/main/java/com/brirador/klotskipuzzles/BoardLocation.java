/*
 * Keeps one grid cell's state: its screen rectangle, the block resting on it (null when empty),
 * and whether it is one of the cells a solved position must cover. Blocks are compared by
 * reference identity, so a block never counts as occupying a cell against itself. Every position
 * change writes into the same Rect object rather than creating a new one.
 */
package com.brirador.klotskipuzzles;

import android.graphics.Point;
import android.graphics.Rect;

public class BoardLocation {
    private Rect mScreenCoordinates;
    private Block mBlock;
    private boolean mPuzzleSolved;

    public BoardLocation(int left, int top, int width, int height) {
        mScreenCoordinates = new Rect(left, top, left + width, top + height);
        mBlock = null;
        mPuzzleSolved = false;
    }

    /**
     * Returns the stored Rect itself, so a caller that keeps it sees later moves, and any change
     * the caller makes alters this cell.
     */
    public Rect getScreenCoordinates() {
        return mScreenCoordinates;
    }

    /**
     * Gives true only when a different block holds the cell; an empty cell, or one held by
     * newBlock, gives false.
     */
    public boolean isOccupied(Block newBlock) {
        boolean bRet = false;

        if (mBlock != null) {
            /* There is a block at this board location.  If it is the passed in block then
             * the location does not count as occupied. */
            if (mBlock == newBlock) {
                bRet = false;
            }
            else {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Also gives true when the cell is empty and newBlock is null.
     */
    public boolean isSameBlock(Block newBlock) {
        if (newBlock == mBlock) {
            return true;
        }
        else {
            return false;
        }
    }

    public void setOccupied(Block b) {
        mBlock = b;
    }

    public Block getBlock() {
        return mBlock;
    }

    /**
     * The width and height are read before the corners move, so the cell keeps its size; for
     * example, a 40x40 cell moved to (100, 60) ends with right 140 and bottom 100.
     */
    public void setScreenCoordinates(Point point) {
        int width = mScreenCoordinates.right - mScreenCoordinates.left;
        int height = mScreenCoordinates.bottom - mScreenCoordinates.top;

        mScreenCoordinates.left = point.x;
        mScreenCoordinates.top = point.y;
        mScreenCoordinates.right = point.x + width;
        mScreenCoordinates.bottom = point.y + height;
    }

    public void setScreenCoordinates(int left, int top) {
        int width = mScreenCoordinates.right - mScreenCoordinates.left;
        int height = mScreenCoordinates.bottom - mScreenCoordinates.top;

        mScreenCoordinates.left = left;
        mScreenCoordinates.top = top;
        mScreenCoordinates.right = left + width;
        mScreenCoordinates.bottom = top + height;

    }

    /**
     * Unlike the other two setters, this one replaces the size as well as the position.
     */
    public void setScreenCoordinates(int left, int top, int width, int height) {
        mScreenCoordinates.left = left;
        mScreenCoordinates.top = top;
        mScreenCoordinates.right = left + width;
        mScreenCoordinates.bottom = top + height;
    }

    public boolean isSolved() {
        return mPuzzleSolved;
    }

    public void setPuzzleSolved(boolean set) {
        mPuzzleSolved = set;
    }
}
