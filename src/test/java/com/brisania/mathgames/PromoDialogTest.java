/*
 * Shows PromoDialog over a SettingsActivity and taps its three controls. Ticking the checkbox
 * stores true under "show" in the UserAlert preferences, install starts a market view intent for
 * one package, and cancel dismisses the dialog.
 */
package com.brisania.mathgames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoDialogTest {

    @Test
    public void promoInstallsStoresChoiceAndCancels() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        new PromoDialog(activity, true).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.d_checkbox).performClick();
        // The default of false means this passes only if the click actually wrote true.
        assertTrue(activity.getSharedPreferences("UserAlert", Context.MODE_PRIVATE).getBoolean("show", false));

        dialog.findViewById(R.id.d_install).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names this package, not the app's own package.
        assertEquals("market://details?id=com.example.musicplayer", store.getDataString());

        dialog.findViewById(R.id.d_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
