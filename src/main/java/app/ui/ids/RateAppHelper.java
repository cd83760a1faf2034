/*
 * Decides whether to show a rating prompt from three boolean flags in a preferences store named
 * after the app's package. showRateDialogIfNeeded shows nothing once dont_show_rate_app is set.
 * Before like_dialog_shown is set it shows FeedbackDialog; after that it shows RateAppDialog only
 * if user_satisfied is set. isRateDismissed exposes the first flag on its own.
 */
package app.ui.ids;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import lib.tools.rate.core.data.prefs.RatePreferences;
import lib.tools.rate.core.ui.dialog.feedback.FeedbackDialog;
import lib.tools.rate.core.ui.dialog.rate.RateAppDialog;

import kotlin.jvm.internal.Intrinsics;

public final class RateAppHelper {

    private final Activity activity;
    private final String appName;
    private final RatePreferences preferences;

    /**
     * Both arguments are passed to Intrinsics.checkNotNullParameter before use.
     */
    public RateAppHelper(Activity activity, String appName) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(appName, "appName");
        this.activity = activity;
        this.appName = appName;
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "activity.applicationContext");
        // The store is backed by the application context, not the activity, and its name is
        // "shared" followed by the package name.
        this.preferences = new RatePreferences(applicationContext, "shared" + activity.getPackageName());
    }

    public final boolean isRateDismissed() {
        return this.preferences.getBoolean("dont_show_rate_app");
    }

    public final void showRateDialogIfNeeded() {
        Dialog dialog;

        if (!this.preferences.getBoolean("dont_show_rate_app")) {
            if (this.preferences.getBoolean("like_dialog_shown")) {
                if (!this.preferences.getBoolean("user_satisfied")) {
                    // Shown but not satisfied: no dialog on this call or on any later one until a
                    // flag changes.
                    return;
                }
                dialog = new RateAppDialog(this.activity, this.appName);
            } else {
                dialog = new FeedbackDialog(this.activity, this.appName);
            }
            dialog.show();
        }
    }
}
