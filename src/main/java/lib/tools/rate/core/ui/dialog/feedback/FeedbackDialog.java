package lib.tools.rate.core.ui.dialog.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import app.ui.ids.LayoutIds;
import app.ui.ids.R;

import lib.tools.rate.core.data.prefs.RatePreferences;

/**
 * Asks whether the user likes the app. Either answer marks the question as asked and keeps the
 * answer as user_satisfied, which decides whether the rate dialog comes later.
 */
public class FeedbackDialog extends Dialog {

    private final String appName;
    private final RatePreferences preferences;

    public FeedbackDialog(Activity activity, String appName) {
        super(activity);
        this.appName = appName;
        this.preferences = new RatePreferences(activity.getApplicationContext(), "shared" + activity.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.feedbackDialogLayoutId);
        ((TextView) findViewById(R.id.feedback_text)).setText(getContext().getString(R.string.feedback_dialog_text, appName));
        findViewById(R.id.feedback_yes).setOnClickListener(v -> answer(true));
        findViewById(R.id.feedback_no).setOnClickListener(v -> answer(false));
    }

    private void answer(boolean satisfied) {
        preferences.setBoolean("like_dialog_shown", true);
        preferences.setBoolean("user_satisfied", satisfied);
        dismiss();
    }
}
