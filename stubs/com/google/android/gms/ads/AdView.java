// Stand-in for Google's mobile ads AdView, which is not here: online, loadAd shows a placeholder
// banner of its size in place of an ad; offline it fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored in this stub; the library keeps the ad unit ID used for loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "test devices " + request.testDevices);
        ConnectivityManager connectivity = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Results come synchronously inside loadAd here, while the library loads in the background
        // and reports later.
        if (connectivity.getActiveNetwork() == null) {
            listener.onAdFailedToLoad(2); // a network error
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (adSize.width * density));
        setHeight((int) (adSize.height * density));
        setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad");
        listener.onAdLoaded();
    }
}
