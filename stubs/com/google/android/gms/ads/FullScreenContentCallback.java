// Stand-in for AdMob's FullScreenContentCallback: full-screen ad events, no-ops unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
