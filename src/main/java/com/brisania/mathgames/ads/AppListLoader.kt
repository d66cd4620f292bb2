/*
 * Builds the list of apps to promote, from a local database table, a bundled JSON asset or a
 * remote catalog. loadApps picks the source in order: it reuses the table when its row count
 * matches the count saved after the last download, reads the asset when there is no network, and
 * otherwise starts an asynchronous request. The same list object is returned at once and filled
 * later, with each row also written to the table. When the action is LOAD_ADAPTER_ACTION, a local
 * broadcast with that action tells listeners the list is ready.
 */
package com.brisania.mathgames.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.StrictMode
import android.util.Log
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.brisania.mathgames.R
import com.brisania.mathgames.db.AdsDatabaseHelper
import com.brisania.mathgames.db.InAppAdsStore
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET

/**
 * The action string decides whether a LOAD_ADAPTER_ACTION broadcast follows each load path.
 */
class AppListLoader(private val activity: Activity, private val action: String) {
    private val apiUrl = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        .getString("apps_api_url", "https://apps-catalog.example/android_api/read.php")
    /**
     * Assigned only by buildRetrofit, so it is unset until the first network fetch.
     */
    private lateinit var retrofit: Retrofit

    private lateinit var adsDatabase: AdsDatabaseHelper
    private lateinit var adsTable: InAppAdsStore
    private lateinit var apps: ArrayList<Apps>
    /**
     * Holds the saved count on the cache path and the server's count after a successful response.
     */
    private var itemCount = 0

    /**
     * Bundled icons matched by position to entries in the app list, used whenever the icon is not
     * downloaded.
     */
    object OfflineIcons {
        private val iconResIds = intArrayOf(
            R.mipmap.earphone_mode_off_icon,
            R.mipmap.headphone_mode_off_icon,
            R.mipmap.music_player_beta_512,
            R.mipmap.earphone_mode_off_beta_icon,
            R.mipmap.venom_icon,
            R.mipmap.daily_accounts,
            R.mipmap.headphone_mode_off_beta_icon,
            R.mipmap.maths_game_icon,
            R.mipmap.my_photo_jigsaw_puzzle_icon,
            R.mipmap.jigsaw_puzzle_free_icon,
            R.mipmap.qr_and_barcode_tool_icon,
            R.mipmap.demonination_icon,
            R.mipmap.cornify_icon,
            R.mipmap.earphones_test_icon,
        )

        fun getIconResIds(): IntArray {
            return iconResIds
        }
    }

    /**
     * Each call re-creates the database helper, the store and the list, so a list returned by an
     * earlier call is never filled by a later one.
     */
    fun loadApps(): ArrayList<Apps> {
        adsDatabase = AdsDatabaseHelper(activity)
        adsTable = InAppAdsStore()
        apps = ArrayList()

        // A value of -1 means no download has finished yet, so it never matches a real row count.
        itemCount = activity.getSharedPreferences("itemCount", Context.MODE_PRIVATE)
            .getInt("itemCount", -1)

        val cursorCount = adsTable.countApps(activity)

        // With 5 saved and 5 rows the table is reused; with 3 rows it is cleared and refetched;
        // with 0 rows the load goes ahead without clearing.
        if(cursorCount != 0 && cursorCount == itemCount) { // Already fetched
            apps = adsTable.getApps(activity)

            if(action == "LOAD_ADAPTER_ACTION") {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("LOAD_ADAPTER_ACTION"))
            }
            return apps
        }
        else if(cursorCount != 0)
            adsTable.clearApps(activity)

        if (!AdManager.isNetworkAvailable(activity)) {
            try {
                val body = JSONObject(readAppsJson(activity)!!)
                val bodyArray = body.getJSONArray("body")
                val length = bodyArray.length()
                // The index i counts every array entry, including the one skipped below for this
                // app's own package, so icon positions stay aligned with the JSON order.
                for (i in 0 until length) {
                    val appsInfo: AppsInfo = GsonBuilder().create().fromJson(
                        bodyArray[i].toString(), AppsInfo::class.java
                    )
                    if (activity.packageName == appsInfo.package_name)
                        continue

                    val appsIcons = AppsIcons(
                        BitmapFactory.decodeResource(
                            activity.resources, OfflineIcons.getIconResIds()[i]
                        )
                    )

                    apps.add(Apps(appsInfo, appsIcons))
                }
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }

            if(action == "LOAD_ADAPTER_ACTION") {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("LOAD_ADAPTER_ACTION"))
            }

