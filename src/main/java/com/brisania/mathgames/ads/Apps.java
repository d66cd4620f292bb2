/*
 * Pairs an AppsInfo with an AppsIcons; both references are final, set once by the constructor and
 * returned unchanged by the two getters.
 */
package com.brisania.mathgames.ads;

/**
 * One catalogue app: its details and its icon.
 */
public class Apps {
    private final AppsInfo apps_info;
    private final AppsIcons apps_icon;

    public Apps(AppsInfo apps_info, AppsIcons apps_icon) {
        this.apps_info = apps_info;
        this.apps_icon = apps_icon;
    }

    public AppsInfo getApps_info() {
        return apps_info;
    }

    public AppsIcons getApps_icon() {
        return apps_icon;
    }
}
