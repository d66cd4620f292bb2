/*
 * Runs the main menu: onCreate loads settings, the click sound, analytics, device registration and
 * ads, and setupViews wires the nine menu buttons, the share intent, a local broadcast receiver
 * and an app update check. A click plays the click sound if enabled, then runs the shared click
 * animation; after it ends, its MenuButtonAnimationListener posts ButtonActionRunnable to act on
 * the button. Play Core updates are requested in setupViews and resumed on each onResume, both
 * through startUpdateFlow. The receiver is registered in setupViews and unregistered in onDestroy.
 */
package com.brisania.mathgames;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brisania.mathgames.ads.AdManager;
import com.brisania.mathgames.db.AdsDatabaseHelper;
import com.brisania.mathgames.firebase.AnalyticsLogger;
import com.brisania.mathgames.firebase.DeviceRegistrar;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Holds one view per entry of buttonIds, so both arrays must keep the same length of nine and
     * the same order.
     */
    ImageView buttons[] = new ImageView[9];
    int buttonIds[] = {R.id.addition,R.id.substraction,R.id.multiply,R.id.division,R.id.all,R.id.moreapps,R.id.settings,R.id.removeads,R.id.share};
    Animation clickAnimation;
    SoundPlayer soundPlayer;
    SharedPreferences preferences;
    private AdManager adManager;
    /**
     * Built in setupViews and read by ButtonActionRunnable for the share button.
     */
    Intent shareIntent;
    public AnalyticsLogger logger;

    private AppUpdateManager updateManager;

    /**
     * Asks Play Core for update info and starts an immediate update only when one is available and
     * the immediate type is allowed; otherwise nothing happens.
     */
    private void requestImmediateUpdate() {
        updateManager = AppUpdateManagerFactory.create(getApplicationContext());
        updateManager.getAppUpdateInfo().addOnSuccessListener(result -> {
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdateFlow(result);
            }
        });
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull throws on a broadcast with no action; a "DO_NOTHING" action opens a
            // PromoDialog over this activity.
            if (Objects.requireNonNull(intent.getAction()).equals("DO_NOTHING")) {
                PromoDialog promoDialog = new PromoDialog(MainActivity.this, false);
                promoDialog.showDialog();
            }
        }
    };

    /**
     * Called from onResume, so an immediate update already in progress is started again through
     * startUpdateFlow when the user comes back.
     */
    private void resumeInProgressUpdate() {
        updateManager = AppUpdateManagerFactory.create(getApplicationContext());
        updateManager.getAppUpdateInfo().addOnSuccessListener(result -> {
            if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdateFlow(result);
            }
        });
    }

    private void startUpdateFlow(AppUpdateInfo result) {
        try {
            // Request code 530 tags the result of the update flow; a SendIntentException only
            // prints its stack trace.
            updateManager.startUpdateFlowForResult(result,
                    AppUpdateType.IMMEDIATE,
                    MainActivity.this,
                    530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public void setupViews(){
        if (adManager != null) {
            adManager.setSuppressed(true);
            adManager.dismissProgress();
        }
        // Only local broadcasts with the action "DO_NOTHING" reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("DO_NOTHING"));
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.click_effect);

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String shareTxt = "\n"+"Let me recommend you this application"+"\n\n"+"https://play.google.com/store/apps/details?id="+getPackageName()+" \n\n";
        shareIntent.putExtra(Intent.EXTRA_TEXT,shareTxt);
        // The loop bound comes from buttonIds; each button found gets this activity as its click
        // listener.
        for(int i=0;i<buttonIds.length;i++)
        {
            buttons[i] = findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(this);
        }

        requestImmediateUpdate();
    }

    /**
     * ButtonActionRunnable uses this for the level and settings screens.
     */
    public void launchActivity(Intent intent)
    {
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (adManager != null) {
            adManager.setSuppressed(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        // Reads the same "click_sound" key that SettingsActivity writes, defaulting to true when
        // it is unset.
        if(preferences.getBoolean("click_sound",true))
        {
            soundPlayer.playSound(R.raw.click);
        }
        v.startAnimation(clickAnimation);
        // The one shared animation gets a new listener on each click, holding that click's view
        // and id, so the action that runs when it ends belongs to the latest click.
        clickAnimation.setAnimationListener(new MenuButtonAnimationListener(MainActivity.this,v,id));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logger = new AnalyticsLogger(this);
        logger.logStringEvent("MainActivity", "MainActivity");
        // The "settings" preference file is shared with SettingsActivity.
        preferences = getSharedPreferences("settings",MODE_PRIVATE);
        soundPlayer = new SoundPlayer(getApplicationContext(),R.raw.click);
        // Built before the try, so an exception here is not caught by the Crashlytics handler
        // below.
        new AdsDatabaseHelper(getApplicationContext());

        try {
            new DeviceRegistrar(this);
            RelativeLayout bannerView = findViewById(R.id.BannerView);
            adManager = new AdManager();
            AdManager.loadBannerAd(this,bannerView);
            AdManager.showInterstitial(this);
        }
        catch (Exception ex)
        {

            // Any exception from registration or ad setup is recorded to Crashlytics, and onCreate
            // still returns normally.
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroyBanner();
            adManager.setSuppressed(false);
            adManager.dismissProgress();
        }
        // Drops Glide's in-memory cache when the menu is destroyed.
        Glide.get(this).clearMemory();
        Glide.get(this).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adManager != null) {
            adManager.pauseBanner();
        }
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        if (adManager != null) {
            adManager.resumeBanner();
        }
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Checks again on every resume, including the return from the update screen.
        resumeInProgressUpdate();
    }
}
