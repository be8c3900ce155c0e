/*
 * Runs BlockMove with native graphics so that bitmaps hold real pixels. The test opens Preferences
 * while BlockMove is paused and changes the board type, sound and ads there. On resume it checks
 * that the key block's colour, the ad banner and the click and tada sounds follow the new values,
 * while block positions and the move count stay as they were. keyColour and soundPool read private
 * fields by reflection.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Settings: board type, sound and ads, applied when the board comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest {

    @SuppressWarnings("deprecation")
    @Test
    public void settingsChangeSkinSoundAndAds() {
        ActivityController<BlockMove> controller = Play.start();
        Play.eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BlockMove a = controller.get();
        // The banner is the third child of mainLayout; its visibility is how the ads setting
        // shows.
        View banner = ((LinearLayout) a.findViewById(R.id.mainLayout)).getChildAt(2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0xFFB22222, keyColour(a));
        // The first move is made with sound still off, so no click may be recorded.
        Play.drag(a, 2, 2, -1, 0);
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.click));
        List<?> before = BlockMoveTest.positions(a);

        shadowOf(a).clickMenuItem(R.id.settings);
        // Pausing before Preferences opens and resuming after it closes gives BlockMove the point
        // at which it reads the new settings.
        controller.pause();
        Preferences settings = Robolectric.buildActivity(Preferences.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((ListPreference) settings.findPreference("boardType")).setValue("metal");
        ((CheckBoxPreference) settings.findPreference("sound")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("ads")).setChecked(false);
        controller.resume();

        assertEquals(0xFFE07B00, keyColour(a));
        assertEquals(before, BlockMoveTest.positions(a));
        // The trailing space keeps a count such as 10 from passing as 1.
        assertTrue(Play.status(a).startsWith("Moves: 1 "));
        assertEquals(View.GONE, banner.getVisibility());

        Play.drag(a, 3, 2, -1, 0);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.click));
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.tada));
        // With the earlier two drags, these complete the level's six moves, so tada must have
        // played by the end.
        Play.drag(a, 4, 2, -1, 0);
        Play.drag(a, 4, 0, 0, 2);
        Play.drag(a, 1, 1, 1, 0);
        Play.drag(a, 2, 1, 1, 0);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.tada));
    }

    static int keyColour(BlockMove a) {
        for (Block b : Play.board(a).getBlockList()) {
            if (b.isKeyBlock()) {
                BitmapDrawable d = ReflectionHelpers.getField(b, "mDrawable");
                // The centre pixel of the key block's bitmap serves as the skin's colour sample.
                return d.getBitmap().getPixel(d.getBitmap().getWidth() / 2, d.getBitmap().getHeight() / 2);
            }
        }
        // When no key block is found, 0 matches neither expected colour, so the assertions fail.
        return 0;
    }

    static SoundPool soundPool() {
        return ReflectionHelpers.getField(SoundManager.getInstance(), "mSoundPool");
    }
}
