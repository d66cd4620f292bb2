// Stand-in for AppLovin's AppLovinSdkConfiguration: the result of initialising; it holds nothing.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
