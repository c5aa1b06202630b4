/*
 * Shows a full-screen lock screen that finishes once the user draws the pattern saved under
 * "Pattern" in the "SettingPreference" preferences. onCreate loads those preferences first, then
 * sets the background (a user-chosen image file or a random bundled drawable), attaches a
 * LockManager, wires the pattern listener, loads an AdMob banner with a StartApp banner as
 * fallback, and registers a call-state listener that onDestroy removes. A match calls
 * lockManager.unlock() and finishes; a miss clears the drawing after one second. Leave hints go to
 * the application, and new intents are re-broadcast under a custom action.
 */
package com.belbeno.lockscreencore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbeno.app.lockscreen.slider.R;
import com.belbeno.util.DebugLog;
import com.belbeno.util.ScreenUtils;
import com.belbeno.internal.Point;
import com.belbeno.internal.widget.LockPatternView;
import com.belbeno.internal.widget.PatternUtils;
import com.belbeno.lock.screen.LockManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class LockScreenActivity extends android.app.Activity {

    /**
     * Created and attached in onCreate; the pattern listener calls unlock() on it just before the
     * activity finishes.
     */
    private LockManager lockManager;
    SharedPreferences prefs;
    LockPatternView patternView;
    /**
     * Built during construction, so it posts to the main thread; it runs only the delayed clear
     * after a wrong pattern.
     */
    Handler handler = new Handler();
    View adParent;
    AdView adView;
    AdRequest adRequest;
    /**
     * Set true only after a matching pattern, immediately before finish().
     */
    boolean unlocked = false;
    /**
     * Kept as a field so onDestroy can pass the same instance with LISTEN_NONE to unregister it.
     */
    PhoneCallListener phoneListener;

    // A call going off-hook leaves the lock in place: the in-call screen shows over it
    class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    break;
                }
            }
        }
    }

    // Consumes power, volume and home keys; no other key is dispatched
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_POWER)
                || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) || (event.getKeyCode() == KeyEvent.KEYCODE_HOME))
            return true;
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.log("onDetachedFromWindow");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);
        // Must be read before setBackground, which reads "BACKGROUND" from it, and before any
        // pattern is checked against "Pattern".
        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        setBackground();

        lockManager = new LockManager();
        lockManager.attach(this);

        patternView = findViewById(R.id.pattern);
        patternView
                .setOnPatternListener(new LockPatternView.OnPatternListener() {

                    @Override
                    public void onPatternStart() {
                    }

                    @Override
                    public void onPatternCleared() {
                    }

                    @Override
                    public void onPatternDetected(List<Point> pattern) {
                        // A null string from patternToString never unlocks; only an exact string
                        // match with the stored value does.
                        String s = PatternUtils.patternToString(pattern);
                        String originalPattern = prefs.getString("Pattern", "");
                        if (s != null && s.equals(originalPattern)) {
                            lockManager.unlock();
                            unlocked = true;
                            // The lock manager is released before the activity closes, so nothing
                            // is left locked once the screen is gone.
                            finish();
                        } else {
                            // A wrong pattern stays on screen for 1000 ms, then is cleared; the
                            // hasPattern check skips the clear if the view is already empty by
                            // then.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (patternView.hasPattern()) {
                                        patternView
                                                .clearPattern();
                                        patternView.invalidate();
                                    }
                                }
                            }, 1000);
                        }
                    }
                });
        adParent = findViewById(R.id.adParent);
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout layout = (RelativeLayout) adParent;
        layout.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // A loaded AdMob banner replaces the StartApp banner; on failure the reverse
                // happens, but the parent stays visible either way.
                adParent.setVisibility(View.VISIBLE);
                findViewById(R.id.startAppBanner).setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                adParent.setVisibility(View.VISIBLE);
                findViewById(R.id.startAppBanner).setVisibility(View.VISIBLE);

                super.onAdFailedToLoad(errorCode);
            }

        });
        // Requests from the emulator and the listed device IDs receive test ads rather than live
        // ones.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("9338E7CC7AFEDA2321867441F706D0A9")
                .addTestDevice("7604082D2D60365E87ED6611623A9269")
                .addTestDevice("B5321E1FFF6B08AF83D4E161F8209592")
                .addTestDevice("C2E95B9B68D2C46C188B6A78512D0F4B")
                .addTestDevice("7FDE77AAB0CA18E3753490B1106B1956")
                .addTestDevice("15074418AF396D874C0912E5E7B18E74")
                .build();

        adView.loadAd(adRequest);
        phoneListener = new PhoneCallListener();
        patternView.setPracticeMode(true);
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Registered here and removed in onDestroy; the listener itself ignores every state.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);


    }

    /**
     * Create Sample Bitmap ,
     *
     * @param file the image stream
     * @param reqWidth the requested width
     * @param reqHeight the requested height
     * @return a Bitmap - null if reading the stream failed
     */
    public Bitmap decodeSampledBitmap(InputStream file, int reqWidth,
                                      int reqHeight) {
        // Stays null if reading or decoding throws, and decodeByteArray also gives null for
        // undecodable data.
        Bitmap bitmapFinal = null;

        byte[] inputStreamData = new byte[0];
        byte[] buffer = new byte[1024];
        int len;
        int count = 0;

        try {
            // Reads until end of stream (-1); zero-length reads add nothing.
            while ((len = file.read(buffer)) > -1) {
                if (len != 0) {
                    // The array starts empty and grows to twice the needed size: first 1024-byte
                    // read gives 2048, third read needs 3072 so it grows to 6144. count, not the
                    // array length, marks the valid bytes.
                    if (count + len > inputStreamData.length) {
                        byte[] newbuf = new byte[(count + len) * 2];
                        System.arraycopy(inputStreamData, 0, newbuf, 0, count);
                        inputStreamData = newbuf;
                    }

                    System.arraycopy(buffer, 0, inputStreamData, count, len);
                    count += len;
                }
            }

            // First Try to define bitmap structure
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            // Only the first count bytes are decoded, since the array has unused slack past them.
            BitmapFactory.decodeByteArray(inputStreamData, 0,
                    count, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth,
                    reqHeight);

            // Decode bitmap with inSampleSize set
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Cleared so the second decode produces real pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmapFinal = BitmapFactory.decodeByteArray(inputStreamData, 0,
                    count, options);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmapFinal;
    }

    /**
     * define SampleSize
     *
     * @param options the bitmap options
     * @param reqWidth the requested width
     * @param reqHeight the requested height
     * @return a int - the sample size
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 when the image fits within both requested sizes.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
            int inSampleSizeWidth = Math.round((float) width / (float) reqWidth);
            // Keeps the smaller of the two ratios. Example: 4000x3000 image, request 1080x1920:
            // height gives round(1.56)=2, width gives round(3.70)=4, result 2.
            inSampleSize = inSampleSize >= inSampleSizeWidth ? inSampleSizeWidth
                    : inSampleSize;
        }

        return inSampleSize;
    }

    private void setBackground() {
        // Screen width and height are the requested sizes, so the image is scaled down only
        // relative to the display.
        android.graphics.Point p = ScreenUtils.getScreenSize(this);
        String path = prefs.getString("BACKGROUND", "");
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            // When the file exists this branch always returns, even if decoding gave null, so the
            // random drawable is used only for an empty path or a missing file.
            if (f.exists()) {
                // try-with-resources closes the stream after decoding or on an IOException.
                try (FileInputStream fis = new FileInputStream(f)) {
                    Bitmap b = decodeSampledBitmap(fis, p.x, p.y);
                    ImageView imageView = findViewById(R.id.layout_parent);
                    imageView.setImageBitmap(b);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        Random random = new Random();
        // nextInt(7) yields 0 to 6, so drawables a0 to a6 are looked up by name; getIdentifier
        // returns 0 when no such resource exists.
        int r = random.nextInt(7);
        int resourceId = getResources().getIdentifier("a" + r, "drawable",
                getPackageName());
        DebugLog.log("resourceId " + resourceId);
        ImageView imageView = findViewById(R.id.layout_parent);
        imageView.setImageResource(resourceId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops call-state callbacks so the telephony service no longer holds this activity's
        // listener.
        super.onDestroy();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("HOME", "onUserLeaveHint");
        // Requires the application class to be MyApplication; any other class throws
        // ClassCastException here.
        MyApplication application = (MyApplication) getApplication();
        application.handleUserLeaveHint();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The received intent itself is reused: its action is overwritten and its extras are kept
        // in the broadcast.
        intent.setAction("com.belbeno.app.lockscreen.receiver.CUSTOM_INTENT");
        sendBroadcast(intent);
    }

}
