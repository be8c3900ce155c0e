/*
 * For each of the four skins, builds a SkinManager on a plain Activity and checks that four bitmap
 * names map to that skin's drawable ids and that its border and text colours match. It also checks
 * that getSkinNumber turns the boardTypeValues entry back into the index. A second manager then
 * sets a different skin before the same one, and the two private resource-id arrays are compared,
 * so switching skins must leave no entry from the previous skin.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The four skins: each its own drawables and colours, and a new skin replaces the old one whole. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void eachSkinLoadsItsOwnDrawablesAndColours() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Columns: 1x1 block, key block, 2x2 block, background, border colour, text colour. Skins
        // 1 and 2 share metal2_key1, so the other columns tell them apart.
        int[][] expected = {
            {R.drawable.wood1_1x1, R.drawable.wood1_key1, R.drawable.wood1_2x2r, R.drawable.mahogany, 0xFFD9A066, 0xFFFFE0B0},
            {R.drawable.metal2_1x1, R.drawable.metal2_key1, R.drawable.metal2_2x2r, R.drawable.metal1_bkg, 0xFFC0C8D0, 0xFFFFFFFF},
            {R.drawable.metal3_1x1, R.drawable.metal2_key1, R.drawable.metal3_2x2r, R.drawable.light_grey, 0xFF404040, 0xFF000000},
            {R.drawable.gem1_1x1, R.drawable.gem1_key1, R.drawable.gem1_2x2r, R.drawable.marble_bg, 0xFF5A3A70, 0xFF301040},
        };
        for (int skin = 0; skin < 4; skin++) {
            SkinManager skins = new SkinManager(activity);
            skins.setSkin(skin);
            int[] got = {skins.getResourceId(skins.getBitmapIndex("Block1x1")), skins.getResourceId(skins.getBitmapIndex("KeyBlock1")),
                skins.getResourceId(skins.getBitmapIndex("Block2x2R")), skins.getResourceId(skins.getBitmapIndex("Background")),
                skins.getBorderColor(), skins.getTextColor()};
            assertArrayEquals(expected[skin], got);
            assertEquals(skin, skins.getSkinNumber(activity.getResources().getStringArray(R.array.boardTypeValues)[skin]));

            SkinManager after = new SkinManager(activity);
            // (skin + 1) % 4 wraps skin 3 round to 0, so every skin is set after a different one.
            after.setSkin((skin + 1) % 4);
            after.setSkin(skin);
            assertArrayEquals((int[]) ReflectionHelpers.getField(skins, "mResourceIdArray"),
                    (int[]) ReflectionHelpers.getField(after, "mResourceIdArray"));
        }
    }
}
