/*
 * Builds a preference screen in code from the loaded dictionaries. Each dictionary gets a
 * checkbox, grouped under a built-in heading until a personal dictionary starts a personal
 * heading. After them comes an entry that opens the personal list editor, tied to the personal
 * checkbox. While the fragment is resumed, it listens for preference changes and stores the
 * bitwise OR of the checked dictionaries' index values under "all_word_lists". It re-checks the
 * box that changed if that would leave none checked.
 */
package wordle.solver.unlimited.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import java.util.ArrayList;

import word.solver.unlimited.R;

import wordle.solver.unlimited.Dictionary;

/**
 * The fragment for choosing which word lists to use.
 */
public class WordListsFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ArrayList<Dictionary> wordLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wordLists = Dictionary.loadDictionaries(getActivity());

        // create all the preferences
        PreferenceScreen mainScreen = getPreferenceManager().createPreferenceScreen(getActivity());

        PreferenceCategory prefCat = new PreferenceCategory(getActivity());
        prefCat.setTitle(R.string.cat_builtin);
        mainScreen.addPreference(prefCat);

        // Holds the key of the last personal dictionary seen, or stays null if none is personal.
        String depend = null;
        for (Dictionary dict: wordLists) {
            dict.preference = new CheckBoxPreference(getActivity());
            // The default applies only while nothing is yet stored under the dictionary's key.
            dict.preference.setDefaultValue(dict.isDefault);
            dict.preference.setTitle(dict.name);
            dict.preference.setSummary(getString(R.string.msg_dictionary_desc, dict.description,
                                            dict.getWordCount(getActivity())));
            dict.preference.setKey(dict.key);
            // The personal heading is added before this checkbox, so the personal dictionary and
            // every dictionary after it fall under that heading.
            if (dict.isPersonal) {
                depend = dict.key;
                prefCat = new PreferenceCategory(getActivity());
                prefCat.setTitle(R.string.cat_personal);
                mainScreen.addPreference(prefCat);
            }
            mainScreen.addPreference(dict.preference);
        }

        PreferenceScreen editorScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        // The editor is opened by implicit intent action, resolved by the system when the entry is
        // tapped.
        editorScreen.setIntent(new Intent().setAction("wordle.solver.unlimited.PERSONAL"));
        editorScreen.setTitle(R.string.title_personal_edit);
        editorScreen.setSummary(R.string.summary_personal_edit);
        mainScreen.addPreference(editorScreen);
        setPreferenceScreen(mainScreen);
        // With depend still null, the editor entry is tied to no checkbox.
        editorScreen.setDependency(depend);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so changes are handled only while the fragment is
        // in front.
        getPreferenceScreen().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(this);

        // update the summary values for dictionaries
        for (Dictionary dict: wordLists) {
            // Only personal word counts are recomputed on return, since the personal list is the
            // one edited from this screen.
            if (dict.isPersonal) {
                dict.preference.setSummary(getString(R.string.msg_dictionary_desc,
                                    dict.description, dict.getWordCount(getActivity())));
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Writing "all_word_lists" below fires this listener again, and this early return stops
        // that write from being processed.
        if (key.equals("all_word_lists")) {
            return;
        }

        // Combines the flags of the checked dictionaries. With checked dictionaries whose index
        // values are 1 and 4, combinedId becomes 1 | 4 = 5.
        int combinedId = 0;
        for (Dictionary dict: wordLists) {
            if (dict.preference.isChecked()) {
                combinedId |= dict.index;
            }
        }

        // Zero means nothing is checked. The box named by key is then set checked again, which
        // stores the value and fires this listener once more with a nonzero result. If key matches
        // no dictionary, nothing is re-checked, but the toast still appears.
        if (combinedId == 0) {
            // check atleast one
            for (Dictionary dict: wordLists) {
                if (dict.key.equals(key)) {
                    dict.preference.setChecked(true);
                    break;
                }
            }
            Toast.makeText(getActivity(), R.string.error_no_lists, Toast.LENGTH_LONG).show();
        } else {
            // apply() saves asynchronously, and the change callback it causes is ignored by the
            // check at the top.
            sharedPreferences.edit().putInt("all_word_lists", combinedId).apply();
        }
    }
}
