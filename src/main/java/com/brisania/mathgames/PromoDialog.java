/*
 * Shows one of two non-cancelable dialogs over an activity. With isPromo true, it shows a fixed
 * promotion with install and close buttons and a checkbox whose state is saved to preferences.
 * Otherwise the constructor fills the app list, loading it through AppListLoader only when
 * AdManager already holds apps, and showDialog shows one app at random with its icon, name and
 * description. In both cases install first tries a market intent and, if no activity handles it,
 * falls back to a web address. Construct once with the flag, then call showDialog.
 */
package com.brisania.mathgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;
import com.brisania.mathgames.ads.AdManager;
import com.brisania.mathgames.ads.Apps;
import com.brisania.mathgames.ads.AppListLoader;
import com.brisania.mathgames.firebase.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class PromoDialog {

    public Activity activity;
    /**
     * Fixed at construction; it selects which dialog showDialog builds and whether apps is filled.
     */
    private final boolean isPromo;
    /**
     * Left null in promo mode; only the non-promo branch reads it.
     */
    private ArrayList<Apps> apps;

    public PromoDialog(Activity activity, boolean isPromo){
        this.activity = activity;
        this.isPromo = isPromo;
        if (!isPromo){
            apps = new ArrayList<>();
            // Loads only when AdManager already has apps; otherwise apps stays empty and
            // showDialog returns without showing anything.
            if (AdManager.apps.size() != 0)
                apps = new AppListLoader(activity, "DO_NOTHING").loadApps();
            // A non-empty result replaces the shared AdManager list, so later instances start from
            // it.
            if (apps.size() != 0){
                AdManager.apps = apps;
            }
        }
    }

    // Logs the call and skips a null intent before starting the activity
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Only the non-promo branch fills these fields, each time that branch runs.
     */
    ImageView iconView;
    TextView nameView, descriptionView;
    Button dismissButton, installButton;


    public void showDialog() {

        if (isPromo){
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.dialog_view, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // With cancelable off, the back key does not close the dialog, so the cancel button is
            // the way out.
            builder.setCancelable(false);
            builder.setView(dialogView);

            AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets only the custom layout's own shape show.
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialogView.findViewById(R.id.d_cancel).setOnClickListener((v) -> alertDialog.dismiss());
            dialogView.findViewById(R.id.d_install).setOnClickListener((view)-> {

                // If no store app handles the market intent, ActivityNotFoundException is thrown;
                // it is recorded to Crashlytics and the web page is opened instead.
                try {
                    startActivityLogged(activity, new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.musicplayer")));
                }catch (ActivityNotFoundException e){
                    FirebaseCrashlytics.getInstance().recordException(e);

                    startActivityLogged(activity, new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.musicplayer")));
                }
                // Logged after either path, whether the store app or the web page was opened.
                new AnalyticsLogger(activity).logBooleanEvent("MusicPlayerInstall", true);
            });

            CheckBox checkBox = dialogView.findViewById(R.id.d_checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Each toggle overwrites the saved "show" flag in the UserAlert preferences
                    // with the new checked state.
                    activity.getSharedPreferences("UserAlert", Context.MODE_PRIVATE).edit().putBoolean("show", isChecked).apply();
                }
            });

            alertDialog.show();
        }else{
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.new_app_dialog, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setView(dialogView);

            AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            iconView = dialogView.findViewById(R.id.new_app_icon);
            nameView = dialogView.findViewById(R.id.new_app_name);
            descriptionView = dialogView.findViewById(R.id.new_app_description);

            // Views are already inflated, but an empty list returns before show(), so no dialog
            // appears.
            if (apps.size() == 0){
                return;
            }

            // Uniform random pick: with 3 apps, nextInt(3) returns 0, 1 or 2.
            Apps app = apps.get(new Random().nextInt(apps.size()));
            iconView.setImageBitmap(app.getApps_icon().getIcon());
            nameView.setText(app.getApps_info().getApp_name());
            descriptionView.setText(app.getApps_info().getDescription());

            dismissButton = dialogView.findViewById(R.id.new_app_dismiss);
            dismissButton.setOnClickListener((view)->{
                alertDialog.dismiss();
            });
            installButton = dialogView.findViewById(R.id.new_app_install);
            installButton.setOnClickListener((v)->{
                // The dialog closes first, then the store page opens for the picked app's package
                // name.
                alertDialog.dismiss();
                try {
                    startActivityLogged(activity, new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + app.getApps_info().getPackage_name()))
                    );
                }catch (ActivityNotFoundException f){
                    startActivityLogged(activity, new Intent(Intent.ACTION_VIEW,
                            Uri.parse(app.getApps_info().getApp_link())));
                }
            });
            alertDialog.show();
        }


    }
}
