/*
 * Opens help from the board's menu and pages through its three texts: Back is disabled on the
 * first page, Next is disabled on the third, and Cancel finishes the activity.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help: three pages with Back, Next and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpPagesThroughAndCloses() {
        BlockMove a = Play.startAccepted();
        // Drops the activity started during startup, so the next one read is the one the menu
        // opens.
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).clickMenuItem(R.id.help);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        View back = help.findViewById(R.id.button1);
        View next = help.findViewById(R.id.button2);
        TextView text = (TextView) help.findViewById(R.id.text1);
        // The first page carries the version text.
        assertTrue(text.getText().toString().contains("version 1.0."));
        assertFalse(back.isEnabled());

        next.performClick();
        next.performClick();
        assertEquals(help.getString(R.string.help_text3), text.getText().toString());
        // Two presses of Next reach the third and last page, where Next is disabled; Back then
        // enables it again.
        assertFalse(next.isEnabled());
        back.performClick();
        assertEquals(help.getString(R.string.help_text2), text.getText().toString());
        assertTrue(next.isEnabled());
        help.findViewById(R.id.button3).performClick();
        assertTrue(help.isFinishing());
    }
}
