// Stand-in for AdMob's AdSize: a banner size; the adaptive size is the given width by 50 dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, 50);
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp;
    }
}
