package com.brisania.mathgames.ads;

import android.graphics.Bitmap;

/**
 * A catalogue app's icon, bundled or downloaded.
 */
public class AppsIcons {
    private final Bitmap icon;

    public AppsIcons(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
