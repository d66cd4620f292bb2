/*
 * Exercises MainActivity's menu with and without a network. Each test builds the activity through
 * a controller, taps buttons, and lets fake time run before reading the started intent. It checks
 * when the buttons get their listeners, the share chooser, the remove-ads toast, and the offline
 * dialog that shows an app from AdManager.apps. AdManager.apps is static, so it is reset before
 * each test, and the controller is torn down after each one.
 */
package com.brisania.mathgames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.brisania.mathgames.ads.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This stays null in any test that never calls start, which is why the teardown checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void resetApps() {
        // The static list outlives a single test in the same JVM. Starting it empty lets the
        // dialog test prove that the entries were loaded during its own run.
        AdManager.apps = new ArrayList<>();
    }

    @After
    public void destroy() {
        // This drives the activity through the rest of its lifecycle so it ends destroyed rather
        // than left resumed between tests.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void start(boolean online) {
        if (!online) {
            // Clearing the active network makes the app see no connection. Leaving it alone keeps
            // Robolectric's default connected network.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        activity = controller.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The first assertion shows that a tap starts nothing straight away; the intent only appears
     * after one second of fake time. The result is null when the tap started nothing at all.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(1000);
        GameActivityTest.assertNothingQueuedPastADay();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void offlineMenuIsWiredAtOnceAndOpensLevelsAndSettings() {
        start(false);
        assertTrue(activity.findViewById(R.id.addition).hasOnClickListeners());
        // The ids and types pair up by index, so the addition button must send '+', and the all
        // button must send 'a'.
        int[] ids = {R.id.addition, R.id.substraction, R.id.multiply, R.id.division, R.id.all};
        char[] types = {'+', '-', '*', '/', 'a'};
        for (int i = 0; i < ids.length; i++) {
            Intent level = click(ids[i]);
            assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
            assertEquals(types[i], level.getCharExtra("type", ' '));
        }
        assertEquals(SettingsActivity.class.getName(), click(R.id.settings).getComponent().getClassName());
    }

    @Test
    public void onlineMenuIsWiredAfterFiveSecondsWithoutUpdateFlow() {
        start(true);
        // When online, the buttons have no listener right after setup and gain one only after 5000
        // ms of fake time.
        assertFalse(activity.findViewById(R.id.addition).hasOnClickListeners());
        idle(5000);
        assertTrue(activity.findViewById(R.id.addition).hasOnClickListeners());
        // Nothing was started by either the activity or the application during that wait, so no
        // update screen was launched.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals('+', click(R.id.addition).getCharExtra("type", ' '));
    }

    @Test
    public void shareOpensChooserAndRemoveAdsToasts() {
        start(false);
        Intent chooser = click(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        // Remove ads starts no activity and only shows a toast.
        assertNull(click(R.id.removeads));
        assertEquals("This feature is available after few days", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsNewAppDialogWhichDismisses() {
        start(false);
        // The dialog appears after a short delay, so 100 ms of fake time runs first.
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        String name = ((TextView) dialog.findViewById(R.id.new_app_name)).getText().toString();
        assertFalse(AdManager.apps.isEmpty());
        // The dialog's app name must match an entry that the app loaded into the list, which was
        // emptied before the test.
        assertTrue(AdManager.apps.stream().anyMatch(a -> a.getApps_info().getApp_name().equals(name)));

        dialog.findViewById(R.id.new_app_dismiss).performClick();
        assertFalse(dialog.isShowing());
    }
}
