/*
 * Finds words matching a pattern in binary word lists of one word length and filters them for
 * display. solve or hasMatches sets the source mask, mode and pattern; prepare derives the
 * per-search state, then runs readWords on the bundled asset list and, if enabled, the personal
 * list. readWords decodes each record and stores matches in results, keyed by word with the OR of
 * their source masks. solve then sorts the words, drops those containing an excluded string, those
 * on the ignore list and those failing a letter hint, and returns them in a Bundle with a parallel
 * array of masks. Every search overwrites the fields, so calls on one instance must not overlap.
 */
package wordle.solver.unlimited;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import wordle.solver.unlimited.content.IgnoreListContentProvider;
import wordle.solver.unlimited.main.LetterHint;

public class WordSolver {

    private final Context context;
    /**
     * foundCount counts distinct words added; letterMask picks the sources that count;
     * wildcardCount is the number of '?' in an anagram pattern.
     */
    private int foundCount, letterMask, wildcardCount;
    /**
     * -1 unless the result cap was reached, then equal to maxResults; returned to the caller under
     * "limit".
     */
    private int matchLimit;
	private int maxResults;
    private int wordLength;

    private boolean anagram, exactOnly;
    /**
     * Per-letter counts of the pattern's non-wildcard letters, indexed by letter minus 'a'.
     */
    private byte[] letterCounts;
    private HashMap<String, Byte> results;
    private byte[] pattern;

    public WordSolver(Context context) {
        this.context = context;
    }

    /**
     * Each record is the word's letters in reverse order followed by one byte below 'a' holding
     * its source mask, e.g. "crane" from source 1 is stored as e, n, a, r, c, then 1. With
     * stopAtLimit, reading ends once maxResults distinct words are found.
     */
    private void readWords(boolean stopAtLimit, InputStream in) {
        int length;
        byte[] data;

        try {
            length = in.available();
            data = new byte[length];

            in.read(data);
            in.close();
        } catch (IOException e) {
            Log.e("WordleSolver", "Cannot read word list.", e);
            throw new RuntimeException("Cannot read word list.");
        }

        int i = 0;

        // Reused for every record; new String copies it before storing.
        byte[] word = new byte[wordLength];

        while(i < length) {
            // Letters are stored in reverse order, followed by a byte holding the source mask
            int j = wordLength;
            byte packed;
            do {
                packed = data[i++];
                // The first byte below 'a' ends the record and becomes its mask; a record must
                // hold exactly wordLength letters to fill word.
                if(packed >= 'a')
                    word[--j] = packed;
                else
                    break;
            } while(true);
            // Records whose source bits do not overlap the selected mask are skipped.
            if((packed & letterMask) != 0) {
                boolean isMatch = true;
                if(!anagram) {
                    boolean exactMatch = true;
                    for (j = 0; j < wordLength; j++) {
                        // '?' matches any letter, e.g. pattern "c?ane" matches "crane".
                        if (word[j] != pattern[j] && pattern[j] != '?') {
                            exactMatch = false;
                            break;
                        }
                    }
                    isMatch = exactMatch;
                } else {
                    // Each letter beyond its pattern count uses one wildcard. Pattern "ae??" and
                    // word "area": the second a and the r use the two wildcards, so it matches.
                    int usedWildcards = 0;
                    byte[] wordLetterCounts = new byte[26];
                    for (j = 0; j < wordLength; j++) {
                        int c = word[j] - 'a';
                        if (++wordLetterCounts[c] > letterCounts[c]) {
                            usedWildcards++;
                            if (usedWildcards > wildcardCount) {
                                isMatch = false;
                                break;
                            }
                        }
                    }
                }
                if(isMatch) {
                    String wordStr = new String(word);
                    // A word found again, such as in the personal list, merges its mask instead of
                    // counting twice, so duplicates do not use up the cap; this still happens
                    // after the cap is reached.
                    if(results.containsKey(wordStr)) {
                        packed |= results.get(wordStr);
                        results.put(wordStr, packed);
                    } else
                    if(foundCount < maxResults) {
                        results.put(wordStr, packed);
                        foundCount++;
                        // Reaching the cap records it; reading stops only when the caller passed
                        // stopAtLimit.
                        if(foundCount == maxResults) {
                            matchLimit = foundCount;
                            if(stopAtLimit)
                                return;
                        }
                        // A pattern without '?' can match just one word, so reading of this list
                        // ends once it is found.
                        if(exactOnly)
                            break;
                    }
                }
            }
        }
    }

