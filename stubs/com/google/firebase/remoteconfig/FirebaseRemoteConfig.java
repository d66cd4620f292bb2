// Stand-in for Firebase Remote Config: no backend, so fetching fails and values come only from
// the defaults read from an XML resource (<defaultsMap><entry><key/><value/></entry>...).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final List<ConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        return Tasks.forResult(null);
    }

    /** Reads the defaults at once, on the calling thread; the task fails if the XML cannot be read. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        return Tasks.call(Runnable::run, () -> {
            Map<String, String> read = new ConcurrentHashMap<>();
            try (XmlResourceParser parser =
                    ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
                String tag = null;
                String key = null;
                String value = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                        event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                        value = parser.getText().trim();
                    } else if (event == XmlPullParser.END_TAG) {
                        if ("entry".equals(parser.getName()) && key != null) {
                            read.put(key, value == null ? "" : value);
                            key = null;
                            value = null;
                        }
                        tag = null;
                    }
                }
            }
            defaults.clear();
            defaults.putAll(read);
            return null;
        });
    }

    /** Fetch and activate: always fails, there is no backend. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(Runnable::run, () -> {
            throw new FirebaseRemoteConfigException("no Remote Config backend",
                    FirebaseRemoteConfigException.Code.UNAVAILABLE);
        });
    }

    /** Activate: nothing fetched, so nothing new is activated (false). */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** Kept only; no updates ever arrive without a backend. */
    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
    }

    /** The boolean value of a key, from the defaults; false for an unknown key. */
    public boolean getBoolean(String key) {
        String value = defaults.get(key);
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }
}
