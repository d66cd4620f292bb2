/*
 * Shows a scrolling list of twenty levels for the arithmetic operation picked on the main menu,
 * with a banner ad. onCreate sets up logging and the banner, then calls loadLevels, which reads
 * the "type" char extra and hands it, with the level labels, to LevelAdapter. The lifecycle
 * methods pause, resume and destroy the banner and toggle the keep-screen-on flag.
 */
package com.brisania.mathgames;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brisania.mathgames.ads.AdManager;
import com.brisania.mathgames.firebase.AnalyticsLogger;

import java.util.ArrayList;

public class LevelActivity extends AppCompatActivity
{
    char levelType;
    ArrayList<String> levels;
    RecyclerView recyclerView ;
    LevelAdapter adapter ;
    private AdManager adManager;
    public AnalyticsLogger logger;

    public void loadLevels()
    {
        if (adManager != null) {
            adManager.setSuppressed(true);
            adManager.dismissProgress();
        }
        // The extras and the "type" char come from ButtonActionRunnable; if the intent has no
        // extras this throws, and the catch in onCreate records it to Crashlytics.
        Bundle bundle = getIntent().getExtras();
        levelType = bundle.getChar("type");
        levels = new ArrayList<>();
        // Builds the labels "Level 1" to "Level 20" in order, so list position 0 holds level 1.
        for(int i=1;i<=20;i++)
        {
            levels.add("Level "+i);
        }
        adapter = new LevelAdapter(this,levels, levelType);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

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
        setContentView(R.layout.activity_level);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logger = new AnalyticsLogger(this);
        logger.logStringEvent("LevelActivity", "LevelActivity");
        try {
            RelativeLayout bannerView = findViewById(R.id.BannerView);
            adManager = new AdManager();
            AdManager.loadBannerAd(this,bannerView);
            // loadLevels runs inside the try after adManager is assigned, so its
            // setSuppressed(true) call reaches a non-null manager.
            loadLevels();
        }
        catch (Exception ex)
        {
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
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adManager != null) {
            adManager.pauseBanner();
        }
        super.onPause();
        // The keep-screen-on flag stays off while paused and is added back in onResume.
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
