/*
 * Static accessors over the app's default shared preferences, plus three word-list masks computed
 * from the dictionaries XML. loadMasks builds the all, default and personal masks by OR-ing each
 * dictionary's index, caching them in static fields once per process. The selected mask is read
 * from the all_word_lists preference and falls back to the default mask; needsMigration and
 * migrate create that preference from per-list checkbox values when it is absent. The setters each
 * write one key through apply, which is asynchronous on disk.
 */
package wordle.solver.unlimited;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class SolverSettings {
    private static byte allMask;
    private static byte defaultMask;
    private static byte personalMask;
    /**
     * Set only after all three masks are computed and never reset.
     */
    private static boolean loaded;

    static byte getAllMask(Context context) {
        loadMasks(context);
        return allMask;
    }

    private static int getDefaultMask(Context context) {
        loadMasks(context);
        return defaultMask;
    }

    public static String getDefiner(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("definer", "");
    }

    /**
     * The cast keeps the low eight bits to fit the byte masks; the default mask is used when
     * nothing was stored.
     */
    static byte getSelectedMask(Context context) {
        return (byte)PreferenceManager.getDefaultSharedPreferences(context).getInt("all_word_lists", getDefaultMask(context));
    }

    static int getImportCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("import_count", 0);
    }

    public static String getImportFile(Context context) {
        // null when no import file was stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("import_file", null);
    }

    static int getPersonalCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("personal_count", 0);
    }

    static byte getPersonalMask(Context context) {
        loadMasks(context);
        return personalMask;
    }

    public static boolean isSpaces(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("spaces", true);
    }

    /**
     * Stored as text by the settings screen; an emptied field counts as 50000.
     */
    public static int getWordLimit(Context context) {
        String limit = PreferenceManager.getDefaultSharedPreferences(context).getString("wordlimit", "50000");
        // Non-numeric text such as "abc" makes Integer.parseInt throw NumberFormatException.
        return limit.isEmpty() ? 50000 : Integer.parseInt(limit);
    }

    public static boolean isSuggestions(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("suggestions", false);
    }

    static boolean isPersonalWordList(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("word_list_personal", false);
    }

    static boolean isOnlyPersonal(Context context) {
        // Exact equality, e.g. personal mask 4: selected 4 gives true, while 4 plus another list
        // at 1 gives 5 and false.
        return getSelectedMask(context) == getPersonalMask(context);
    }

    /**
     * The selected-lists mask is derived from the word_list_<key> checkboxes and written only when
     * one changes, so settings that hold checkbox values but no mask need it written.
     */
    public static boolean needsMigration(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An existing mask means there is nothing to convert.
        if (prefs.contains("all_word_lists")) {
            return false;
        }
        // Any stored checkbox key means there are values to convert; a fresh install has none,
        // returns false and getSelectedMask uses the default mask.
        for (final Dictionary dictionary : Dictionary.loadDictionaries(context)) {
            if (prefs.contains(dictionary.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the mask of the checked lists; an unset checkbox counts as its list's default.
     */
    public static void migrate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int mask = 0;
        for (final Dictionary dictionary : Dictionary.loadDictionaries(context)) {
            // Example: lists with index 1 and 2, the first checked and the second unset but
            // default, give mask 3.
            if (prefs.getBoolean(dictionary.key, dictionary.isDefault)) {
                mask |= dictionary.index;
            }
        }
        prefs.edit().putInt("all_word_lists", mask).apply();
    }

    private static void loadMasks(Context context) {
        if(loaded) {
            return;
        }

        // Reset before OR-ing so the masks hold only the current dictionaries' bits.
        defaultMask = 0;
        allMask = 0;
        personalMask = 0;

        final ArrayList<Dictionary> dictionaries = Dictionary.loadDictionaries(context);

        for(final Dictionary dictionary : dictionaries) {
            allMask |= dictionary.index;
            if(dictionary.isDefault) {
                defaultMask |= dictionary.index;
            }
            if(dictionary.isPersonal) {
                personalMask |= dictionary.index;
            }
        }

        loaded = true;
    }

    static void setImportCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).
            edit().putInt("import_count", count).apply();
    }

    static void setImportFile(Context context, String file) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putString("import_file", file).apply();
    }

    static void setPersonalCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putInt("personal_count", count).apply();
    }
}
