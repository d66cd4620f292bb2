/*
 * Holds one catalogue entry as thirteen strings with a getter for each. No setter exists, so
 * values change only through the constructor or reflection. No getter checks or converts its
 * value, so a null passed in or left unset comes back as null.
 */
package com.brisania.mathgames.ads;

/**
 * A catalogue app's details. Gson fills the fields from the catalogue's JSON keys of the same
 * names; InAppAdsStore passes them in this order.
 */
public class AppsInfo {
    private String id;
    private String app_name;
    private String app_link;
    private String description;
    private String app_icon_url;
    private String package_name;
    private String developer_name;
    /**
     * Ratings and downloads are kept as raw strings, so any caller needing a number has to parse
     * them and handle text that does not parse.
     */
    private String ratings;
    private String downloads;
    private String app_category;
    private String version_code;
    /**
     * Active is a string as well, not a boolean, so callers compare its text.
     */
    private String active;
    private String created;

    /**
     * All thirteen parameters are strings taken by position, so swapping two arguments still
     * compiles and silently stores each value under the wrong field.
     */
    public AppsInfo(String id, String app_name, String app_link, String description, String app_icon_url,
                    String package_name, String developer_name, String ratings, String downloads,
                    String app_category, String version_code, String active, String created) {
        this.id = id;
        this.app_name = app_name;
        this.app_link = app_link;
        this.description = description;
        this.app_icon_url = app_icon_url;
        this.package_name = package_name;
        this.developer_name = developer_name;
        this.ratings = ratings;
        this.downloads = downloads;
        this.app_category = app_category;
        this.version_code = version_code;
        this.active = active;
        this.created = created;
    }

    public String getId() {
        return id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_link() {
        return app_link;
    }

    public String getDescription() {
        return description;
    }

    public String getApp_icon_url() {
        return app_icon_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getDeveloper_name() {
        return developer_name;
    }

    public String getRatings() {
        return ratings;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getApp_category() {
        return app_category;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getActive() {
        return active;
    }

    public String getCreated() {
        return created;
    }
}
