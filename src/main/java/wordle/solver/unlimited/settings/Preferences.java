/*
 * Runs the settings screen. onCreate colours the status bar, sets up a toolbar whose back arrow
 * calls onBackPressed, and places a MainPreferencesFragment in the settings container. The options
 * menu adds a reset item. Choosing it shows ResetPreferencesDialog, and confirming that dialog
 * calls resetPreferences back on this activity. resetPreferences wipes the stored settings,
 * reapplies the XML defaults, deletes the ignore list, opens PersonalWordList with a reset flag
 * and closes this screen.
 */
package wordle.solver.unlimited.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import word.solver.unlimited.R;

import wordle.solver.unlimited.PersonalWordList;
import wordle.solver.unlimited.content.IgnoreListContentProvider;
import wordle.solver.unlimited.dialog.ConfirmDialog;

/**
 * The activity for the preference screen.
 */
public class Preferences extends AppCompatActivity {

    /**
     * Used both to add the reset item and to recognise it when selected, so it must not clash with
     * any other item id in this menu.
     */
    private static final int RESET_MENU_ID = 1;

    /**
     * Assigned by ButterKnife.bind in onCreate, so it stays null until that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void resetPreferences() {
        // commit() writes synchronously, so the clear is done before the defaults below are
        // written. setDefaultValues with readAgain true then rewrites every default from the
        // preferences XML, even though defaults were applied once before.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
        // A null selection and null arguments are passed, so the delete covers the whole ignore
        // list URI as the content provider handles it.
        getContentResolver().delete(IgnoreListContentProvider.CONTENT_URI, null, null);

        // The "reset_to_default" extra is the signal PersonalWordList reads. finish() removes this
        // screen, so Back does not return to settings that no longer hold what they showed.
        Intent i = new Intent(this, PersonalWordList.class);
        i.putExtra("reset_to_default", true);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        //make status bar same color as the action bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_green));
        }

        // load the layout and set up the toolbar
        setContentView(R.layout.settings);
        // Must follow setContentView, because binding looks up R.id.toolbar in the layout that was
        // just inflated.
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.menu_preferences);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> Preferences.this.onNavigationClick(v));

        // load the main fragment
        MainPreferencesFragment mainPreferencesFragment = new MainPreferencesFragment();
        // replace swaps out whatever fragment is already in the container, so only one main
        // fragment is shown there.
        getFragmentManager().beginTransaction().replace(R.id.settings_go_here,
                mainPreferencesFragment, "SettingsFragment").commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true below is what makes the menu, with this reset item, appear.
        menu.add(Menu.NONE, RESET_MENU_ID, Menu.NONE, R.string.menu_reset)
            .setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == RESET_MENU_ID) {
            ResetPreferencesDialog.newInstance().show(getFragmentManager(), "resetPreferencesDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // the dialog for reset the preferences
    public static class ResetPreferencesDialog extends ConfirmDialog {

        static ResetPreferencesDialog newInstance() {
            return new ResetPreferencesDialog();
        }

        /**
         * Casts the host to Preferences, so this dialog works only when shown from that activity.
         */
        @Override
        public void onConfirmed() {
            ((Preferences)getActivity()).resetPreferences();
        }

        @Override
        protected String getMessage() {
            return getString(R.string.dialog_reset_settings);
        }

        @Override
        protected int getTitle() {
            return R.string.dialog_reset_settings_title;
        }
    }
}
