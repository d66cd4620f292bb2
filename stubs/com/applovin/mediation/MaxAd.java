// Stand-in for AppLovin's MaxAd: a loaded ad; the stand-ins never load one.
package com.applovin.mediation;

public interface MaxAd {
}
