/*
 * Robolectric tests of the board activity through the Play helpers: startup with the EULA and the
 * help screen, dragging with snapping and the move count, solving, the dialog that offers the next
 * puzzle, reset from the menu, and keeping a game across recreation and a full restart. Board
 * positions are (column, row) points, and the status text starts with "Moves: n" and ends with the
 * puzzle name.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The board's jobs: start, play, solve, the solved dialog, reset, keep state. */
@RunWith(RobolectricTestRunner.class)
public class BlockMoveTest {

    @Test
    public void startShowsTheFirstBoardAndTheEula() {
        ActivityController<BlockMove> controller = Play.start();
        BlockMove a = controller.get();
        // The first puzzle starts with no moves and is named "Agatka".
        assertTrue(Play.status(a).startsWith("Moves: 0"));
        assertTrue(Play.status(a).endsWith("Agatka"));
        // Measured once smaller, the board grows back under its full size.
        View board = a.findViewById(R.id.mainview);
        int width = board.getMeasuredWidth();
        int height = board.getMeasuredHeight();
        // After a smaller AT_MOST pass and a new layout request, an EXACTLY pass at the old size
        // must give the full size back, so an earlier smaller measurement does not stick.
        board.measure(View.MeasureSpec.makeMeasureSpec(width / 2, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height / 2, View.MeasureSpec.AT_MOST));
        board.requestLayout();
        board.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        assertEquals(width, board.getMeasuredWidth());
        assertEquals(height, board.getMeasuredHeight());

        AlertDialog eula = Play.eula();
        assertTrue(eula.isShowing());
        View text = eula.findViewById(R.id.txt_eula);
        // The EULA text stays hidden until its link is clicked.
        assertEquals(View.GONE, text.getVisibility());
        eula.findViewById(R.id.txt_link).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());

        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.idle();
        // Accepting the EULA for the first time opens the help screen.
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        // A new version asks again; this time OK opens no help.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // The first instance is destroyed before a new one starts with the cleared preferences.
        controller.pause().stop().destroy();
        BlockMove again = Play.start().get();
        Play.eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void cancellingTheEulaClosesTheApp() {
        BlockMove a = Play.start().get();
        Play.eula().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Play.idle();
        // Declining the EULA finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void dragMovesSnapsCountsAndStops() {
        BlockMove a = Play.startAccepted();
        Block e = Play.blockAt(a, 2, 2);
        // Drags block E one cell left; it must snap to the left edge of cell (1, 2), the board
        // must list it there and nowhere at (2, 2), and the count must reach 1.
        Play.drag(a, 2, 2, -1, 0);
        assertEquals(new Point(1, 2), e.getBoardCoordinates());
        assertEquals(Play.board(a).getBoardLocation(1, 2).getScreenCoordinates().left, e.getScreenRect().left);
        assertSame(e, Play.blockAt(a, 1, 2));
        assertNull(Play.blockAt(a, 2, 2));
        assertTrue(Play.status(a).startsWith("Moves: 1 "));

        // Moving back to where it came from lowers the count again, to 0.
        Play.drag(a, 1, 2, 1, 0);
        assertEquals(new Point(2, 2), e.getBoardCoordinates());
        assertTrue(Play.status(a).startsWith("Moves: 0 "));

        // F may go three cells right, but B stands on the second: F stops next to it.
        Block f = Play.blockAt(a, 1, 3);
        Play.drag(a, 1, 3, 3, 0);
        assertEquals(new Point(2, 3), f.getBoardCoordinates());
        // F stops flush against B: its right edge equals B's left edge.
        assertEquals(Play.blockAt(a, 3, 3).getScreenRect().left, f.getScreenRect().right);
    }

    @Test
    public void theKeyOnItsSolveLocationsSolvesAndAsksForAName() {
        BlockMove a = Play.startAccepted();
        Play.solveFirstLevel(a);
        // The first puzzle's solve takes five moves.
        assertTrue(Play.status(a).startsWith("Moves: 5 "));
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GetName.class.getName(), asked.getComponent().getClassName());
        // The key stands half out of the board on its solve location.
        Block key = Play.blockAt(a, 4, 1);
        assertTrue(key.isKeyBlock());
        // The key's right edge passes the board's right margin, so part of it stands outside the
        // board.
        assertTrue(key.getScreenRect().right > Play.board(a).getMarginRight());
    }

    @Test
    public void aTouchAfterSolvingOffersTheNextPuzzle() {
        BlockMove a = Play.startAccepted();
        Play.solveFirstLevel(a);
        // Any touch on a solved board opens the dialog; the point (1, 1) is not on a block.
        Play.touch(a, MotionEvent.ACTION_DOWN, 1, 1);
        AlertDialog solved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(solved.isShowing());
        ((Button) solved.findViewById(R.id.btn_next)).performClick();
        // Next loads the following puzzle with a count of 0.
        assertEquals("Moves: 0                    Ambush", Play.status(a));

        // Left solved on the last puzzle, the app comes back solved, and Next goes to the first.
        Play.pickLevel(a, 24);
        // Marks the game as solved in the activity's private "BlockMove" preferences, as if the
        // app had been left on a solved puzzle.
        RuntimeEnvironment.getApplication().getSharedPreferences("BlockMove", Context.MODE_PRIVATE)
                .edit().putBoolean("Solved", true).commit();
        // The new instance restores the last puzzle, index 24, named "Donkey", and Next wraps
        // around to the first.
        BlockMove last = Play.start().get();
        assertTrue(Play.status(last).endsWith("Donkey"));
        Play.touch(last, MotionEvent.ACTION_DOWN, 1, 1);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_next)).performClick();
        assertEquals("Moves: 0                    Agatka", Play.status(last));
    }

    @Test
    public void resetPuzzlePutsEveryBlockBack() {
        BlockMove a = Play.startAccepted();
        List<Point> start = positions(a);
        Play.drag(a, 2, 2, -1, 0);
        Play.drag(a, 3, 2, -1, 0);
        // Reset from the menu restores the start positions and sets the count to 0.
        shadowOf(a).clickMenuItem(R.id.reset_puzzle);
        assertEquals(start, positions(a));
        assertTrue(Play.status(a).startsWith("Moves: 0 "));
    }

    @Test
    public void leavingAndRotatingKeepTheGame() {
        ActivityController<BlockMove> controller = Play.start();
        Play.eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BlockMove a = controller.get();
        Play.pickLevel(a, 1);
        Play.drag(a, 3, 3, 0, -1);
        Play.drag(a, 0, 0, 0, 1);
        List<Point> moved = positions(a);
        String status = Play.status(a);
        assertTrue(status.startsWith("Moves: 2 "));

        // Recreation must keep the block positions and the status.
        controller.recreate();
        assertEquals(moved, positions(controller.get()));
        assertEquals(status, Play.status(controller.get()));

        // A full destroy and a fresh start must also restore them, so the game state outlives a
        // single instance.
        controller.pause().stop().destroy();
        BlockMove reopened = Play.start().get();
        assertEquals(moved, positions(reopened));
        assertEquals(status, Play.status(reopened));
    }

    /**
     * Positions follow the order of the board's block list, so comparing two of these lists relies
     * on that order staying the same.
     */
    static List<Point> positions(BlockMove a) {
        List<Point> points = new ArrayList<Point>();
        for (Block b : Play.board(a).getBlockList()) {
            points.add(b.getBoardCoordinates());
        }
        return points;
    }
}
