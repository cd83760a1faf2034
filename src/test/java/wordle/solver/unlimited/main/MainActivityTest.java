/*
 * Runs one search end to end. Letters typed into MainActivity's grids are solved, the words reach
 * Results in an intent extra, and tapping a word opens Definition on a Google query URL. type sets
 * the text of one cell, chosen by child index, in a grid RecyclerView.
 */
package wordle.solver.unlimited.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import word.solver.unlimited.R;
import wordle.solver.unlimited.Definition;
import wordle.solver.unlimited.Results;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void type(MainActivity main, int grid, int cell, String letter) {
        RecyclerView view = main.findViewById(grid);
        ((EditText) view.getChildAt(cell).findViewById(R.id.editTextLetter)).setText(letter);
    }

    /** Match solves the typed grids, Results lists the words, a tap opens the definition. */
    @Test
    public void matchOpensResultsAndDefinition() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities(); // the onboarding screen
        // Green ?r?n?, gray e and u, orange t at column 4 (second row).
        type(main, R.id.recyclerViewCorrect, 1, "R");
        type(main, R.id.recyclerViewCorrect, 3, "N");
        type(main, R.id.recyclerViewWrong, 0, "E");
        type(main, R.id.recyclerViewWrong, 7, "U");
        type(main, R.id.recyclerViewUnplaced, 9, "T");
        main.findViewById(R.id.buttonMatch).performClick();
        ShadowActivity.IntentForResult started;
        // Polls up to 500 times, sleeping 10 ms and idling the looper each pass, until
        // MainActivity has started an activity for a result.
        for (int i = 0; (started = shadow.getNextStartedActivityForResult()) == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 1515 is the request code MainActivity is expected to use for Results.
        assertEquals(1515, started.requestCode);
        assertEquals(Results.class.getName(), started.intent.getComponent().getClassName());
        // Only these two words fit the typed pattern, and they arrive in this order.
        assertEquals(Arrays.asList("trans", "trons"),
                started.intent.getStringArrayListExtra("wordle.solver.unlimited.results"));

        Results results = Robolectric.buildActivity(Results.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = results.findViewById(android.R.id.list);
        // Position 1 is trons, so the definition should look up that word.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent define = shadowOf(results).getNextStartedActivity();
        // The intent that Results started is run into a real Definition so that its WebView's URL
        // can be read.
        Definition definition = Robolectric.buildActivity(Definition.class, define).setup().get();
        WebView web = definition.findViewById(R.id.webview);
        assertEquals("https://www.google.com/search?q=define+trons", shadowOf(web).getLastLoadedUrl());
    }
}
