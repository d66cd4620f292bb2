/*
 * Declares one no-argument method that returns a ColorDrawable; the class keeps no state.
 */
package com.brisania.mathgames.ads;

import android.graphics.drawable.ColorDrawable;

public class AdDrawableProvider {
    public AdDrawableProvider() {
        super();
    }

    public ColorDrawable getColorDrawable() {
        throw null;
    }
}
