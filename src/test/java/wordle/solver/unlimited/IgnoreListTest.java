/*
 * Drives the IgnoreList screen through its dialogs. It adds words with the OK button or with
 * Enter, rejects bad entries with an error alert, removes a row and clears the list. Rows come
 * from a cursor that loads off the test thread, so await polls until the row count matches and
 * then compares column 1 of each row. The expected rows show words stored in lower case and sorted
 * alphabetically.
 */
package wordle.solver.unlimited;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import word.solver.unlimited.R;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListTest {
    private IgnoreList activity;
    private ListView list;

    /**
     * Idles first, so the DialogFragment shown by the previous click is attached before it is
     * looked up by tag.
     */
    private AlertDialog dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * An error of 0 means the word should be accepted; any other value is a string resource that
     * the latest alert's message must equal.
     */
    private void add(String word, int error) throws Exception {
        activity.findViewById(R.id.add_ignore_button).performClick();
        AlertDialog add = dialog("addWordDialog");
        ((EditText) add.findViewById(R.id.text_entry)).setText(word);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        if (error != 0) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    private void await(String... words) throws Exception {
        // Polls up to 500 times, 10 ms apart (about 5 s), and idles the main looper each time so
        // cursor results reach the list.
        for (int i = 0; i < 500 && list.getCount() != words.length; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(words.length, list.getCount());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((Cursor) list.getItemAtPosition(i)).getString(1));
        }
    }

    @Test
    public void addRemoveAndClear() throws Exception {
        activity = Robolectric.buildActivity(IgnoreList.class).setup().get();
        list = activity.findViewById(android.R.id.list);
        // "Crane" is listed as "crane", so entries are lowercased.
        add("Crane", 0);
        await("crane");
        // Enter acts as OK.
        activity.findViewById(R.id.add_ignore_button).performClick();
        EditText entry = dialog("addWordDialog").findViewById(R.id.text_entry);
        entry.setText("abaci");
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await("abaci", "crane");
        // Each of these three rejects raises its own alert: already ignored, empty entry, and a
        // word not in the word list.
        add("crane", R.string.error_already_ignored);
        add("", R.string.error_no_word_entered);
        add("zzzzz", R.string.error_not_in_list);
        // After the rejects the list is unchanged.
        await("abaci", "crane");

        // Tapping the first row, "abaci", opens the remove confirmation for it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        dialog("removeWordDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("crane");
        // Menu item id 1 opens the clear-all confirmation.
        shadowOf(activity).clickMenuItem(1);
        dialog("confirmClearDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With no words given, await waits for an empty list.
        await();
    }
}
