/*
 * Stand-in for the ad library's application class: there is no ad service here, so no app-open
 * ad is ever available and the callback runs at once.
 */
package com.ixvovo.ads.application;

import android.app.Activity;
import android.app.Application;

public class CleverAdsApplication extends Application {

    public void showAdIfAvailable(Activity activity, Runnable onAdDone) {
        onAdDone.run();
    }
}