    private void prepare() {
		// Read on each search, so a changed limit applies to the next one.
		maxResults = SolverSettings.getWordLimit(context);

        results = new HashMap<String, Byte>();

        wordLength = pattern.length;
        wildcardCount = 0;
        letterCounts = new byte[26];

        if(!anagram) {
            exactOnly = true;
            for(int i = 0; i < wordLength; i++) {
                if (pattern[i] == '?') {
                    exactOnly = false;
                    break;
                }
            }
        } else {
            // Anagrams can match many words, so reading never ends early on the first match.
            exactOnly = false;
            for(int i = 0; i < wordLength; i++) {
                if(pattern[i] == '?') {
                    wildcardCount++;
                } else {
                    letterCounts[pattern[i] - 'a']++;
                }
            }
        }

        foundCount = 0;
        matchLimit = -1;

        // The bundled list is skipped when only the personal list is selected.
        if (!SolverSettings.isOnlyPersonal(context)) {
            try {
                // First, read the bundled word list
                readWords(true, context.getAssets().open(String.format("wordlists/%d.dat", wordLength)));
            } catch (IOException e) {
                Log.e("WordleSolver", "Cannot read word list.", e);
                throw new RuntimeException("Cannot read word list.");
            }
        }

        if(SolverSettings.isPersonalWordList(context)) {
            try {
                // Next, read the personal word list
                readWords(SolverSettings.isOnlyPersonal(context), context.openFileInput(PersonalWordList.fileNameFor(wordLength)));
            } catch(FileNotFoundException e) {
                // The personal word list may not exist
            }
        }
    }

    public Bundle solve(String word, ArrayList<String> excludes, ArrayList<LetterHint> hints, boolean anagram) {
        letterMask = SolverSettings.getSelectedMask(context);
        this.anagram = anagram;
        // getBytes uses the default charset; the pattern has to be lowercase a to z and '?', since
        // other letters index outside letterCounts in anagram mode.
        pattern = word.getBytes();

        prepare();

        Bundle data = new Bundle();
        data.putString("wordle.solver.unlimited.word", word);
        data.putBoolean("wordle.solver.unlimited.anagram", this.anagram);
        data.putInt("wordle.solver.unlimited.limit", matchLimit);

        ArrayList<String> matches = new ArrayList<>(results.keySet());

        Collections.sort(matches);

        // Remove all words containing excluded letters from possible results
        Iterator<String> it = matches.iterator();
        while(it.hasNext()) {
            String maybe = it.next();
            for(String exclude : excludes) {
                if(maybe.contains(exclude)) {
                    it.remove();
                    break;
                }
            }
        }

        // Remove the words of the ignore list
        Cursor ignored = context.getContentResolver().query(IgnoreListContentProvider.CONTENT_URI,
                new String[]{"word"}, null, null, null);
        // List.remove drops one occurrence, which is enough because the matches came from map keys
        // and are distinct.
        while(ignored.moveToNext()) {
            matches.remove(ignored.getString(0));
        }
        ignored.close();

        // Keep only words that contain each hinted letter, but not at the hinted position
        it = matches.iterator();
        while(it.hasNext()) {
            String nextWord = it.next();
            for(LetterHint hint : hints) {
                boolean doesntContain = !nextWord.contains(hint.getLetter());
                // indexOf gives the first occurrence, so a word stays only if it has the letter
                // and its first one is not at the hinted position: hint 'a' at 1 keeps "crane" (a
                // at 2) and removes "bacon" (a at 1).
                boolean notAtPosition = !(nextWord.indexOf(hint.getLetter()) == hint.getPosition());

                if(doesntContain || !notAtPosition) {
                    it.remove();
                    break;
                }
            }
        }

        // Sized after the filters, so it stays as long as the results list.
        byte[] sources = new byte[matches.size()];
        int i = 0;
        for(String s : matches) {
            // Each entry is the merged source mask of the word at the same position in matches.
            sources[i++] = results.get(s);
        }

        data.putStringArrayList("wordle.solver.unlimited.results", matches);
        data.putByteArray("wordle.solver.unlimited.sources", sources);

        return data;
    }

    @SuppressWarnings("SameParameterValue")
    boolean hasMatches(String word) {
        // Searches every source in exact mode, where a pattern without '?' stops at its one word.
        letterMask = SolverSettings.getAllMask(context);
        anagram = false;
        pattern = word.getBytes();

        prepare();

        // True if any word matched, including the case where the cap was reached.
        return results.size() != 0;
    }
}
