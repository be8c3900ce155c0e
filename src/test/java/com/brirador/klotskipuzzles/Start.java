/*
 * Launches BlockMove with the launcher's MAIN and LAUNCHER intent under native graphics. It draws
 * the window's decor view into a bitmap of the window's size and writes that bitmap as a PNG to
 * target/screen.png. Nothing is asserted; the test fails only if starting, drawing or writing
 * throws.
 */
package com.brirador.klotskipuzzles;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts BlockMove as the launcher would and saves its window as target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        View window = Robolectric.buildActivity(BlockMove.class, launch).setup().get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas is backed by screen, so drawing the view fills that bitmap's pixels.
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect. The relative path is
            // resolved against the working directory.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
