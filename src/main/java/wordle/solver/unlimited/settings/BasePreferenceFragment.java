package wordle.solver.unlimited.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Base of the settings fragments: once the preference list is on screen, shows the preferences
 * whose keys were passed with PreferenceShower.putKeys.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PreferenceShower.startShowing(this);
    }
}
