/*
 * Checks the rating prompt in MainActivity. Every fourth search that comes back from Results is
 * expected to open a dialog: first the feedback dialog, then, after a yes, the rate dialog, and
 * after never, no dialog at all. search taps Match and polls for Results, up to 500 passes of a
 * looper idle and a 10 ms sleep. It then hands a cancelled result back the way pressing back
 * would.
 */
package wordle.solver.unlimited.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.StandInStore;

import lib.tools.rate.core.ui.dialog.feedback.FeedbackDialog;
import lib.tools.rate.core.ui.dialog.rate.RateAppDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import word.solver.unlimited.R;

import wordle.solver.unlimited.Results;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRateTest {

    @Before
    public void reset() {
        // Clears the static store state so that earlier tests leave no purchases behind.
        StandInStore.reset();
    }

    /** Taps Match, waits for the solve to open Results, and comes back from it. */
    private void search(MainActivity main) throws InterruptedException {
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.buttonMatch).performClick();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadow.getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(Results.class.getName())) {
                shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
                // Runs whatever the returned result posted, such as a prompt dialog.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        }
        fail("Results never opened");
    }

    private Dialog searchFourTimes(MainActivity main) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 1; i <= 4; i++) {
            search(main);
            // The latest dialog must stay the same through the first three searches.
            if (i < 4) assertSame(before, ShadowDialog.getLatestDialog());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when the fourth search showed no new dialog.
        return dialog == before ? null : dialog;
    }

    @Test
    public void everyFourthSearchBackFromResultsPromptsForRating() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog feedback = searchFourTimes(main);
        assertTrue(feedback instanceof FeedbackDialog);
        feedback.findViewById(R.id.feedback_yes).performClick();

        Dialog rate = searchFourTimes(main);
        assertTrue(rate instanceof RateAppDialog);
        rate.findViewById(R.id.rate_never).performClick();

        // After never is chosen, a full round of four searches shows nothing.
        assertNull(searchFourTimes(main));
    }
}
