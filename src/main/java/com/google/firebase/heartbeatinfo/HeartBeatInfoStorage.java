package com.google.firebase.heartbeatinfo;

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
class HeartBeatInfoStorage {
    private static final String GLOBAL = "fire-global";
    private final SharedPreferences sharedPreferences;

    HeartBeatInfoStorage(Context context, String persistenceKey) {
        this.sharedPreferences = context.getSharedPreferences("FirebaseHeartBeat" + persistenceKey, Context.MODE_PRIVATE);
    }

    private static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /** All stored heart beats, one entry for each user agent. */
    synchronized List<HeartBeatResult> getAllHeartBeats() {
        List<HeartBeatResult> heartBeats = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                List<String> dates = new ArrayList<>((Set<String>) entry.getValue());
                Collections.sort(dates);
                heartBeats.add(new HeartBeatResult(entry.getKey(), dates));
            }
        }
        return heartBeats;
    }

    /** Removes the stored heart beats; the day of the last global heart beat stays. */
    synchronized void deleteAllHeartBeats() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /** Whether a global heart beat is due: none is stored yet for the day of the given time. */
    synchronized boolean shouldSendGlobalHeartBeat(long millis) {
        return !formatDate(millis).equals(sharedPreferences.getString(GLOBAL, null));
    }

    /** Records today's global heart beat. */
    synchronized void updateGlobalHeartBeat() {
        sharedPreferences.edit().putString(GLOBAL, formatDate(System.currentTimeMillis())).commit();
    }

    /** Stores the day of the given time for the agent, unless a heart beat is stored for that day. */
    synchronized void storeHeartBeat(long millis, String userAgent) {
        String day = formatDate(millis);
        for (HeartBeatResult stored : getAllHeartBeats()) {
            if (stored.getUsedDates().contains(day)) {
                return;
            }
        }
        Set<String> dates = new HashSet<>(sharedPreferences.getStringSet(userAgent, Collections.emptySet()));
        dates.add(day);
        sharedPreferences.edit().putStringSet(userAgent, dates).commit();
    }
}
