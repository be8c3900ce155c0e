/*
 * Checks Block's edge queries on the three by three key map of 100 pixel squares, where 0 is a
 * hole and 2 a slippable square. The edge getters measure the solid span of one row or column and
 * count 2 as solid, while the non-slippable getters leave squares of value 2 out. The last test
 * checks that only a key block treats its squares of value 2 as slippable.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The edge queries that collisionDetect uses, on a key shape with holes and slippable squares. */
@RunWith(RobolectricTestRunner.class)
public class BlockTest {
    // Columns of 100 pixel squares, row 0 first:  x=0: 1 0 0   x=1: 1 1 2   x=2: 0 1 2
    static final int[][] MAP = {{1, 0, 0}, {1, 1, 2}, {0, 1, 2}};

    @Test
    public void edgesFollowTheSolidSquaresOfEachRowAndColumn() {
        Block b = BoardTest.block(MAP, true);
        // Row 0 is 1 1 0, so its left edge is 0 and its right edge 200; row 1 is 0 1 1, so its
        // left edge is 100.
        assertEquals(0, b.getScreenColumnLeft(0));
        assertEquals(100, b.getScreenColumnLeft(1));
        assertEquals(200, b.getScreenColumnRight(0));
        // Row 2 is 0 2 2, so its right edge is 300: squares of value 2 count as solid here.
        assertEquals(300, b.getScreenColumnRight(2));
        assertEquals(0, b.getScreenColumnTop(1));
        // Column 2 is 0 1 2: top 100 and bottom 300.
        assertEquals(100, b.getScreenColumnTop(2));
        assertEquals(100, b.getScreenColumnBottom(0));
        assertEquals(300, b.getScreenColumnBottom(2));
    }

    @Test
    public void nonSlippableEdgesLeaveTheSlippableSquaresOut() {
        Block b = BoardTest.block(MAP, true);
        assertEquals(200, b.getBlockNonSlippableWidthRight(0));
        // Row 2 has no square of value 1, so its non-slippable right width is 0; row 0 gives 200
        // from its two squares of value 1.
        assertEquals(0, b.getBlockNonSlippableWidthRight(2));
        assertEquals(100, b.getBlockNonSlippableHeightBottom(0));
        // Column 2 is 0 1 2, so leaving out the 2 at the bottom ends the height at 200.
        assertEquals(200, b.getBlockNonSlippableHeightBottom(2));
        assertEquals(200, b.getBlockNonSlippableWidthLeft(2));
        assertEquals(0, b.getBlockNonSlippableWidthLeft(0));
        assertEquals(300, b.getBlockNonSlippableHeightTop(1));
        assertEquals(0, b.getBlockNonSlippableHeightTop(0));
    }

    @Test
    public void onlyAKeysSquaresOfValueTwoAreSlippable() {
        // MAP[1][2] is 2 and the block is a key, so it is slippable; MAP[1][1] is 1, and a non-key
        // block has no slippable squares at all.
        assertTrue(BoardTest.block(MAP, true).isBlockSlippable(1, 2));
        assertFalse(BoardTest.block(MAP, true).isBlockSlippable(1, 1));
        assertFalse(BoardTest.block(MAP, false).isBlockSlippable(1, 2));
    }
}
