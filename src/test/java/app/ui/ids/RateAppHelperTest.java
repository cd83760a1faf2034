/*
 * Drives RateAppHelper on a bare activity and reads the SharedPreferences file it writes, named
 * "shared" plus the package name. The first call shows a FeedbackDialog. Answering no records
 * like_dialog_shown, and while user_satisfied is unset later calls show nothing new. Once
 * user_satisfied is set the rate dialog comes up: "later" leaves it undismissed so it returns, and
 * "rate now" opens the store page and ends all further prompts.
 */
package app.ui.ids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import lib.tools.rate.core.ui.dialog.feedback.FeedbackDialog;
import lib.tools.rate.core.ui.dialog.rate.RateAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {

    @Test
    public void flagsDecideWhichPromptComes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateAppHelper helper = new RateAppHelper(activity, "Solver");
        // Mode 0 opens the same private file the helper uses, so flags written here are the ones
        // the helper reads.
        SharedPreferences prefs = activity.getSharedPreferences("shared" + activity.getPackageName(), 0);

        helper.showRateDialogIfNeeded();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        feedback.findViewById(R.id.feedback_no).performClick();
        assertTrue(prefs.getBoolean("like_dialog_shown", false));
        helper.showRateDialogIfNeeded();
        // The latest dialog still being the feedback one shows that no dialog was created by this
        // call.
        assertSame("not satisfied: no rate dialog", feedback, ShadowDialog.getLatestDialog());

        prefs.edit().putBoolean("user_satisfied", true).commit();
        helper.showRateDialogIfNeeded();
        // The "later" button closes the prompt without setting the dismissed flag, so the next
        // call shows it again.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_later).performClick();
        assertFalse(helper.isRateDismissed());
        helper.showRateDialogIfNeeded();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateAppDialog);
        rate.findViewById(R.id.rate_now).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store page is addressed by the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(helper.isRateDismissed());
        helper.showRateDialogIfNeeded();
        // After "rate now" a further call creates no dialog, so the latest one is still the rate
        // dialog.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
