/*
 * Wraps Firebase Analytics and Crashlytics for one activity: the constructor gets both instances
 * and turns crash collection on, and each log method sends one event whose bundle holds a single
 * parameter.
 */
package com.brisania.mathgames.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class AnalyticsLogger {
     public FirebaseAnalytics firebaseAnalytics;
    public  FirebaseCrashlytics crashlytics;

    public AnalyticsLogger(Activity activity)  {
        //init fb
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        //init crashlytics
        crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
    }
    public void logBooleanEvent(String name, boolean value){
        Bundle bundle = new Bundle();
        // The event name is also the parameter key, so logBooleanEvent("sound", true) sends event
        // "sound" with sound=true.
        bundle.putBoolean(name, value);
        firebaseAnalytics.logEvent(name, bundle);
    }
    public void logStringEvent(String name, String value){
        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        firebaseAnalytics.logEvent(name, bundle);
    }

}
