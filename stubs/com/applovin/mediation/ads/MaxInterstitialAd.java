// Stand-in for AppLovin's MaxInterstitialAd: never fills; every load fails with no fill through
// onAdLoadFailed on the main looper, it is never ready, and showAd shows nothing.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> target.onAdLoadFailed(adUnitId, NoFillError.INSTANCE));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
