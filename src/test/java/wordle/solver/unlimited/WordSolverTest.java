/*
 * Tests WordSolver.solve. It takes a pattern with ? for any letter, a list of excluded letters, a
 * list of letter hints and an anagram flag. It returns a Bundle with the matching words, one
 * sources byte per word and a limit. With default settings only the built-in English list is
 * searched; the personal five-letter list is read from the app file "5.dat", and words in the
 * ignore-list provider are left out.
 */
package wordle.solver.unlimited;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wordle.solver.unlimited.content.IgnoreListContentProvider;
import wordle.solver.unlimited.main.LetterHint;

@RunWith(RobolectricTestRunner.class)
public class WordSolverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WordSolver solver = new WordSolver(context);

    private List<String> solve(String word, List<String> excludes, List<LetterHint> hints, boolean anagram) {
        return solver.solve(word, new ArrayList<>(excludes), new ArrayList<>(hints), anagram)
                .getStringArrayList("wordle.solver.unlimited.results");
    }

    @Test
    public void patternsExclusionsHintsAndAnagrams() {
        Bundle all = solver.solve("?????", new ArrayList<>(), new ArrayList<>(), false);
        List<String> words = all.getStringArrayList("wordle.solver.unlimited.results");
        // The built-in list has 4667 five-letter words, returned in alphabetical order from abaci
        // to zorch.
        assertEquals(4667, words.size());
        assertEquals("abaci", words.get(0));
        assertEquals("zorch", words.get(4666));
        // -1 comes back here, where all 4667 matches are returned.
        assertEquals(-1, all.getInt("wordle.solver.unlimited.limit"));
        assertEquals(Arrays.asList("crane"), solve("crane", Arrays.asList(), Arrays.asList(), false));
        // Only a hint letter's first place counts: "fever" keeps its e at 3, "river" drops.
        assertEquals(Arrays.asList("fever", "lever", "never"), solve("???er", Arrays.asList("s"),
                Arrays.asList(new LetterHint(3, "e"), new LetterHint(0, "v")), false));
        // With the anagram flag, the result holds each word that has c, r, a and n in any order
        // plus any fifth letter, sorted.
        assertEquals(Arrays.asList("acorn", "cairn", "crane", "crank", "franc", "nacre", "narcs", "ranch"),
                solve("cran?", Arrays.asList(), Arrays.asList(), true));
    }

    @Test
    public void personalListMergesSources() throws Exception {
        // Words are separated by byte 2. The file holds "enarc", and with only the personal list
        // selected it comes back as crane, so words are stored reversed.
        try (FileOutputStream out = context.openFileOutput("5.dat", Context.MODE_PRIVATE)) {
            out.write("enarc\2zzzzz\2".getBytes());
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("word_list_personal", true).putInt("all_word_lists", 3).commit();
        Bundle data = solver.solve("?????", new ArrayList<>(), new ArrayList<>(), false);
        List<String> words = data.getStringArrayList("wordle.solver.unlimited.results");
        byte[] sources = data.getByteArray("wordle.solver.unlimited.sources");
        // Only zzzzz is new: crane is merged with the English entry, not listed twice.
        assertEquals(4668, words.size());
        // Sources bits: 3 is in both lists, 1 is English only, 2 is personal only.
        assertEquals(3, sources[words.indexOf("crane")]);
        assertEquals(1, sources[words.indexOf("crank")]);
        assertEquals(2, sources[words.indexOf("zzzzz")]);
        // Mask 2 leaves only the personal list, so just its two words come back, each marked 2.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("all_word_lists", 2).commit();
        data = solver.solve("?????", new ArrayList<>(), new ArrayList<>(), false);
        assertEquals(Arrays.asList("crane", "zzzzz"), data.getStringArrayList("wordle.solver.unlimited.results"));
        assertArrayEquals(new byte[]{2, 2}, data.getByteArray("wordle.solver.unlimited.sources"));
    }

    @Test
    public void ignoredWordsStayOut() {
        ContentValues values = new ContentValues();
        values.put("word", "brick");
        // The inserted row's URI is kept so the same entry can be deleted afterwards.
        Uri row = context.getContentResolver().insert(IgnoreListContentProvider.CONTENT_URI, values);
        assertEquals(Arrays.asList("crack", "crick", "crock", "frack", "frock", "prick", "track", "trick",
                "truck", "wrack", "wreck"), solve("?r?ck", Arrays.asList(), Arrays.asList(), false));
        context.getContentResolver().delete(row, null, null);
        // Once the entry is deleted, brick is back and comes first alphabetically.
        assertEquals("brick", solve("?r?ck", Arrays.asList(), Arrays.asList(), false).get(0));
    }
}
