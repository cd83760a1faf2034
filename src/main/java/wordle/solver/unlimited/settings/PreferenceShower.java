package wordle.solver.unlimited.settings;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import word.solver.unlimited.R;

/**
 * The helper class for showing particular preference items when going to the settings screen.
 *
 * It assumes we are showing the settings in a ListView and will do animation on each of the
 * items under a certain preference hierarchy.
 */
public class PreferenceShower implements Runnable {

    /**
     * Extra name, qualified with the class name so it cannot collide with other extras.
     */
    private static final String INTENT_KEYS = "wordle.solver.unlimited.settings.PreferenceShower.keys";

    private BasePreferenceFragment fragment;
    private ArrayList<String> pendingKeys;
    /**
     * Limits the hint toast to once per shower, even when several preferences match.
     */
    private boolean hintShown;

    PreferenceShower(BasePreferenceFragment fragment, ArrayList<String> keys) {
        this.fragment = fragment;
        // Copied so that removing keys in run() leaves the caller's list untouched.
        pendingKeys = new ArrayList<>(keys);
        hintShown = false;
    }

    public static void putKeys(Intent intent, ArrayList<String> keys) {
        intent.putStringArrayListExtra(INTENT_KEYS, keys);
    }

    private static ArrayList<String> takeKeys(Activity activity) {
        Intent intent = activity.getIntent();
        ArrayList<String> keys = intent.getStringArrayListExtra(INTENT_KEYS);
        // clear the keys from the intent so that they are only used once
        intent.putStringArrayListExtra(INTENT_KEYS, null);
        return keys;
    }

    /**
     * Set up the preference fragment so that particular preference items will be shown
     * in a nice animation when going to the settings screen. Will have no effect if
     * putKeys() was not called before.
     */
    static void startShowing(BasePreferenceFragment fragment) {
        ArrayList<String> keys = takeKeys(fragment.getActivity());
        if (keys != null) {
            // start the animation
            fragment.getListView().post(new PreferenceShower(fragment, keys));
        }
    }

    private void showHintToast() {
        if (!hintShown) {
            Toast t = Toast.makeText(fragment.getActivity(), fragment.getString(R.string.show_me_toast),
                                     Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            hintShown = true;
        }
    }

    @Override
    public void run() {
        // Each screen consumes the first key; the remaining keys are passed on to a child screen.
        String progressKey = pendingKeys.remove(0);
        final ListView listView = fragment.getListView();
        final PreferenceScreen mainScreen = fragment.getPreferenceScreen();
        // check if this can be matched to some preference
        for (int i = 0; i < mainScreen.getPreferenceCount(); i++) {
            final Preference pref = mainScreen.getPreference(i);
            // The key is used as a regular expression. The loop does not stop, so every matching
            // preference is animated.
            if (pref.hasKey() && pref.getKey().matches(progressKey)) {
                listView.setSelection(i);

                if (i < listView.getFirstVisiblePosition() || i > listView.getLastVisiblePosition()) {
                    // Not yet scrolled to the item we are animating: try again after the scroll.
                    pendingKeys.add(0, progressKey);
                    listView.post(this);
                    return;
                }

                // Child views are indexed from the first visible row. For example, i = 7 with
                // first visible 5 gives child 2.
                final View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
                final int position = i;
                Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.shake);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (pref instanceof CheckBoxPreference) {
                            showHintToast();
                            return;
                        }
                        if (pref instanceof PreferenceScreen) {

                            // open up the child preference screen
                            Intent intent = pref.getIntent();
                            // Remaining keys travel to the child screen, and the hint is shown
                            // only at the last level.
                            if (pendingKeys.size() > 0) {
                                putKeys(intent, pendingKeys);
                            } else {
                                showHintToast();
                            }
                            fragment.getActivity().startActivity(intent);
                            return;
                        }
                        // The position is also passed as the item id.
                        mainScreen.onItemClick(listView, view, position, position); // for other preferences, simulate clicking
                        showHintToast();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(anim);
            }
        }
    }
}
