// Stand-in for Google's mobile ads AdListener, which is not here.
package com.google.android.gms.ads;

public class AdListener {

    // An ad was loaded
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
