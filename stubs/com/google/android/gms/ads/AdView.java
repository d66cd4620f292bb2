// Stand-in for AdMob's AdView: a banner view that never fills; every load fails with no fill,
// reported to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener target = listener;
        if (target != null) {
            LoadAdError noFill = new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.");
            new Handler(Looper.getMainLooper()).post(() -> target.onAdFailedToLoad(noFill));
        }
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
