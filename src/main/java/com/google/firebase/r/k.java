package com.google.firebase.r;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Heart beat storage for one persistence key, kept in shared preferences named after the key so
 * that it lasts across runs. Each user agent maps to the set of days on which a heart beat was
 * stored for it; the day of the last global heart beat is kept beside them.
 */
class k {
    private static final String GLOBAL = "fire-global";
    private final SharedPreferences a;

    k(Context context, String persistenceKey) {
        this.a = context.getSharedPreferences("FirebaseHeartBeat" + persistenceKey, Context.MODE_PRIVATE);
    }

    private static String d(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /** All stored heart beats, one entry for each user agent. */
    synchronized List<l> c() {
        List<l> heartBeats = new ArrayList<>();
        for (Map.Entry<String, ?> entry : a.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                List<String> dates = new ArrayList<>((Set<String>) entry.getValue());
                Collections.sort(dates);
                heartBeats.add(new l(entry.getKey(), dates));
            }
        }
        return heartBeats;
    }

    /** Removes the stored heart beats; the day of the last global heart beat stays. */
    synchronized void b() {
        SharedPreferences.Editor editor = a.edit();
        for (Map.Entry<String, ?> entry : a.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /** Whether a global heart beat is due: none is stored yet for the day of the given time. */
    synchronized boolean i(long millis) {
        return !d(millis).equals(a.getString(GLOBAL, null));
    }

    /** Records today's global heart beat. */
    synchronized void g() {
        a.edit().putString(GLOBAL, d(System.currentTimeMillis())).commit();
    }

    /** Stores the day of the given time for the agent, unless a heart beat is stored for that day. */
    synchronized void k(long millis, String userAgent) {
        String day = d(millis);
        for (l stored : c()) {
            if (stored.b().contains(day)) {
                return;
            }
        }
        Set<String> dates = new HashSet<>(a.getStringSet(userAgent, Collections.emptySet()));
        dates.add(day);
        a.edit().putStringSet(userAgent, dates).commit();
    }
}
