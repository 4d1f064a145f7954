// Stand-in for Google's mobile ads SDK: there is no ad service here, so every load fails with
// no fill. The failure reaches the listener later on the main looper, as a real load would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            if (listener != null)
                listener.onAdFailedToLoad(3 /* no fill */);
        }});
    }

    /**
     * Always false, unlike the SDK after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
