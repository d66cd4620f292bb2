package com.brisania.mathgames;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brisania.mathgames.ads.AdManager;

/**
 * Launcher. Preloads the first interstitial, which online also fetches the FCM token and the remote
 * config, then hands over to the permission gate.
 */
public class SplashActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AdManager.loadInterstitial(this);
        startActivity(new Intent(this, PermissionsActivity.class));
        finish();
    }
}
