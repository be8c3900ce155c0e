/*
 * Counts shown dialogs across several BlockMove starts: a declined EULA shows again on the next
 * start, an accepted one does not, and raising the package's versionCode to 2 brings it back. The
 * shown dialogs add up across starts within the test, so each count is a running total.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The EULA shows until it is accepted, and again only for a new versionCode. */
@RunWith(RobolectricTestRunner.class)
public class SimpleEulaTest {

    @Test
    public void anAcceptedEulaShowsAgainOnlyForANewVersion() {
        Play.start();
        Play.eula().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Play.startAccepted();
        // One dialog was declined and one accepted.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Play.start();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The acceptance was stored for the earlier versionCode, so this change alone must bring
        // the dialog back.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionCode = 2;
        Play.start();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }
}
