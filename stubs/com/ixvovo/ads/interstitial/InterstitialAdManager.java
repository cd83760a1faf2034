/*
 * Stand-in for the ad library's interstitial manager: there is no ad service here, so no ad is
 * ever loaded and the callback runs at once.
 */
package com.ixvovo.ads.interstitial;

import android.app.Activity;

public class InterstitialAdManager {

    public InterstitialAdManager(Activity activity, String adUnitId) {
    }

    public void showAd(Activity activity, Runnable onAdDone) {
        onAdDone.run();
    }
}
