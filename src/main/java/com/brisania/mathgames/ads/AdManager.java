/*
 * Chooses and loads banner and interstitial ads for the game's activities, trying AdMob first and
 * switching to AppLovin, or to a house banner promoting other apps, when loading fails or there is
 * no network. All state is held in static fields shared by every activity, such as the current
 * activity, the banner container, the loaded interstitial, the pending delayed-show runnable and
 * the shown/suppressed flags. Each entry point stores the activity it receives and overwrites the
 * previous one. On the splash screen, loadInterstitial also fetches Remote Config and the
 * messaging token, and cacheRemoteFlags copies the config flags into SharedPreferences. initAdIds
 * reads one of those flags to pick the primary or secondary ad unit ids.
 */
package com.brisania.mathgames.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.safedk.android.utils.Logger;
import com.brisania.mathgames.GameActivity;
import com.brisania.mathgames.LevelActivity;
import com.brisania.mathgames.MainActivity;
import com.brisania.mathgames.R;
import com.brisania.mathgames.SplashActivity;
import com.brisania.mathgames.firebase.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The instance methods near the end only read or write the same static fields, so any instance
 * controls the one shared banner and interstitial state.
 */
@SuppressWarnings("ALL")
public class AdManager {


    /**
     * The AdMob banner currently in use; it is rebuilt by each loadBannerAd call and is the view
     * that the pause, resume and destroy helpers act on.
     */
    private static AdView bannerView;
    private static AdSize bannerSize;

public static ProgressDialog progressDialog;

    // admob
    public static boolean bannerLoaded;
/**
 * Guards the global-layout listener in loadBannerAd so the banner is configured and requested once
 * per loadBannerAd call, although layout passes fire repeatedly.
 */
private static boolean bannerLayoutHandled;
    private static InterstitialAd interstitialAd;
    /**
     * Created fresh on every delayed show, so closeInterstitial can cancel only the runnable
     * posted by the most recent showInterstitial.
     */
    static Handler handler;
    /**
     * Pending 5-second retry posted by showInterstitial when no AdMob interstitial was ready yet;
     * closeInterstitial removes it so it cannot fire after the screen has moved on.
     */
    private static Runnable delayedShow;
    /**
     * Set once an AdMob interstitial is shown or dismissed; while true the delayed runnable skips
     * the AppLovin fallback, and a failed AdMob load or going offline resets it.
     */
    public static boolean interstitialShown;
    /**
     * When true, neither interstitial shows nor a dismissal calls closeInterstitial;
     * showInterstitial and initSdks clear it, and setSuppressed sets it.
     */
    public static boolean suppressed;

    // app lovin
    private static MaxInterstitialAd appLovinInterstitial;
    /**
     * Number of consecutive AppLovin interstitial load failures, used as the backoff exponent and
     * reset to zero on a successful load.
     */
    private static int appLovinRetryCount = 0;
    /**
     * The layout that hosts whichever banner is shown; computeBannerSize reads its width on newer
     * Android versions, so it must be set before that call.
     */
    private static RelativeLayout bannerContainer;

    public static String logTag = "TAG_ADS";
    private static MaxAdView appLovinBanner;

    // shared preference key for network type
    public static String connectionTypeKey = "netConnectionType";
    public static String templateTypeKey = "templateType";

    //initializing in app banner
    public static ArrayList<Apps> apps = new ArrayList<>();

    /**
     * Created by initSdks, loadBannerAd and loadInterstitial; every ad callback logs through it,
     * so one of those must run before any callback fires or before showInterstitial and
     * handleNoInternet are called.
     */
    private static AnalyticsLogger analytics;
    public static String appId = "";
    public static String interstitialUnitId = "";
    public static String bannerUnitId = "";
    /**
     * The activity passed to the latest call; callbacks that fire later use it, so they act on
     * whichever screen called in most recently.
     */
    private static Activity activity;

