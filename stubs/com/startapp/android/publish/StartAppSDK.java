// Stand-in for StartApp's ad service, which is not here: init only logs.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String developerId, String appId, boolean enabled) {
        Log.d("StartAppSDK", "init " + developerId + " " + appId + " " + enabled);
    }
}
