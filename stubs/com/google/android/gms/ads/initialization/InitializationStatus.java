// Stand-in for AdMob's InitializationStatus: the result of initialising, with no ad networks in it.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
