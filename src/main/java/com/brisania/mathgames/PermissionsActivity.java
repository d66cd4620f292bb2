package com.brisania.mathgames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Startup gate. Tapping Give requests requiredPermissions. Next, which opens MainActivity, appears
 * only once all are granted, and a launch that already has them goes straight to MainActivity.
 */
public final class PermissionsActivity extends AppCompatActivity {
    public static final Companion companion = new Companion(null);
    private static final String[] requiredPermissions;
    private int attemptCount;
    private ImageView folderButton;
    private ImageView giveButton;
    private ImageView locationButton;
    private ImageView nextButton;
    private ImageView notificationButton;
    private TextView statusText;
    private String logTag = "PermissionActivity";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String[] getRequiredPermissions() {
            return PermissionsActivity.getRequiredPermissions();
        }
    }

    public static final String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    static {
        // POST_NOTIFICATIONS is requested only on API 33 and up, where it is a runtime permission.
        // The array is fixed once at class load.
        requiredPermissions = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"} : new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};
    }

    private final void showNextButton() {

        // throwUninitializedPropertyAccessException always throws, so onCreate must assign the
        // buttons before this runs.
        ImageView imageView = this.giveButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("give");
            imageView = null;
        }

        // 4 is View.INVISIBLE and 0 is View.VISIBLE: Give keeps its layout space while Next
        // appears.
        imageView.setVisibility(4);

        ImageView imageView2 = this.nextButton;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("next");
            imageView2 = null;
        }
        imageView2.setVisibility(0);
        ImageView imageView3 = this.nextButton;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("next");
            imageView3 = null;
        }
        imageView3.setOnClickListener((v) -> {
                        PermissionsActivity.onNextClick(PermissionsActivity.this, v);
                    });
    }

    private static final void onNextClick(PermissionsActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openMainActivity();
    }

    private final boolean hasAllPermissions() {
        // Below API 23, permissions are granted at install time, so there is nothing to check.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        int i = 0;
        int length = requiredPermissions.length;
        while (i < length) {
            int index = i;
            i++;
            // 0 is PackageManager.PERMISSION_GRANTED. The first missing permission is logged with
            // its index and ends the check.
            if (checkSelfPermission(requiredPermissions[index]) != 0) {
                Log.d(this.logTag, "\n" + index + ":- " + requiredPermissions[index]);
                return false;
            }
        }
        return true;
    }

    private final void openAppSettings() {
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, "Grants Storage Permission on settings", 1).show();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addCategory("android.intent.category.DEFAULT");
        // FLAG_ACTIVITY_NEW_TASK, then FLAG_ACTIVITY_NO_HISTORY and
        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, keep the settings screen out of this task and out of
        // recents.
        intent.addFlags(268435456);
        intent.addFlags(1073741824);
        intent.addFlags(8388608);
        startActivity(intent);
    }

    private final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back in MainActivity from returning to this screen.
        finish();
    }

    private static final void onGiveClick(PermissionsActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.requestPermissionsWithAttempt();
    }

    private final void requestPermissionsWithAttempt() {
        // Counts Give taps, capped at 2 (0, 1, 2, 2...). It is stored under the key logTag in a
        // preferences file also named logTag, so it survives restarts.
        int i = this.attemptCount;
        if (i < 2) {
            this.attemptCount = i + 1;
        } else {
            this.attemptCount = 2;
        }
        SharedPreferences prefs = getBaseContext().getSharedPreferences(this.logTag, 0);
        prefs.edit().putInt(this.logTag, this.attemptCount).apply();
        // 1122 is the request code; onRequestPermissionsResult does not check it.
        ActivityCompat.requestPermissions(this, requiredPermissions, 1122);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        // 128 is FLAG_KEEP_SCREEN_ON; onPause clears it and onResume adds it again.
        getWindow().addFlags(128);
        SharedPreferences prefs = getBaseContext().getSharedPreferences(this.logTag, 0);

        // Restores the attempt count saved by earlier runs.
        this.attemptCount = prefs.getInt(this.logTag, 0);
        View findViewById = findViewById(R.id.give_permission);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.give_permission)");
        this.giveButton = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.folder);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.folder)");
        this.folderButton = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.notification);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.notification)");
        this.notificationButton = (ImageView) findViewById3;
        View findViewById4 = findViewById(R.id.location);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.location)");
        this.locationButton = (ImageView) findViewById4;
        View findViewById5 = findViewById(R.id.next_permission);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.next_permission)");
        this.nextButton = (ImageView) findViewById5;
        View findViewById6 = findViewById(R.id.txt);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.txt)");
        this.statusText = (TextView) findViewById6;

        ImageView imageView = this.giveButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("give");
            imageView = null;
        }
        imageView.setOnClickListener((v) -> {
                        PermissionsActivity.onGiveClick(PermissionsActivity.this, v);
                    });
        if (hasAllPermissions()) {
            openMainActivity();
        }
    }

    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(128);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, or any permission still
        // missing counts as a refusal. All permissions are checked again instead of relying on
        // grantResults.
        if (!(!(grantResults.length == 0)) || !hasAllPermissions()) {
            Log.d(this.logTag, Intrinsics.stringPlus("attempt ", Integer.valueOf(this.attemptCount)));
            SharedPreferences prefs = getBaseContext().getSharedPreferences(this.logTag, 0);
            // Once the stored count has reached 2, the app settings page opens instead of showing
            // the toast.
            if (prefs.getInt(this.logTag, 0) == 2) {

                openAppSettings();
            } else {
                Toast.makeText(this, "You must Grants Storage Permission to continue", 1).show();
            }
        } else {
            Log.d(this.logTag, "Storage permission granted");
            showNextButton();
        }
    }

    protected void onResume() {
        super.onResume();
        getWindow().addFlags(128);
        // Covers a return from the settings page with everything granted.
        if (hasAllPermissions()) {
            showNextButton();
        }
    }
}
