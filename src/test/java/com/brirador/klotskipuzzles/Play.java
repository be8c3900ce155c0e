package com.brirador.klotskipuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: drives BlockMove as a user would, by its dialogs, menu and touches. */
final class Play {
    private Play() {
    }

    static ActivityController<BlockMove> start() {
        return Robolectric.buildActivity(BlockMove.class).setup();
    }

    /** Starts BlockMove and accepts the EULA with its OK button. */
    static BlockMove startAccepted() {
        BlockMove a = start().get();
        eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return a;
    }

    static AlertDialog eula() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Board board(BlockMove a) {
        return ReflectionHelpers.getField(a, "mBoard");
    }

    static Block blockAt(BlockMove a, int x, int y) {
        return board(a).getBoardLocation(x, y).getBlock();
    }

    static String status(BlockMove a) {
        return ((TextView) a.findViewById(R.id.text1)).getText().toString();
    }

    static void touch(BlockMove a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        a.findViewById(R.id.mainview).dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the block on cell (x, y) by the given cells, in small finger steps from its centre. */
    static void drag(BlockMove a, int x, int y, int cellsX, int cellsY) {
        Rect r = blockAt(a, x, y).getScreenRectCopy();
        float fx = r.exactCenterX();
        float fy = r.exactCenterY();
        int size = board(a).getBlockSize();
        touch(a, MotionEvent.ACTION_DOWN, fx, fy);
        int steps = Math.max(Math.abs(cellsX), Math.abs(cellsY)) * size / 8;
        for (int i = 1; i <= steps; i++) {
            touch(a, MotionEvent.ACTION_MOVE, fx + cellsX * size * i / (float) steps, fy + cellsY * size * i / (float) steps);
        }
        touch(a, MotionEvent.ACTION_UP, fx + cellsX * size, fy + cellsY * size);
    }

    /** Plays the first level, Agatka, to its end: three blocks left, one down, the key out right. */
    static void solveFirstLevel(BlockMove a) {
        drag(a, 2, 2, -1, 0);
        drag(a, 3, 2, -1, 0);
        drag(a, 4, 2, -1, 0);
        drag(a, 4, 0, 0, 2);
        drag(a, 1, 1, 1, 0);
        drag(a, 2, 1, 1, 0);
    }

    /** Picks level index 0 to 24 through the menu's Pick level, as LevelSelectList returns it. */
    static void pickLevel(BlockMove a, int index) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // only the list that the menu starts is answered
        }
        shadowOf(a).clickMenuItem(R.id.pick_level);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        int group = index < 9 ? 0 : index < 19 ? 1 : 2;
        int level = index - (group == 0 ? 0 : group == 1 ? 9 : 19);
        shadowOf(a).receiveResult(asked, android.app.Activity.RESULT_OK,
                new Intent().putExtra("group", group).putExtra("level", level));
    }
}
