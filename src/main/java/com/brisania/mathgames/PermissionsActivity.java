/*
 * Gates entry to the main menu on a fixed set of runtime permissions. onCreate goes straight to
 * MainActivity when everything is already granted; otherwise the Give button requests the
 * permissions and counts the attempts in shared preferences. After a denial the user gets a toast,
 * and once the stored count reaches two the app's system settings page opens instead. When
 * everything is granted, either in the result callback or on a later onResume, Give is hidden and
 * Next opens MainActivity.
 */
package com.brisania.mathgames;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public final class PermissionsActivity extends AppCompatActivity {
    /**
     * Location and phone state are always required; notification posting is added from Android 13
     * (TIRAMISU), where it became a runtime permission.
     */
    private static final String[] requiredPermissions;
    /**
     * Number of permission requests made, capped at 2. It is stored under the logTag key in a
     * preference file also named by logTag, so it survives restarts.
     */
    private int attemptCount;
    private ImageView folderButton;
    private ImageView giveButton;
    private ImageView locationButton;
    private ImageView nextButton;
    private ImageView notificationButton;
    private TextView statusText;
    private String logTag = "PermissionActivity";

    public static final String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    static {
        requiredPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    }

    private final void showNextButton() {

        // onCreate must assign the buttons before this runs. Give keeps its layout space while
        // Next appears.
        this.giveButton.setVisibility(View.INVISIBLE);

        this.nextButton.setVisibility(View.VISIBLE);
        this.nextButton.setOnClickListener((v) -> openMainActivity());
    }

    private final boolean hasAllPermissions() {
        // Before Android 6.0 permissions are granted at install, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (int index = 0; index < requiredPermissions.length; index++) {
            // The first missing permission is logged with its index and ends the check.
            if (checkSelfPermission(requiredPermissions[index]) != PackageManager.PERMISSION_GRANTED) {
                Log.d(this.logTag, "\n" + index + ":- " + requiredPermissions[index]);
                return false;
            }
        }
        return true;
    }

    private final void openAppSettings() {
        Toast.makeText(this, "Grants Storage Permission on settings", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Keeps the settings screen out of this task and out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    private final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private final void requestPermissionsWithAttempt() {
        // Counts from 0 to 1 to 2 and then stays at 2; the count is saved before the request so
        // the result callback can read it.
        if (this.attemptCount < 2) {
            this.attemptCount++;
        } else {
            this.attemptCount = 2;
        }
        SharedPreferences prefs = getBaseContext().getSharedPreferences(this.logTag, MODE_PRIVATE);
        prefs.edit().putInt(this.logTag, this.attemptCount).apply();
        // The result arrives in onRequestPermissionsResult, which does not look at the request
        // code.
        ActivityCompat.requestPermissions(this, requiredPermissions, 1122);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        // onPause clears the flag and onResume adds it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences prefs = getBaseContext().getSharedPreferences(this.logTag, MODE_PRIVATE);

        this.attemptCount = prefs.getInt(this.logTag, 0);
        this.giveButton = findViewById(R.id.give_permission);
        this.folderButton = findViewById(R.id.folder);
        this.notificationButton = findViewById(R.id.notification);
        this.locationButton = findViewById(R.id.location);
        this.nextButton = findViewById(R.id.next_permission);
        this.statusText = findViewById(R.id.txt);

        this.giveButton.setOnClickListener((v) -> requestPermissionsWithAttempt());
        // With everything already granted, this screen is skipped and finished without being used.
        if (hasAllPermissions()) {
            openMainActivity();
        }
    }

    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the system delivers when the request is interrupted, counts
        // as a denial.
        if (grantResults.length == 0 || !hasAllPermissions()) {
            Log.d(this.logTag, "attempt " + this.attemptCount);
            SharedPreferences prefs = getBaseContext().getSharedPreferences(this.logTag, MODE_PRIVATE);
            // Reads the saved count rather than the field. For example, the first denial leaves 1
            // and shows the toast, and a denial after the second tap leaves 2 and opens settings.
            if (prefs.getInt(this.logTag, 0) == 2) {

                openAppSettings();
            } else {
                Toast.makeText(this, "You must Grants Storage Permission to continue", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.d(this.logTag, "Storage permission granted");
            showNextButton();
        }
    }

    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Covers the return from the settings page: if the user granted everything there, Next
        // appears without a new request.
        if (hasAllPermissions()) {
            showNextButton();
        }
    }
}
