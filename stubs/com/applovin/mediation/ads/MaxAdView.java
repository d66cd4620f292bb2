// Stand-in for AppLovin's MaxAdView: a banner layout that never fills; every load fails with no
// fill, reported through onAdLoadFailed on the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxAdViewAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> target.onAdLoadFailed(adUnitId, NoFillError.INSTANCE));
        }
    }
}
