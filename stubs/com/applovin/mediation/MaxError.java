// Stand-in for AppLovin's MaxError: why an ad failed; the app only prints it.
package com.applovin.mediation;

public interface MaxError {
}