    /**
     * Picks the AdMob app id and unit ids from the cached remote flag, then passes the app id to
     * setAdMobAppId; both branches assign all three fields.
     */
    public static void initAdIds(Activity activity) {
        AdManager.activity = activity;
        SharedPreferences updateAdsChange = activity.getSharedPreferences("update_ads_change", Context.MODE_PRIVATE);

        // A missing flag reads as true, so before Remote Config has ever been cached the primary
        // ids are used.
        if (updateAdsChange.getBoolean("update_ads_change", true)) {
            appId = "ADMOB_APP_ID_PRIMARY";
            setAdMobAppId(appId);

            bannerUnitId = "ADMOB_BANNER_UNIT_ID_PRIMARY";
            interstitialUnitId = "ADMOB_INTERSTITIAL_UNIT_ID_PRIMARY";
        } else {
            appId = "ADMOB_APP_ID_SECONDARY";
            setAdMobAppId(appId);

            bannerUnitId = "ADMOB_BANNER_UNIT_ID_SECONDARY";
            interstitialUnitId = "ADMOB_INTERSTITIAL_UNIT_ID_SECONDARY";
        }
    }

    /**
     * Requests an AdMob banner into the given view and wires its callbacks, and falls back to
     * AppLovin on failure. loadBannerAd passes an already sized view; passing null makes this
     * method build and size a view of its own.
     */
    public static void loadBanner(Activity act, final AdView adView) {
        activity = act;
        bannerView = adView;

        // computeBannerSize on this path needs bannerContainer to be set already on Android R and
        // later.
        if (bannerView == null) {
            initAdIds(activity);
            bannerView = new AdView(activity);
            bannerView.setAdUnitId(bannerUnitId);
            bannerSize = computeBannerSize(activity);
            bannerView.setAdSize(bannerSize);
        }

        AdListener adListener = new AdListener() {


            @Override
            public void onAdClicked() {
                super.onAdClicked();
                analytics.logBooleanEvent("AdMobBannerClicked", true);

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.d(logTag, "banner \n" + adError);
                bannerLoaded = false;
                analytics.logBooleanEvent("AdMobBanner", false);
                // On any AdMob load failure the same container is handed to AppLovin, so a banner
                // still appears when AdMob has no fill.
                loadAppLovinBanner(activity, bannerContainer);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLoaded = true;
                // loadBannerAd hid the container, so it is shown only once an ad has actually
                // loaded.
                bannerContainer.setVisibility(View.VISIBLE);
                analytics.logBooleanEvent("AdMobBanner", true);
            }
        };

        bannerView.setAdListener(adListener);
        AdRequest adRequest =
                new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }


    /**
     * Works out an anchored adaptive banner size for the current orientation from the available
     * width in pixels, converted to density-independent units.
     */
    public static AdSize computeBannerSize(Activity act) {
        activity = act;
        AdSize adSize;
        int adWidthPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();

            // Uses the container's measured width; before layout this is 0, in which case the full
            // window width is used instead.
            adWidthPixels = bannerContainer.getWidth();

            if (adWidthPixels == 0f) {
                adWidthPixels = bounds.width();
            }
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            adWidthPixels = displayMetrics.widthPixels;
        }

