// Stand-in for Remote Config's ConfigUpdateListener: told of real-time updates or their errors.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
