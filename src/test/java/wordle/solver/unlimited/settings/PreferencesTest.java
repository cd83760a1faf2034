/*
 * Drives the Preferences activity and its PreferenceFragment row by row. It checks each row's key,
 * summary and target, how one choice changes another row, that the word limit reaches WordSolver,
 * that reset clears settings, the ignore list and personal files, and that PreferenceShower points
 * at a requested row. start builds the activity and idles the looper, list finds the fragment's
 * ListView, and click taps a row and idles so its dialog appears. definition opens Definition for
 * crane and returns the URL its WebView loaded, so the definer setting is checked by its effect.
 */
package wordle.solver.unlimited.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import word.solver.unlimited.R;
import wordle.solver.unlimited.Definition;
import wordle.solver.unlimited.IgnoreList;
import wordle.solver.unlimited.PersonalWordList;
import wordle.solver.unlimited.SolverSettings;
import wordle.solver.unlimited.WordSolver;
import wordle.solver.unlimited.content.IgnoreListContentProvider;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Context c = RuntimeEnvironment.getApplication();

    private Preferences start(Intent intent) {
        Preferences a = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ListView list(Preferences a) {
        // Depends on the fragment being placed in settings_go_here.
        return ((PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.settings_go_here)).getListView();
    }

    /**
     * Positions are list positions, and getChildAt only finds rows that are laid out on screen.
     */
    private static void click(ListView l, int i) {
        l.performItemClick(l.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String definition() {
        Definition d = Robolectric.buildActivity(Definition.class,
                new Intent().putExtra("wordle.solver.unlimited.definiton", "crane")).setup().get();
        return shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void showsSettingsAndChosenDefinerIsUsed() {
        ListView l = list(start(new Intent()));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < l.getCount(); i++) {
            Preference p = (Preference) l.getItemAtPosition(i);
            // Checkboxes report their on-summary, other rows their summary. Rows with an intent
            // add the short class name of its target.
            rows.append(p.getKey()).append('=').append(p instanceof CheckBoxPreference
                    ? ((CheckBoxPreference) p).getSummaryOn() : p.getSummary())
                .append(p.getIntent() == null ? "" : " " + p.getIntent().getComponent().getShortClassName()).append('\n');
        }
        // The first run shows the defaults: a 50000-word limit, Google as definer, suggestions off
        // and spaces never.
        assertEquals("wordlimit=Show at most 50000 words\ndefiner=Look words up on Google\n"
                + "suggestions=null\nspaces=" + c.getString(R.string.summary_spaces_preference_never) + "\n"
                + "word_lists=Choose the lists to search wordle.solver.unlimited.settings.WordLists\n"
                + "ignore_list=Words you chose to ignore wordle.solver.unlimited.IgnoreList\n", rows.toString());
        assertEquals("https://www.google.com/search?q=define+crane", definition());

        // Turning suggestions on switches the spaces row to its on-summary, so that row depends on
        // suggestions.
        click(l, 2); // suggestions on
        assertEquals(c.getString(R.string.summary_spaces_preference_on),
                ((CheckBoxPreference) l.getItemAtPosition(3)).getSummaryOn());
        // Opens the definer choice and picks entry 1. The summary and the Definition URL both
        // follow that choice to Wiktionary.
        click(l, 1);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Look words up on Wiktionary", ((Preference) l.getItemAtPosition(1)).getSummary());
        assertEquals("https://en.wiktionary.org/wiki/crane", definition());
    }

    @Test
    public void wordLimitCapsTheSearch() {
        ListView l = list(start(new Intent()));
        click(l, 0);
        ((EditTextPreference) l.getItemAtPosition(0)).getEditText().setText("25");
        // Typing 25 and pressing OK stores the limit, and a freshly started activity shows it in
        // the summary.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Show at most 25 words", ((Preference) list(start(new Intent())).getItemAtPosition(0)).getSummary());
        // Every cell of the pattern is a wildcard, so the result is cut to exactly the limit, and
        // the bundle reports that limit too.
        Bundle data = new WordSolver(c).solve("?????", new ArrayList<>(), new ArrayList<>(), false);
        assertEquals(25, data.getStringArrayList("wordle.solver.unlimited.results").size());
        assertEquals(25, data.getInt("wordle.solver.unlimited.limit"));
        // An empty stored limit falls back to the default of 50000.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("wordlimit", "").commit();
        assertEquals(50000, SolverSettings.getWordLimit(c));
    }

    @Test
    public void resetClearsSettingsAndIgnoreList() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("suggestions", true).commit();
        ContentValues v = new ContentValues();
        v.put("word", "crane");
        c.getContentResolver().insert(IgnoreListContentProvider.CONTENT_URI, v);
        Preferences a = start(new Intent());
        // Menu item 1 is reset, and its confirm dialog must be accepted before anything is
        // cleared.
        shadowOf(a).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reading with a default of true shows that the key now holds false, not that it was
        // removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getBoolean("suggestions", true));
        try (Cursor cur = c.getContentResolver().query(IgnoreListContentProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cur.getCount());
        }
        // Reset then starts a next activity with reset_to_default set, and that intent is passed
        // to PersonalWordList below.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("reset_to_default", false));
        // A personal file and a count are planted so that the reset in PersonalWordList has
        // something to remove.
        c.openFileOutput("5.dat", 0).close();
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("personal_count", 3).commit();
        PersonalWordList p = Robolectric.buildActivity(PersonalWordList.class, next).create().get();
        // All files are gone and the count is zero, after which PersonalWordList returns to
        // Preferences.
        assertEquals(0, c.fileList().length);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(c).getInt("personal_count", 9));
        assertEquals(Preferences.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void putKeysShakesDefinerRow() {
        Intent i = new Intent();
        // putKeys asks Preferences to point out the definer row.
        PreferenceShower.putKeys(i, new ArrayList<>(Arrays.asList("definer")));
        start(i);
        // Two seconds of looper time lets the shake and the click after it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the shake the definer row is clicked and the hint shown.
        assertEquals(c.getString(R.string.show_me_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(c.getString(R.string.title_define_preference),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A row below the visible ones is scrolled to, then shaken and opened.
        RuntimeEnvironment.setQualifiers("h200dp");
        i = new Intent();
        PreferenceShower.putKeys(i, new ArrayList<>(Arrays.asList("ignore_list")));
        Preferences a = start(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Opening that row follows its intent to IgnoreList.
        assertEquals(IgnoreList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
