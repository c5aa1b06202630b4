/*
 * Brings the lock screen activity back to the front in a new task whenever it is called.
 */
package com.belbeno.lockscreencore;

import android.app.Application;
import android.content.Intent;

public class MyApplication extends Application {

    // Home can't be caught as a key: bring the lock screen back in front
    public void handleUserLeaveHint() {
        Intent intent = new Intent(this, LockScreenActivity.class);
        // Needed to start an activity from an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
