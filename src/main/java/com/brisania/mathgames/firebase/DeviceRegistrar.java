/*
 * Registers the device with a remote endpoint once per app version. The constructor reads the push
 * token saved by FcmService and the last registered version label. When a token exists and the
 * stored label differs from the current one, it builds a Device record and posts it as JSON
 * through Retrofit. Only a successful reply with status 1 saves the current label, so a failed or
 * rejected attempt is retried the next time an instance is created.
 */
package com.brisania.mathgames.firebase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brisania.mathgames.ads.AdManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public final class DeviceRegistrar {
    private final Activity activity;
    private Retrofit retrofit;

    public DeviceRegistrar(Activity context){
        activity = context;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("fcm_token", Context.MODE_PRIVATE);
        // Null until FcmService has stored a token; in that case nothing is sent during this
        // construction.
        String token = sharedPreferences.getString("fcm_token", null);

        SharedPreferences getVersion = activity.getSharedPreferences("APP_VERSION_STORED", Context.MODE_PRIVATE);
        // The default "0" can never equal a label from getAppVersion, which always starts with "v
        // ", so a first run always counts as a new version.
        String storedVersion = getVersion.getString("APP_VERSION_STORED", "0");
        // Compares labels in the same format that onResponse stores, e.g. stored "v 1.3" against
        // current "v 1.4" triggers a send.
        if (!Objects.equals(storedVersion, getAppVersion(activity))) {
            if (token != null) {
                String appName = getAppName(activity);
                String packageName = activity.getPackageName();
                String appVersion = getAppVersion(activity);
                String androidId = getAndroidId(activity);
                int androidVersion = Build.VERSION.SDK_INT;
                // For example, SDK_INT 33 gives "Android API 33".
                String androidVersionStr = "Android API " + androidVersion;
                String manufacturer = Build.MANUFACTURER;
                Device device = new Device(appName, packageName, appVersion, token, androidId, androidVersionStr, manufacturer);
                sendDeviceInfo(device);
            }
        }

    }
    @SuppressLint("HardwareIds")
    public final String getAndroidId(Context context) {
        // Reads the "android_id" secure setting through the content resolver.
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        return androidId;
    }

    private void sendDeviceInfo(Device device){
        // Without a network nothing is sent and no version is stored, so the next construction
        // tries again.
        boolean isNetworkConnected = AdManager.isNetworkAvailable(activity);
        if (isNetworkConnected) {
            // Lifts StrictMode checks on the calling thread, so later disk or network work on that
            // thread is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // A new Retrofit instance is built for each send and replaces the one held in the
            // field.
            DeviceApi deviceApi = this.createRetrofit().create(DeviceApi.class);
            Call<DeviceResponse> deviceRegCall = deviceApi.registerDevice(device);
            // enqueue runs the request asynchronously, and on Android Retrofit delivers the
            // callbacks on the main thread, where the Toast in onFailure can be shown.
            deviceRegCall.enqueue(new Callback<DeviceResponse>() {
                @Override
                public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                    // Non-2xx replies fall through silently and leave the stored version
                    // unchanged.
                    if (response.isSuccessful()) {
                        try {
                            // The body can be null when the reply could not be parsed into a
                            // DeviceResponse.
                            DeviceResponse res = response.body();
                            // Remember the registered version so the device is only sent again after an update
                            if (res != null && res.getStatus() != null && res.getStatus() == 1)
                                activity.getSharedPreferences("APP_VERSION_STORED", Context.MODE_PRIVATE).edit().putString("APP_VERSION_STORED", getAppVersion(activity)).apply();

                            Log.d(AdManager.logTag, String.valueOf(response.body()) + " \n " + getAppVersion(activity));

                        } catch (Exception err) {
                            // Any error while handling the reply is printed, recorded as a
                            // non-fatal in Crashlytics and logged together with the response.
                            err.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(err);
                            String log = err + "\n" + response;
                            Log.d(AdManager.logTag, log);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DeviceResponse> call, Throwable t) {
                    Log.d(AdManager.logTag, call + " " + t);
                    // The version is not stored on failure, so registration is retried on a later
                    // run.
                    Toast.makeText(activity, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    private final String getAppName(Context context){
        // Uses the application label from the manifest, resolved through the package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
    private String getAppVersion(Activity context) {
        String appVersion = "";
        try {
            // For example, versionName "1.4" makes this method return "v 1.4".
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fallback is used only when the app's own package info cannot be found.
            appVersion = "2.2.4";
        }
        return "v " + appVersion;
    }
    private Retrofit createRetrofit(){
        // Connecting, reading and writing each time out after 30 seconds.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit uses the first converter that can handle a type: Scalars covers strings and
        // primitives, and Gson serialises Device and parses DeviceResponse.
        retrofit = new Retrofit.Builder()
                .baseUrl(activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getString("device_api_url", "https://api.example/appinstalls/"))
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * POSTs the Device as JSON to "deviceadd.php", resolved against the base URL.
     */
    public interface DeviceApi {
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("deviceadd.php")
        public Call<DeviceResponse> registerDevice(@Body Device data);
    }
}
