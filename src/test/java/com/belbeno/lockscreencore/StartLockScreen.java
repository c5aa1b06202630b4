/*
 * Builds and sets up LockScreenActivity, renders its decor view into a bitmap of the same size and
 * prints where the PNG went. It asserts nothing, so it passes whenever setup, drawing and writing
 * do not throw.
 */
package com.belbeno.lockscreencore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// Starts the lock screen as Android would and draws its window to target/lock-screen.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLockScreen {

    @Test
    public void start() throws Exception {
        View window = Robolectric.buildActivity(LockScreenActivity.class).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory; if the target folder is missing the stream fails to
        // open.
        File file = new File("target/lock-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