        float scale = activity.getResources().getDisplayMetrics().density;
        // For example, 1080 px at a density of 2.75 gives 392 dp after integer truncation.
        int adWidth = (int) (adWidthPixels / scale);
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        return adSize;
    }

    /**
     * Handles losing connectivity mid-flow: logs the event and runs closeInterstitial so the
     * screen is restored without an ad. On the main screen it also sends a local "DO_NOTHING"
     * broadcast.
     */
    public static void handleNoInternet(Activity act) {
        activity = act;
        analytics.logBooleanEvent("NoInternet", true);
        closeInterstitial(activity);
        if (activity.getClass().equals(MainActivity.class)) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("DO_NOTHING"));
        }
    }

    /**
     * Fetches and activates Remote Config with XML defaults, then caches the ad flags. It also
     * subscribes to real-time updates so later server changes are activated and cached without a
     * restart.
     */
    public static void fetchRemoteConfig(Activity activity) {

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A 60-second minimum interval means fetches within a minute of the last one are served
        // from the local cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults ensure getBoolean returns the XML values when nothing has been fetched yet.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_ads);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity,
                task -> {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        analytics.logBooleanEvent("RemoteConfig", true);
                    } else {
                        analytics.logBooleanEvent("RemoteConfig", false);
                    }
                    // Runs on success and on failure alike, so the preferences always receive
                    // either fresh, previously activated or default values.
                    cacheRemoteFlags(activity);
                });

        // Fetched updates are not applied until activate() completes, which is why onUpdate
        // activates before caching the flags again.
        mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onError(@NonNull FirebaseRemoteConfigException error) {
                Log.w(logTag, "Config update error with code: " + error.getCode(), error);
            }

            @Override
            public void onUpdate(@NonNull ConfigUpdate configUpdate) {

                Log.d(logTag, "Updated keys: " + configUpdate.getUpdatedKeys());

                mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        cacheRemoteFlags(activity);

                    }
                });
            }
        });
    }


    /**
     * Shows an interstitial behind a blocking progress dialog. A ready AdMob ad is shown at once;
     * otherwise it waits five seconds, then tries AdMob again, then AppLovin, and finally closes.
     * With no network it goes straight to handleNoInternet.
     */
    public static void showInterstitial(Activity act) {
        activity = act;
        suppressed = false;

        // Not cancelable, and dismissed within this code only by dismissProgress, so the caller
        // must dismiss it.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", false, false);
        if (isNetworkAvailable(activity)) {
            analytics.logBooleanEvent("AdMobInterstitial", true);
            final FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            analytics.logBooleanEvent("AdMobInterstitialClicked", true);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            interstitialAd = null;
                            // Dismissal drops the used ad and closes unless suppressed, which
                            // restores the screen and loads the next interstitial.
                            interstitialShown = true;
                            Log.d(logTag, "The ad was dismissed.");
                            if (!suppressed) {
                                closeInterstitial(activity);
                            }
                        }
                    };


            // If suppressed is already true here, nothing is shown and no delayed retry is posted.
            if (interstitialAd != null) {
                if (!suppressed) {
                    interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                    interstitialShown = true;
                    interstitialAd.show(activity);
                }
            } else {
                // Gives a load started by loadInterstitial time to finish; the runnable checks
                // interstitialAd again because onAdLoaded may have set it in the meantime.
                handler = new Handler();
                delayedShow = () -> {
                    try {
                        if (interstitialAd != null) {
                            if (!suppressed) {
                                interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                                interstitialShown = true;
                                interstitialAd.show(activity);
                            }
                        } else {
                            // AppLovin is used only when no AdMob ad was shown, an AppLovin ad
                            // exists and is ready, and the screen is not the game screen. The
                            // close below runs whether or not it showed.
                            if (!interstitialShown && appLovinInterstitial != null && !activity.getClass().equals(GameActivity.class)) {
                                if (appLovinInterstitial.isReady()) {
                                    appLovinInterstitial.showAd();
                                }
                            }
                            if (!suppressed) {
                                closeInterstitial(activity);
                            }
                        }
                        Log.d(logTag, "Handler.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                // Five seconds after the call; cancelled by closeInterstitial if the flow ends
                // first.
                handler.postDelayed(delayedShow, 5000);
            }

        } else {
            handleNoInternet(activity);
        }
    }


    /**
     * Creates the analytics logger, resets the show flags and ad ids, and starts both ad SDKs with
     * empty completion listeners, so ad requests may be issued before initialization finishes.
     */
    public static void initSdks(Activity act) {
        activity = act;
        analytics = new AnalyticsLogger(activity);
        suppressed = false;
        interstitialShown = false;
        initAdIds(activity);

        // initialize ad mob
        MobileAds.initialize(act, initializationStatus -> { // complete listener
        });

        // initialize apploving
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, configuration -> { // complete listener
        });

    }


    /**
     * Ends an interstitial flow and restores the calling screen. It cancels any pending delayed
     * show and drops the AdMob ad, rebuilds the UI of the known activity classes or finishes other
     * activities, then loads the next interstitial.
     */
    public static void closeInterstitial(Activity act) {
        activity = act;
        if (delayedShow != null) {
            // Without this, the 5-second runnable could still fire and show an ad on a screen that
            // has already continued.
            handler.removeCallbacks(delayedShow);
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }


        // Exact class comparison, so subclasses of these activities fall through to finish().
        if (activity.getClass() == MainActivity.class) {
            ((MainActivity) activity).setupViews();
        } else if (activity.getClass() == LevelActivity.class) {
            ((LevelActivity) activity).loadLevels();
        } else if (activity.getClass() == GameActivity.class) {
            ((GameActivity) activity).initViews();
        } else {
            activity.finish();
        }

        // Preloads the next interstitial; when offline, loadInterstitial just clears the ad state.
        loadInterstitial(activity);
    }

    /**
     * Entry point for banners: resets banner state, hides the container, and with a network adds a
     * fresh AdView and defers sizing until layout. Without a network it shows the house banner
     * instead.
     */
    public static void loadBannerAd(Activity act, final RelativeLayout container) {
        activity = act;
        analytics = new AnalyticsLogger(act);
        bannerLayoutHandled = false;
        bannerLoaded = false;
        bannerContainer = container;
        // Stays hidden until an ad or house banner is placed, so an empty strip is never visible.
        container.setVisibility(View.GONE);
        bannerView = null;
        bannerSize = null;

        if (isNetworkAvailable(activity)) {
            initAdIds(activity);
            bannerView = new AdView(activity);
            bannerContainer.addView(bannerView);

            // Sizing must wait for layout because computeBannerSize reads the container width,
            // which is 0 before the first layout pass.
            bannerContainer.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            () -> {
                                // The listener is never removed, so this flag is what stops every
                                // later layout pass from reloading the banner.
                                if (!bannerLayoutHandled) {
                                    bannerLayoutHandled = true;
                                    if (isNetworkAvailable(activity)) {
                                        try {
                                            bannerView.setAdUnitId(bannerUnitId);
                                            bannerSize = computeBannerSize(activity);
                                            bannerView.setAdSize(bannerSize);
                                            loadBanner(activity, bannerView);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            // A null dereference during AdMob setup, for example
                                            // missing state, is reported to Crashlytics, and the
                                            // AppLovin banner is tried instead.
                                            loadAppLovinBanner(activity, bannerContainer);
                                        }

                                    } else {
                                        // Connectivity dropped between the call and layout, so the
                                        // empty AdView is removed and the house banner replaces
                                        // it.
                                        container.removeAllViews();
                                        showInAppBanner(act, container);
                                    }
                                }

                            });
        } else {
            showInAppBanner(act, container);
        }

    }

    /**
     * Starts an AdMob interstitial load and stores the result in interstitialAd for
     * showInterstitial. A failed load switches to AppLovin. The splash screen additionally
     * triggers the messaging token and Remote Config fetches.
     */
    public static void loadInterstitial(Activity act) {
        activity = act;
        analytics = new AnalyticsLogger(act);
        if (isNetworkAvailable(activity)) {
            // Only the splash screen runs these one-time startup fetches.
            if (activity.getClass().equals(SplashActivity.class)) {
                fetchFcmToken(activity);
                fetchRemoteConfig(activity);
            }
            // Runs on every load, so the shown and suppressed flags and the ad ids are reset each
            // time before requesting.
            initSdks(activity);
            InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                    Log.i(logTag, "onAdLoaded");
                    interstitialAd = mInterstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    analytics.logBooleanEvent("AdMobInterstitial", false);
                    Log.i(logTag, "interstitial \n" + loadAdError.getMessage());
                    interstitialAd = null;
                    interstitialShown = false;
                    // Clearing interstitialShown here lets the delayed runnable in
                    // showInterstitial use the AppLovin ad this starts loading.
                    loadAppLovinInterstitial(activity);
                }
            };
            InterstitialAd.load(activity, interstitialUnitId, new AdRequest.Builder().build(), adLoadCallback);

        } else {
            // Offline: no request is made, and the state is cleared so showInterstitial will not
            // show a stale ad.
            interstitialAd = null;
            interstitialShown = false;
        }

    }


    /**
     * Copies three Remote Config booleans into SharedPreferences, where they can be read
     * synchronously at startup, for example by initAdIds.
     */
    public static void cacheRemoteFlags(Activity activity) {
        SharedPreferences sharedPreferences;
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();


        boolean runningNewAds = firebaseRemoteConfig.getBoolean("update_ads_change");
        boolean nativeAd = firebaseRemoteConfig.getBoolean("native_ad");
        boolean viewsVisibleGone = firebaseRemoteConfig.getBoolean("views_visible_gone");


        // Each flag lives in its own preferences file named the same as its key, matching how
        // initAdIds reads "update_ads_change".
        sharedPreferences = activity.getSharedPreferences("update_ads_change", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("update_ads_change", runningNewAds).apply();


        sharedPreferences = activity.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("native_ad", nativeAd).apply();

        sharedPreferences = activity.getSharedPreferences("views_visible_gone", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("views_visible_gone", viewsVisibleGone).apply();

    }


    /**
     * Loads an AppLovin banner for the container and places it only after it loads, which keeps an
     * AdMob view or house banner in place until then.
     */
    public static void loadAppLovinBanner(Activity act, final RelativeLayout container) {
        activity = act;
        bannerContainer = container;
        appLovinBanner = new MaxAdView("APPLOVIN_BANNER_UNIT_ID", activity);
        appLovinBanner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        appLovinBanner.setGravity(Gravity.CENTER);
        appLovinBanner.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                analytics.logBooleanEvent("AppLovInBanner", true);
                bannerLoaded = true;
                // Replaces whatever the container held, such as the failed AdMob view, with the
                // AppLovin banner.
                bannerContainer.removeAllViews();
                bannerContainer.addView(appLovinBanner);
                bannerContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d(logTag, "max_banner \n" + error);
                analytics.logBooleanEvent("AppLovInBanner", false);
                // The container is hidden only if no banner from either network has loaded, so a
                // failure here does not hide a banner already showing.
                if (bannerContainer != null && !bannerLoaded) {
                    bannerContainer.setVisibility(View.GONE);
                }


            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                Log.d(logTag, "max_banner \n" + error);
                analytics.logBooleanEvent("AppLovInBanner", false);
                if (bannerContainer != null && !bannerLoaded) {
                    bannerContainer.setVisibility(View.GONE);
                }


            }

            @Override
            public void onAdClicked(final MaxAd ad) {

                analytics.logBooleanEvent("AppLovInBannerClicked", true);

            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {

            }
        });

        appLovinBanner.loadAd();
    }


    /**
     * Creates and loads an AppLovin interstitial that showInterstitial may show later, and retries
     * failed loads with exponential backoff.
     */
    public static void loadAppLovinInterstitial(Activity act) {
        activity = act;

        appLovinInterstitial = new MaxInterstitialAd("APPLOVIN_INTERSTITIAL_UNIT_ID", activity);
        appLovinInterstitial.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // A success resets the backoff so the next failure starts again at the shortest
                // delay.
                appLovinRetryCount = 0;
                analytics.logBooleanEvent("AppLovInInterstitial", true);

            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                analytics.logBooleanEvent("AppLovInInterstitial", false);
                appLovinRetryCount++;
                // The delay is 2^min(6, count) seconds: 2 s after the first failure, then 4, 8, 16
                // and 32 s, and 64 s from the sixth failure on.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, appLovinRetryCount)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appLovinInterstitial.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // A failed display immediately requests a replacement so an ad is ready for the
                // next show.
                appLovinInterstitial.loadAd();
                analytics.logBooleanEvent("AppLovInInterstitial", false);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                analytics.logBooleanEvent("AppLovInInterstitialClicked", true);
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
            }
        });

        // Load the first ad
        appLovinInterstitial.loadAd();
    }


    // Writes the AdMob application id into the app's manifest meta-data
    private static void setAdMobAppId(String id) {
        // Looks up the application info with its meta-data and puts the id under the AdMob
        // application-id key.
        try {
            activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .putString("com.google.android.gms.ads.APPLICATION_ID", id);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, "Failed to load meta-data, NameNotFound: " + e.getMessage() + " " + "null");
        } catch (NullPointerException e) {
            // Reached when the package has no meta-data bundle; the error is logged and otherwise
            // ignored.
            Log.e(logTag, "Failed to load meta-data, NullPointer: " + e.getMessage() + " " + "null");
        }
    }


    /**
     * Starts the given intent from the activity; a null intent is ignored.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


    /**
     * Treats only Wi-Fi and mobile-data connections as online and records which one was seen under
     * connectionTypeKey; any other network type, or no active network, returns false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) { // connected to wifi
                SharedPreferences connectionType = activity.getSharedPreferences(connectionTypeKey, Context.MODE_PRIVATE);
                // The stored value is the ConnectivityManager type constant, overwritten on every
                // check.
                connectionType.edit().putInt(connectionTypeKey, ConnectivityManager.TYPE_WIFI).apply();

            } else if (activeNetwork.getType()
                    == ConnectivityManager.TYPE_MOBILE) {// connected to mobile data

                SharedPreferences connectionType = activity.getSharedPreferences(connectionTypeKey, Context.MODE_PRIVATE);
                connectionType.edit().putInt(connectionTypeKey, ConnectivityManager.TYPE_MOBILE).apply();
            } else {
                // Other transports, for example Ethernet, count as offline here even when
                // connected.
                return false;
            }

        } else {
            return false;
        }

        return true;
    }


    /**
     * Requests the messaging registration token once and stores it in the "fcm_token" preferences.
     */
    public static void fetchFcmToken(Activity activity) {
        SharedPreferences fcmToken = activity.getSharedPreferences("fcm_token", Context.MODE_PRIVATE);
        String token = fcmToken.getString("fcm_token", null);

        // Later calls skip the request once a token is stored.
        if (token == null) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.d(logTag, "Fetching FCM registration token failed", task.getException());
                                // Failures are logged and reported to Crashlytics, and nothing is
                                // stored, so the next splash run tries again.
                                FirebaseCrashlytics.getInstance().recordException(Objects.requireNonNull(task.getException()));
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            SharedPreferences fcmToken = activity.getSharedPreferences("fcm_token", Context.MODE_PRIVATE);
                            // Stored asynchronously with apply(); the check at the top sees it on
                            // later runs.
                            fcmToken.edit().putString("fcm_token", token).apply();
                            Log.d(logTag, "FCM registration token stored");
                            analytics.logBooleanEvent("RemoteConfig", true);
                        }
                    });
        }

    }


    /**
     * Affects only the AdMob view held in bannerView; an AppLovin banner from loadAppLovinBanner
     * is not touched by these lifecycle helpers.
     */
    public void destroyBanner() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    /**
     * Setting true while an interstitial is up stops its dismissal from calling closeInterstitial,
     * and stops a pending delayed show.
     */
    public void setSuppressed(Boolean bool) {
        suppressed = bool;
    }

 /**
  * Dismisses the dialog opened by showInterstitial if it is still showing, which makes repeated
  * calls harmless.
  */
 public void dismissProgress(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
 }

    /**
     * Shows a house banner for a randomly chosen app from the loaded app list. Both the install
     * button and the whole container open its store page. If the list is empty the container is
     * hidden.
     */
    public static void showInAppBanner(Activity act, RelativeLayout container) {
        activity = act;
        bannerContainer = container;
        // The list is loaded lazily on first use and kept in the static field, so later calls
        // reuse it.
        if (apps.size() == 0) {
            AppListLoader appListLoader = new AppListLoader(act, "DO_NOTHING");
            apps = appListLoader.loadApps();
        }

        if (apps.size() != 0) {

            final View inAppAdBanner = LayoutInflater.from(activity).inflate(R.layout.in_app_ads_banner, null);
            ImageView iconImageView = inAppAdBanner.findViewById(R.id.in_app_ads_banner_icon);
            TextView titleTextView = inAppAdBanner.findViewById(R.id.in_app_ads_banner_title);

            // A new random pick on each call, so the promoted app can change every time a screen
            // shows the banner.
            Apps app = apps.get(new Random().nextInt(apps.size()));

            iconImageView.setImageBitmap(app.getApps_icon().getIcon());
            titleTextView.setText(app.getApps_info().getApp_name());

            TextView installbutton = inAppAdBanner.findViewById(R.id.in_app_ads_banner_install);
            installbutton.setOnClickListener(v -> {
                try {
                    startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getApps_info().getPackage_name())));
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the market scheme, the app's web link is opened
                    // instead.
                    startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApps_info().getApp_link())));
                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            bannerContainer.addView(inAppAdBanner, layoutParams);

            // The whole container is clickable too, with the same market-then-web fallback as the
            // install button.
            bannerContainer.setOnClickListener(v -> {
                try {
                    startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getApps_info().getPackage_name())));
                } catch (ActivityNotFoundException e) {
                    startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApps_info().getApp_link())));
                }

            });

            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            // No apps could be loaded, so the container stays hidden rather than showing an empty
            // banner.
            bannerContainer.setVisibility(View.GONE);

        }
    }
}