            return apps
        }
        // Lifts the thread checks on the calling thread. onResponse runs on OkHttp's thread (see
        // buildRetrofit), so downloadBitmap's connections do not block the main thread.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // The call returns before the response arrives, so the caller gets an empty list that is
        // filled on the UI thread; the broadcast is the signal to read it.
        buildRetrofit().create(AppsApi::class.java).fetchApps().enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(AdManager.logTag, "$call $t")
                // Toast must be shown on the UI thread, but this callback runs on OkHttp's thread.
                activity.runOnUiThread {
                    Toast.makeText(
                        activity,
                        "Something went wrong...Please try later!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {
                        assert(response.body() != null)
                        val jsonArray = JSONObject(response.body()!!).getJSONArray("body")

                        // The body is parsed a second time here to read the top-level itemCount
                        // next to the array.
                        itemCount = JSONObject(response.body()!!).getInt("itemCount")
                        // A later loadApps reuses the table only when its row count equals this
                        // stored value.
                        activity.getSharedPreferences("itemCount", Context.MODE_PRIVATE)
                            .edit().putInt("itemCount", itemCount - 1).apply()

                        // With no stored value this reads 0, which is not TYPE_WIFI, so bundled
                        // icons are used.
                        val connectivityType = activity.getSharedPreferences(
                            AdManager.connectionTypeKey,
                            Context.MODE_PRIVATE
                        ).getInt(AdManager.connectionTypeKey, 0)

                        val gson = GsonBuilder().create()
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            val appsInfo: AppsInfo = gson.fromJson(
                                jsonArray.getJSONObject(i).toString(), AppsInfo::class.java
                            )

                            // Only Wi-Fi downloads the icon from app_icon_url. Any
                            // other type uses the bundled icon at the same index i, so the
                            // response order must follow iconResIds, and an index past its 14
                            // entries throws and ends the loop through the catch below.
                            val appsIcon = if (connectivityType != ConnectivityManager.TYPE_WIFI) AppsIcons(
                                BitmapFactory.decodeResource(
                                    activity.resources, OfflineIcons.getIconResIds()[i]
                                )
                            ) else AppsIcons(downloadBitmap(
                                jsonArray.getJSONObject(i).getString("app_icon_url")
                            )!!)

                            val app = Apps(appsInfo, appsIcon)

                            // This app's own entry is left out of both the list and the table.
                            if (appsInfo.package_name != activity.packageName) {
                                // The list is changed only on the UI thread, while the table
                                // insert runs here on the network thread.
                                activity.runOnUiThread { apps.add(app) }
                                adsTable.insertApp(activity, app)
                            }
                        }
                    } catch (jsonException: Exception) {
                        jsonException.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(jsonException)
                    }

                    // This broadcast is sent even when parsing failed partway, so listeners may
                    // receive a partial list.
                    if(action == "LOAD_ADAPTER_ACTION") {
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("LOAD_ADAPTER_ACTION"))
                    }
                }
            }
        })

        return apps
    }

    /**
     * Returns null on any exception or when the stream cannot be decoded, and the connection is
     * closed in every case.
     */
    private fun downloadBitmap(url: String): Bitmap? {
        // Initialize a new http url connection
        var connection: HttpURLConnection? = null

        try {
            // Initialize a new url object
            val urlObj = URL(url)
            // Open a connection to the url
            connection = urlObj.openConnection() as HttpURLConnection
            // Both timeouts are in milliseconds, so each is 30 seconds.
            connection.connectTimeout = 30000
            connection.readTimeout = 30000

            return BitmapFactory.decodeStream(
                connection.inputStream
                    ?: return null
            ) // Convert the stream to bitmap
        } catch (e: Exception) {

        } finally {
            connection?.disconnect()
        }
        return null
    }

    /**
     * Sizes the buffer from available() and decodes it as UTF-8, returning null if the asset
     * cannot be opened or read.
     */
    private fun readAppsJson(context: Context): String? {
        var json: String? = null
        try {
            val inputStream: InputStream = context.assets.open("apps_list.json")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return json
    }

    /**
     * The client allows 30 seconds each to connect, read and write before onFailure is called.
     */
    private fun buildRetrofit(): Retrofit {
        val httpClient = OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS).build()

        // Scalars is registered first so Call<String> receives the raw body; Retrofit uses the
        // first converter that accepts the type. Callbacks run on OkHttp's thread, not the main one.
        this.retrofit = Retrofit.Builder()
            .baseUrl("$apiUrl/")
            .client(httpClient)
            .callbackExecutor { it.run() }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit
    }

    interface AppsApi {
        /**
         * The relative path "." makes the request go to the base URL itself.
         */
        @GET(".")
        fun fetchApps(): Call<String>
    }
}
