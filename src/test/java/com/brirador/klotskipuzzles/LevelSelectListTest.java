/*
 * Checks that the Pick level menu item starts LevelSelectList for a result, that the list shows
 * three groups with six levels in the last one, and that a clicked child row sends RESULT_OK back
 * to BlockMove, which then loads that level with zero moves. The helper pick drives the whole
 * round trip, so a test only names a group and a child index and then reads the status line.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Pick level: the menu opens the three groups, and a picked level loads on the board. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectListTest {

    @Test
    public void aPickedLevelLoadsAtItsIndex() {
        BlockMove a = Play.startAccepted();
        pick(a, 1, 0);
        assertEquals("Moves: 0                    Pansy", Play.status(a));
        // Group 2, child 5 is the last of the six children that pick counts in that group.
        pick(a, 2, 5);
        assertEquals("Moves: 0                    Donkey", Play.status(a));
    }

    static void pick(BlockMove a, int group, int level) {
        shadowOf(a).clickMenuItem(R.id.pick_level);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LevelSelectList.class.getName(), asked.intent.getComponent().getClassName());
        LevelSelectList list = Robolectric.buildActivity(LevelSelectList.class, asked.intent).setup().get();
        ExpandableListView view = list.getExpandableListView();
        assertEquals(3, view.getExpandableListAdapter().getGroupCount());
        assertEquals(6, view.getExpandableListAdapter().getChildrenCount(2));
        view.expandGroup(group);
        // A child's flat row also counts the group headers and expanded children above it, so the
        // packed position is converted only after expandGroup has run.
        int row = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, level));
        view.performItemClick(null, row, level);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        // The list's result intent goes back to BlockMove, as the framework would deliver it after
        // finish.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }
}
