/*
 * Robolectric tests that store one preference, build a fresh LockScreenActivity and check its
 * reaction to backgrounds, patterns, calls, keys, new intents and connectivity. Patterns are
 * entered as synthetic touches at cell centers; native graphics mode makes bitmaps really encode
 * and decode.
 */
package com.belbeno.lockscreencore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belbeno.app.lockscreen.slider.R;
import com.belbeno.internal.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LockScreenActivity start(String key, String value) {
        // commit writes at once, so the value is stored before the activity is built; entries from
        // earlier calls stay.
        app.getSharedPreferences("SettingPreference", 0).edit().putString(key, value).commit();
        return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    }

    private static void draw(LockPatternView view, int... cells) {
        // Cell 5 on a 300 px view is aimed at x = (2 + .5) * 100 = 250, y = (1 + .5) * 100 = 150.
        float cell = view.getWidth() / 3f;
        for (int i = 0; i < cells.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (cells[i] % 3 + .5f) * cell, (cells[i] / 3 + .5f) * cell, 0));
        // The up carries no position since the view ignores it on release; with no cells only the
        // up is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void background() throws Exception {
        // Writes a blank 1280 x 1880 PNG whose path becomes the background setting.
        File file = File.createTempFile("background", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1280, 1880, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView background = start("BACKGROUND", file.getPath()).findViewById(R.id.layout_parent);
        // The activity must decode it scaled down to a quarter, 320 wide.
        assertEquals(320, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        background = start("BACKGROUND", file.getPath() + ".missing").findViewById(R.id.layout_parent);
        assertNotNull(background.getDrawable());
    }

    @Test
    public void sampleSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 100;
        options.outHeight = 300;
        assertEquals(1, LockScreenActivity.calculateInSampleSize(options, 320, 470));
        options.outWidth = 1280;
        // 1280 x 300 also gives 1, so exceeding the request in width alone does not reduce the
        // image.
        assertEquals(1, LockScreenActivity.calculateInSampleSize(options, 320, 470));
    }

    @Test
    public void pattern() {
        var keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        keyguard.setKeyguardLocked(true);
        // The stored cells 0, 3, 6, 7, 8 are the left column then the bottom row.
        LockScreenActivity activity = start("Pattern", "03678");
        LockPatternView view = activity.findViewById(R.id.pattern);
        draw(view, 0, 1, 2);
        // A wrong pattern stays shown for 999 ms, is gone one millisecond later, and the activity
        // stays open.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(view.hasPattern());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(view.hasPattern() || activity.isFinishing());
        draw(view, 0, 3, 6, 7, 8);
        // Unlocking the shadow completes the pending dismiss request, so its success callback
        // writes the log line checked next.
        keyguard.setKeyguardLocked(false);
        assertTrue(activity.isFinishing() && ShadowLog.getLogsForTag("LockScreen").toString().contains("keyguard dismissed"));
    }

    @Test
    public void patternViewRules() {
        LockScreenActivity activity = start("Pattern", "");
        LockPatternView view = activity.findViewById(R.id.pattern);
        // A release with nothing drawn reports no pattern, so the empty stored pattern is never
        // matched this way.
        draw(view);
        assertFalse(activity.isFinishing());
        view.setPracticeMode(false);
        draw(view, 2);
        assertFalse(view.hasPattern());
        activity = start("Pattern", "458");
        // The second 4 is ignored as already taken, so 4, 5, 4, 8 records 4, 5, 8 and the activity
        // finishes.
        draw(activity.findViewById(R.id.pattern), 4, 5, 4, 8);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void call() {
        var controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        assertNotEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        var phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(controller.get().isFinishing());
        controller.destroy();
        // After destroy the shadow's listened events are 0, so the activity must stop listening to
        // call state.
        assertEquals(0, phone.getEventFlags());
    }

    @Test
    public void home() {
        // userLeaving calls onUserLeaveHint; the activity is expected to start itself again.
        Robolectric.buildActivity(LockScreenActivity.class).setup().userLeaving();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newIntentIsBroadcast() {
        Robolectric.buildActivity(LockScreenActivity.class).setup().newIntent(new Intent());
        assertEquals("com.belbeno.app.lockscreen.receiver.CUSTOM_INTENT", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void keys() {
        LockScreenActivity activity = start("", "");
        // Volume up is swallowed, while back returns false as not handled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void ads() {
        LockScreenActivity activity = start("", "");
        assertEquals(View.VISIBLE, activity.adParent.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.startAppBanner).getVisibility());
        // With the default network marked inactive, the next activity must hide the Google ad view
        // and show the StartApp banner.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        activity = start("", "");
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startAppBanner).getVisibility());
    }
}
