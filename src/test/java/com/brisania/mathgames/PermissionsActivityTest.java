/*
 * Checks PermissionsActivity's flow for the permissions it declares as required. The test taps the
 * give button, confirms the request, and answers it the way the framework would by delivering a
 * result for the permission request. A grant reveals a Next button that opens MainActivity. A
 * first refusal only shows a toast, and a second one opens the app's system settings page. If the
 * permissions are already held at launch, MainActivity opens at once.
 */
package com.brisania.mathgames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The list is taken from the activity itself, so the test asks for exactly what the activity
     * requests.
     */
    private final String[] required = PermissionsActivity.getRequiredPermissions();

    private PermissionsActivity start() {
        return Robolectric.buildActivity(PermissionsActivity.class,
                new Intent(app, PermissionsActivity.class)).setup().get();
    }

    private void giveAndAnswer(PermissionsActivity activity, int result) {
        activity.findViewById(R.id.give_permission).performClick();
        assertArrayEquals(required, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity, and the answer has to
        // be delivered against that intent.
        Intent request = shadowOf(activity).getNextStartedActivity();
        int[] results = new int[required.length];
        // Every permission gets the same code: 0 is PackageManager.PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        java.util.Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", required)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The framework reads these two extras from the activity result and passes them to
        // onRequestPermissionsResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void grantingShowsNextWhichOpensMain() {
        PermissionsActivity activity = start();
        View next = activity.findViewById(R.id.next_permission);
        assertNotEquals(View.VISIBLE, next.getVisibility());

        // The grant is applied to the application as well, so any later permission check also
        // passes, not just the answer below.
        shadowOf(app).grantPermissions(required);
        giveAndAnswer(activity, 0);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Showing Next starts nothing until it is tapped.
        assertNull(shadowOf(activity).getNextStartedActivity());

        next.performClick();
        assertStarted(MainActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchWithPermissionsGoesStraightToMain() {
        // The permissions are granted before the build, so setup alone moves on to MainActivity.
        shadowOf(app).grantPermissions(required);
        PermissionsActivity activity = start();
        assertStarted(MainActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalToastsThenOpensSettingsOnceCountIsTwo() {
        PermissionsActivity activity = start();
        giveAndAnswer(activity, -1);
        assertEquals("You must Grants Storage Permission to continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second refusal does not just show a toast again; it opens the settings screen for
        // this package.
        giveAndAnswer(activity, -1);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
