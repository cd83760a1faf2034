/*
 * Checks the WordLists screen: its rows for the built-in and personal lists, the bitmask of chosen
 * lists stored under all_word_lists, and that WordSolver searches only the chosen lists. The
 * helpers row, click, mask and rows all read or tap the ListView in l, which startWordLists must
 * fill first.
 */
package wordle.solver.unlimited.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import java.io.OutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import word.solver.unlimited.R;
import wordle.solver.unlimited.WordSolver;

@RunWith(RobolectricTestRunner.class)
public class WordListsTest {

    private final Context c = RuntimeEnvironment.getApplication();
    private ListView l;

    private void startWordLists() {
        WordLists a = Robolectric.buildActivity(WordLists.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        l = ((PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.settings_go_here)).getListView();
    }

    private Preference row(int i) {
        return (Preference) l.getItemAtPosition(i);
    }

    private void click(int i) {
        l.performItemClick(l.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int mask() {
        // -1 means the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(c).getInt("all_word_lists", -1);
    }

    private String rows() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getCount(); i++) {
            Preference p = row(i);
            // Writes each row as title|summary|enabled, plus |checked for checkboxes, so one
            // string compares the whole screen.
            b.append(p.getTitle()).append('|').append(p.getSummary()).append('|').append(p.isEnabled())
                .append(p instanceof CheckBoxPreference ? "|" + ((CheckBoxPreference) p).isChecked() : "").append('\n');
        }
        return b.toString();
    }

    @Test
    public void listsDictionariesAndPersonalAloneIsSearched() throws Exception {
        try (OutputStream out = c.openFileOutput("5.dat", 0)) {
            out.write(new byte[] {'v', 'w', 'x', 'y', 'z', 2}); // "zyxwv" from the personal list
        }
        startWordLists();
        // Personal shows 0 words even with a file present and starts unchecked, and its edit row
        // stays disabled until Personal is checked.
        assertEquals("Built-in lists|null|false\n"
                + "English|Five-letter words of SCOWL, as Debian's wamerican holds them (4,667 words)|true|true\n"
                + "Personal list|null|false\n"
                + "Personal|Words imported from your own files (0 words)|true|false\n"
                + "Edit personal list|Import words from a file, or clear them|false\n", rows());
        assertEquals("wordle.solver.unlimited.PERSONAL", row(4).getIntent().getAction());

        click(3);
        // Checking Personal gives mask 3; unchecking English then leaves 2. So English is bit 1
        // and Personal is bit 2, with 3 = 1 + 2 meaning both.
        assertEquals(3, mask());
        assertTrue(row(4).isEnabled());
        click(1);
        assertEquals(2, mask());
        ArrayList<String> found = new WordSolver(c).solve("?????", new ArrayList<>(), new ArrayList<>(), false)
                .getStringArrayList("wordle.solver.unlimited.results");
        // With only Personal chosen, the all-wildcard search finds just the planted word.
        assertEquals("[zyxwv]", found.toString());
    }

    @Test
    public void lastListCannotBeUnchecked() {
        startWordLists();
        // Unchecking English, the only chosen list, is refused: it stays checked, the mask stays 1
        // and an error toast appears.
        click(1);
        assertTrue(((CheckBoxPreference) row(1)).isChecked());
        assertEquals(1, mask());
        assertEquals(c.getString(R.string.error_no_lists), ShadowToast.getTextOfLatestToast());
    }
}
