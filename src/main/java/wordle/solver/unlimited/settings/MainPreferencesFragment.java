package wordle.solver.unlimited.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import java.util.HashMap;

import word.solver.unlimited.R;

import wordle.solver.unlimited.SolverSettings;

/**
 * The main fragment for the settings screen.
 * It has various kinds of settings for the general behavior of this application.
 */
public class MainPreferencesFragment extends BasePreferenceFragment {

    private Preference wordLimitPref;
    private Preference definerPref;
    private CheckBoxPreference suggestionsPref;
    private CheckBoxPreference spacesPref;

    /**
     * Maps a stored definer URL to the name shown in the summary.
     */
    private HashMap<String, String> definerNamesByUrl;

    /**
     * Update the summary to indicate whether the "Show spaces" preference is available.
     * The option is to show a summary when the checkbox is enabled or disabled.
     */
    private void updateSpacesSummary(boolean checked) {
        // With suggestions on, the two states get different summaries; with them off, both show
        // the same text.
        if (checked) {
            spacesPref.setSummaryOn(R.string.summary_spaces_preference_on);
            spacesPref.setSummaryOff(R.string.summary_spaces_preference_off);
        } else {
            spacesPref.setSummaryOn(R.string.summary_spaces_preference_never);
            spacesPref.setSummaryOff(R.string.summary_spaces_preference_never);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load the preference information from preferences.xml file
        addPreferencesFromResource(R.xml.preferences);

        // store the definer names in a hash map, so that we show the actual names on the summary
        // information when the preference value changes
        final String[] definerNames = getResources().getStringArray(R.array.definer_names);
        final String[] definerUrls = getResources().getStringArray(R.array.definer_urls);
        definerNamesByUrl = new HashMap<>();
        // The two arrays are paired by index. definer_urls must be at least as long as
        // definer_names.
        for (int i = 0; i < definerNames.length; i++) {
            definerNamesByUrl.put(definerUrls[i], definerNames[i]);
        }

        // initialize some of the preferences
        wordLimitPref = getPreferenceScreen().findPreference("wordlimit");
        definerPref = getPreferenceScreen().findPreference("definer");
        suggestionsPref = (CheckBoxPreference)getPreferenceScreen().findPreference("suggestions");
        spacesPref = (CheckBoxPreference)getPreferenceScreen().findPreference("spaces");
    }

    @Override
    public void onPause() {
        super.onPause();

        // un-register the preference change listeners
        wordLimitPref.setOnPreferenceChangeListener(null);
        definerPref.setOnPreferenceChangeListener(null);
        suggestionsPref.setOnPreferenceChangeListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // show the summary for the word limit, when there is a change
        wordLimitPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the new value be stored.
                preference.setSummary(getString(R.string.summary_wordlimit_preference, newValue));
                return true;
            }
        });
        // The listener fires only on change, so the current value is shown here.
        wordLimitPref.setSummary(getString(R.string.summary_wordlimit_preference,
                                    String.valueOf(SolverSettings.getWordLimit(getActivity()))));

        // show the summary for the definer, when there is a change. In this case, we have to
        // make sure that the text becomes the actual name of the new definer.
        definerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(getString(R.string.summary_define_preference,
                                                definerNamesByUrl.get(newValue)));
                return true;
            }
        });
        // show the summary for the default definer
        definerPref.setSummary(getString(R.string.summary_define_preference,
                                         definerNamesByUrl.get(SolverSettings.getDefiner(getActivity()))));

        // the summary for "show spaces" should be changeable depending on whether "suggestions"
        // is enabled
        suggestionsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the value is stored, so isChecked() would still report
                // the old state; newValue is the pending one.
                updateSpacesSummary((Boolean)newValue);
                return true;
            }
        });
        updateSpacesSummary(suggestionsPref.isChecked());
    }
}
