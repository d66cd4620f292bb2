/*
 * Holds seven strings set once by the constructor. With no getters, the field names themselves
 * become the JSON keys, so renaming a field changes the request body.
 */
package com.brisania.mathgames.firebase;

/**
 * The install that DeviceRegistrar registers; Gson sends the fields as the request's JSON body.
 */
public class Device {
    private final String app_name;
    private final String package_name;
    private final String app_version;
    private final String fcm_token;
    private final String android_id;
    private final String android_version;
    private final String manufacturer;

    /**
     * Every parameter is a string taken by position, so swapping two compiles but sends both
     * values under the wrong keys.
     */
    public Device(String app_name, String package_name, String app_version, String fcm_token,
                  String android_id, String android_version, String manufacturer) {
        this.app_name = app_name;
        this.package_name = package_name;
        this.app_version = app_version;
        this.fcm_token = fcm_token;
        this.android_id = android_id;
        this.android_version = android_version;
        this.manufacturer = manufacturer;
    }
}
