/*
 * Checks the Results screen's per-word actions. start builds the screen from an intent carrying
 * two words, one sources byte per word (3 for crane, 1 for crank), a limit of 2 and a show_me
 * value that makes the screen act by itself once open. "definition" starts the definition screen
 * for the first word, and "contextmenu" opens the first row's menu. menu opens a row's context
 * menu and picks an item by position: 0 defines, 1 ignores, 2 copies and 3 shows sources.
 */
package wordle.solver.unlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import word.solver.unlimited.R;
import wordle.solver.unlimited.content.IgnoreListContentProvider;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Results start(String showMe) {
        Intent intent = new Intent(context, Results.class)
                .putStringArrayListExtra("wordle.solver.unlimited.results", new ArrayList<>(Arrays.asList("crane", "crank")))
                .putExtra("wordle.solver.unlimited.sources", new byte[]{3, 1})
                .putExtra("wordle.solver.unlimited.limit", 2)
                .putExtra("wordle.solver.unlimited.show_me", showMe);
        Results results = Robolectric.buildActivity(Results.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    /**
     * The first idle lets the menu dialog appear before an item is clicked, and the second lets
     * the chosen action finish.
     */
    private static void menu(ListView list, int row, int action) {
        list.getChildAt(row).showContextMenu();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuActions() {
        // The personal list is enabled with mask 3, so the sources dialog lists both English and
        // Personal.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("word_list_personal", true).putInt("all_word_lists", 3).commit();
        Results first = start("definition");
        // Advancing the clock by a second runs scheduled work too, not just immediate work, before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("crane", shadowOf(first).getNextStartedActivity().getStringExtra("wordle.solver.unlimited.definiton"));

        Results results = start("contextmenu");
        ListView list = results.findViewById(android.R.id.list);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // copy, on the menu opened by itself
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("crane", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Ignoring inserts the word into the ignore-list provider and drops its row from the shown
        // list.
        menu(list, 0, 1); // ignore "crane"
        try (Cursor c = context.getContentResolver().query(IgnoreListContentProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // The 2 rows are crank and the limit row.
        assertEquals(2, list.getCount());
        assertEquals("crank", ((TextView) list.getChildAt(0)).getText());
        menu(list, 0, 3); // sources of "crank", now first: English only
        DialogFragment sources = (DialogFragment) results.getFragmentManager().findFragmentByTag("sourcesDialog");
        ListView lists = (ListView) shadowOf((AlertDialog) sources.getDialog()).getView();
        // Sources byte 1 marks only English. With crane's 3 both would be checked, so bit 1 is
        // English and bit 2 Personal.
        assertSource(lists, 1, "English", R.drawable.ic_check_white_18dp);
        assertSource(lists, 2, "Personal", R.drawable.ic_close_white_18dp);

        menu(list, 0, 0); // define "crank"
        assertEquals("crank", shadowOf(results).getNextStartedActivity().getStringExtra("wordle.solver.unlimited.definiton"));

        // The limit row opens neither a definition nor a menu.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(results).getNextStartedActivity());
        // The limit row reads msg_limit formatted with the limit passed in, 2.
        assertEquals(results.getString(R.string.msg_limit, 2), ((TextView) list.getChildAt(1)).getText());
    }

    /**
     * The icon is compared by the resource id its drawable was created from, not by image content.
     */
    private static void assertSource(ListView lists, int row, String name, int icon) {
        assertEquals(name, ((TextView) lists.getChildAt(row).findViewById(R.id.source_name)).getText());
        ImageView used = lists.getChildAt(row).findViewById(R.id.source_used);
        assertEquals(icon, shadowOf(used.getDrawable()).getCreatedFromResId());
    }
}
