/*
 * Shows a dialog whose title and message include the app name. Rate now and never both set
 * dont_show_rate_app, and later only dismisses. The flag is kept in the preferences named "shared"
 * plus the package name, the same file FeedbackDialog writes.
 */
package lib.tools.rate.core.ui.dialog.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.ui.ids.LayoutIds;
import app.ui.ids.R;
import app.ui.ids.StringIds;

import lib.tools.rate.core.data.prefs.RatePreferences;

/**
 * Asks for a rating: rate now opens the app's store page and is not asked again, later changes
 * nothing, and never stops the prompt for good.
 */
public class RateAppDialog extends Dialog {

    private final Activity activity;
    private final String appName;
    private final RatePreferences preferences;

    public RateAppDialog(Activity activity, String appName) {
        super(activity);
        this.activity = activity;
        this.appName = appName;
        // The application context is passed, so the preferences do not hold on to the activity.
        this.preferences = new RatePreferences(activity.getApplicationContext(), "shared" + activity.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.rateDialogLayoutId);
        ((TextView) findViewById(R.id.rate_title)).setText(getContext().getString(StringIds.rateDialogTitleId, appName));
        ((TextView) findViewById(R.id.rate_text)).setText(getContext().getString(StringIds.rateDialogMessageId, appName));
        findViewById(R.id.rate_now).setOnClickListener(v -> rateNow());
        findViewById(R.id.rate_later).setOnClickListener(v -> dismiss());
        // Never stores the same flag as rate now, just without opening the store.
        findViewById(R.id.rate_never).setOnClickListener(v -> {
            preferences.setBoolean("dont_show_rate_app", true);
            dismiss();
        });
    }

    private void rateNow() {
        preferences.setBoolean("dont_show_rate_app", true);
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        dismiss();
    }
}
