/*
 * Checks the migration that turns the word_list_english and word_list_personal checkboxes into the
 * all_word_lists bit mask, where 1 is English and 2 is personal. Starting MainActivity runs the
 * migration when it is needed, and SolverSettings.migrate can be called directly.
 */
package wordle.solver.unlimited;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import wordle.solver.unlimited.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SolverSettingsTest {

    @Test
    public void migrationDerivesMaskFromCheckboxes() {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        // With no checkbox and no mask stored, there is nothing to migrate.
        assertFalse(SolverSettings.needsMigration(c));
        // An unset checkbox counts as its list's default (English on).
        p.edit().putBoolean("word_list_personal", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // English on by default (1) plus personal (2) gives 3.
        assertEquals(3, p.getInt("all_word_lists", 0));
        assertFalse(SolverSettings.needsMigration(c));

        // Removing the mask while a checkbox is stored makes migration due again. English off
        // leaves only personal, 2.
        p.edit().remove("all_word_lists").putBoolean("word_list_english", false).commit();
        assertTrue(SolverSettings.needsMigration(c));
        SolverSettings.migrate(c);
        assertEquals(2, p.getInt("all_word_lists", 0));
    }
}
