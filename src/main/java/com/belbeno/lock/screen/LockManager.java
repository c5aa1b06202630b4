/*
 * Lets an activity show above the keyguard and later asks the system to dismiss it, logging only
 * success. attach must run before unlock, which uses the stored activity.
 */
package com.belbeno.lock.screen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.WindowManager;

import com.belbeno.util.DebugLog;

public class LockManager {

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    public void unlock() {
        KeyguardManager keyguardManager = (KeyguardManager) activity
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Error and cancel results fall to the callback's default methods, which do nothing.
        keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissSucceeded() {
                DebugLog.log("keyguard dismissed");
            }
        });
    }
}
