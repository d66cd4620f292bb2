/*
 * Lets the user toggle game sound, click sound and a widget flag, stored as booleans in the
 * "settings" preference file that MainActivity also reads. onCreate loads a banner, builds a
 * SoundPlayer for the click sound, finds the switches and calls setupSwitches. That method shows
 * the stored values and then attaches listeners that write each change. The remove-ads row only
 * shows a toast.
 */
package com.brisania.mathgames;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brisania.mathgames.ads.AdManager;
import com.brisania.mathgames.firebase.AnalyticsLogger;

public class SettingsActivity extends AppCompatActivity
{
    Switch gameSoundSwitch;
    Switch clickSoundSwitch;
    Switch widgetSwitch;
    LinearLayout removeAdsButton;
    SoundPlayer soundPlayer;
    private AdManager adManager;
    public AnalyticsLogger logger;

    public void setupSwitches()
    {
        if (adManager != null) {
            adManager.setSuppressed(true);
            adManager.dismissProgress();
        }
        // The defaults here must match the other readers: game_sound false, click_sound true,
        // widget false.
        SharedPreferences preferences = getSharedPreferences("settings",MODE_PRIVATE);
        // The checked states are set before any listener is attached, so showing the stored values
        // writes nothing back and plays no click.
        if(preferences.getBoolean("game_sound",false))
        {
            gameSoundSwitch.setChecked(true);
        }
        else
        {
            gameSoundSwitch.setChecked(false);
        }
        if(preferences.getBoolean("click_sound",true))
        {
            clickSoundSwitch.setChecked(true);
        }
        else
        {
            clickSoundSwitch.setChecked(false);
        }
        if(preferences.getBoolean("widget",false))
        {
            widgetSwitch.setChecked(true);
        }
        else
        {
            widgetSwitch.setChecked(false);
        }
        gameSoundSwitch.setOnCheckedChangeListener((view, isChecked) ->
        {
            // Each listener plays the click only when click_sound is stored as true, then writes
            // the new state with apply, which saves in the background.
            if(preferences.getBoolean("click_sound",true))
            {
                soundPlayer.playSound(R.raw.click);
            }
            SharedPreferences.Editor editor = preferences.edit();
            if(isChecked)
            {
                editor.putBoolean("game_sound",true).apply();
            }
            else
            {
                editor.putBoolean("game_sound",false).apply();
            }
        });
        clickSoundSwitch.setOnCheckedChangeListener((view, isChecked) ->
        {
            // The click follows the value stored before this change is written. Turning click
            // sound off still clicks once because true is still stored, and turning it on stays
            // silent because false is read.
            if(preferences.getBoolean("click_sound",true))
            {
                soundPlayer.playSound(R.raw.click);
            }
            SharedPreferences.Editor editor = preferences.edit();
            if(isChecked)
            {
                editor.putBoolean("click_sound",true).apply();
            }
            else
            {
                editor.putBoolean("click_sound",false).apply();
            }
        });
        widgetSwitch.setOnCheckedChangeListener((view, isChecked) ->
        {
            if(preferences.getBoolean("click_sound",true))
            {
                soundPlayer.playSound(R.raw.click);
            }
            SharedPreferences.Editor editor = preferences.edit();
            if(isChecked)
            {
                editor.putBoolean("widget",true).apply();
            }
            else
            {
                editor.putBoolean("widget",false).apply();
            }
        });
        removeAdsButton = findViewById(R.id.remove_ads);
        // Plays the click when enabled and shows a toast; no setting is changed.
        removeAdsButton.setOnClickListener(v -> {
            if(preferences.getBoolean("click_sound",true))
            {
                soundPlayer.playSound(R.raw.click);
            }
            Toast.makeText(getApplicationContext(),"This feature is available after few days",Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (adManager != null) {
            adManager.setSuppressed(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logger = new AnalyticsLogger(this);
        logger.logStringEvent("SettingsActivity", "SettingsActivity");
        RelativeLayout bannerView = findViewById(R.id.BannerView);
        // An exception from loadBannerAd is not caught here, so it propagates out of onCreate.
        AdManager.loadBannerAd(this,bannerView);
        soundPlayer = new SoundPlayer(getApplicationContext(),R.raw.click);
        gameSoundSwitch = findViewById(R.id.game_sound);
        clickSoundSwitch = findViewById(R.id.click_sound);
        widgetSwitch = findViewById(R.id.widget);
        // setupSwitches needs the three switches and soundPlayer assigned first, so it is called
        // last.
        setupSwitches();
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroyBanner();
            adManager.setSuppressed(false);
            adManager.dismissProgress();
        }
        // Releases the click player this activity created; the reference can be null if playSound
        // replaced the player and MediaPlayer.create returned null.
        if (soundPlayer.mediaPlayer != null) {
            soundPlayer.mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adManager != null) {
            adManager.pauseBanner();
        }
        super.onPause();
        // The screen may turn off while paused; onResume sets the flag again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        if (adManager != null) {
            adManager.resumeBanner();
        }
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
