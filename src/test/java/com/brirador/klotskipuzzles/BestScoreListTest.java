/*
 * Robolectric tests of the best-score flow, driven through the board activity. One test solves the
 * first level, fills in the name dialog, feeds its result back into the board by hand and reads
 * the table that the board then opens. The other stores a score directly, opens the table from the
 * menu and changes puzzle with its spinner. The row and click helpers read a score row by column
 * and press a view by its text.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Best scores: the name dialog after a solve and the score table. */
@RunWith(RobolectricTestRunner.class)
public class BestScoreListTest {

    @Test
    public void aBestScoreIsNamedStoredAndShown() {
        BlockMove a = Play.startAccepted();
        Play.solveFirstLevel(a);
        // Solving starts the name dialog for a result, so its intent is taken from the board's
        // queue and used to build the dialog.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        GetName getName = Robolectric.buildActivity(GetName.class, asked).setup().get();
        EditText field = (EditText) getName.findViewById(R.id.edittext);
        field.setText("Ann 1");
        // A name with a space is not accepted; the whole text is dropped, not only the space.
        assertEquals("", field.getText().toString());
        field.setText("Ann1");
        click(getName, "OK");
        assertTrue(getName.isFinishing());
        // The dialog's result code and intent are passed back by hand, since the test harness does
        // not deliver results on its own.
        shadowOf(a).receiveResult(asked, shadowOf(getName).getResultCode(), shadowOf(getName).getResultIntent());

        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(BestScoreList.class.getName(), shown.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(BestScoreList.class, shown).setup().get().getListView();
        assertEquals("Ann1", row(list, 0, R.id.name));
        // Solving the first level takes five moves, so that is the score stored under the name.
        assertEquals("5", row(list, 0, R.id.moves));
        assertEquals("Empty", row(list, 1, R.id.name));
    }

    @Test
    public void theMenuShowsTheTableAndTheSpinnerChangesPuzzle() {
        BlockMove a = Play.startAccepted();
        // Stores 12 moves by "Bob" for puzzle 1; spinner position 1 is expected to show this same
        // puzzle.
        new ScoreFile().updateBestScoreFile(a, 1, 12, "Bob", "");
        shadowOf(a).clickMenuItem(R.id.best_scores);
        BestScoreList scores = Robolectric.buildActivity(BestScoreList.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = scores.getListView();
        // One header row plus ten score rows.
        assertEquals(11, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertEquals("Empty", row(list, i, R.id.name));
        }
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name);
        // getView(1) is the first score row, below the header at 0.
        assertEquals(0xFFFFE0B0, name.getCurrentTextColor());

        Spinner spinner = (Spinner) scores.findViewById(R.id.spinner);
        assertEquals(25, spinner.getCount());
        spinner.setSelection(1);
        // Lets the spinner's selection callback run before the list is read.
        Play.idle();
        assertEquals("Bob", row(scores.getListView(), 0, R.id.name));
        assertEquals("12", row(scores.getListView(), 0, R.id.moves));
    }

    /** The text of one column of score row i; list position 0 is the header. */
    static String row(ListView list, int i, int column) {
        // Adds 1 because list position 0 is the header.
        View row = list.getAdapter().getView(i + 1, null, list);
        return ((TextView) row.findViewById(column)).getText().toString();
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; with no view carrying that text, get(0) throws.
        found.get(0).performClick();
    }
}
