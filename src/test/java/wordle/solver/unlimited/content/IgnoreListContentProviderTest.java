/*
 * Exercises the ignore-list content provider through the application's ContentResolver. Rows are
 * inserted into the directory URI, then read, updated and deleted through the item URI that the
 * insert returned. The test also checks both MIME types, and that an unknown path or an item-level
 * insert is rejected. The helpers word and words build one-column ContentValues and flatten a
 * query into plain text, so each assertion compares strings.
 */
package wordle.solver.unlimited.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri dir = IgnoreListContentProvider.CONTENT_URI;

    private static ContentValues word(String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        return values;
    }

    private String words(Uri uri) {
        StringBuilder words = new StringBuilder();
        // Sorting by word makes the text independent of insert order. Each word is followed by a
        // space, so "alpha gamma " lists two rows.
        try (Cursor c = resolver.query(uri, new String[]{"word"}, null, null, "word")) {
            while (c.moveToNext()) words.append(c.getString(0)).append(' ');
        }
        return words.toString();
    }

    @Test
    public void itemPaths() {
        resolver.insert(dir, word("alpha"));
        Uri beta = resolver.insert(dir, word("beta"));
        // Querying the item URI returns only that row, not alpha.
        assertEquals("beta ", words(beta));
        assertEquals(1, resolver.update(beta, word("gamma"), null, null));
        assertEquals("alpha gamma ", words(dir));
        // The item's id is ANDed with the caller's selection.
        assertEquals(0, resolver.delete(beta, "word = ?", new String[]{"alpha"}));
        assertEquals(1, resolver.delete(beta, "word = ?", new String[]{"gamma"}));
        assertEquals("alpha ", words(dir));
        assertEquals("vnd.android.cursor.dir/wordle.solver.unlimited.ignore", resolver.getType(dir));
        assertEquals("vnd.android.cursor.item/wordle.solver.unlimited.ignore", resolver.getType(beta));
        Uri other = Uri.parse("content://wordle.solver.unlimited/other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(other, null, null));
        // Inserting into an item URI such as dir/1 is expected to fail the same way an unknown
        // path does.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(ContentUris.withAppendedId(dir, 1), word("x")));
    }
}
