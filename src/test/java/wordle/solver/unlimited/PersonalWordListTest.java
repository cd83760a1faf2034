/*
 * Exercises the PersonalWordList screen together with LoadWordFileService. The import button opens
 * a document picker, the picked URI starts the service, and the screen follows progress through a
 * bound service connection and a main-thread poller. The test wires the binding by hand, runs the
 * service's start command itself, and then plays the system's disconnect to make the screen show
 * its result dialog. Clearing afterwards removes every stored word file and resets the personal
 * count.
 */
package wordle.solver.unlimited;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import word.solver.unlimited.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalWordListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application c = RuntimeEnvironment.getApplication();

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ArrayList<String> solve(String pattern) {
        return new WordSolver(c).solve(pattern, new ArrayList<>(), new ArrayList<>(), false)
                .getStringArrayList("wordle.solver.unlimited.results");
    }

    @Test
    public void importsPickedFileThenClears() throws Exception {
        File f = tmp.newFile("words.txt");
        // Four tokens: Hello, zyxwv and crane are stored, and ab1cd is skipped for its digit,
        // giving "3 words stored, 1 skipped".
        Files.write(f.toPath(), "Hello zyxwv\nab1cd crane\n".getBytes());
        // Mask 3 searches English and personal words together, so zyxwv is found next to the
        // built-in list.
        PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putBoolean("word_list_personal", true).putInt("all_word_lists", 3).commit();
        // The service as the system would run it; the screen binds to its binder.
        ServiceController<LoadWordFileService> service = Robolectric.buildService(LoadWordFileService.class).create();
        ComponentName name = new ComponentName(c, LoadWordFileService.class);
        // Registering the service's binder makes the screen's bindService connect to this same
        // instance.
        shadowOf(c).setComponentNameAndServiceForBindService(name, service.get().onBind(null));
        ActivityController<PersonalWordList> screen = Robolectric.buildActivity(PersonalWordList.class).setup();
        PersonalWordList a = screen.get();
        shadowOf(c).clearStartedServices(); // the screen's bind is listed too

        a.findViewById(R.id.import_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("text/*", picker.intent.getType());
        // The screen takes the picker's answer under request code 2, so the result below must use
        // it.
        assertEquals(2, picker.requestCode);
        // Delivering the result directly stands in for the user picking the file.
        a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The start intent the screen sent is handed to the controller, which runs onStartCommand
        // with it.
        service.withIntent(shadowOf(c).getNextStartedService()).startCommand(0, 1);
        Notification n = LoadWordFileServiceTest.awaitStop(service.get());
        // 200 ms lets the poller run at least once after the service has finished, so it shows
        // 100%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Loading words.txt", text(a, R.id.file_name));
        assertEquals("100%", text(a, R.id.percent_complete));
        // Leaving the screen stops the progress poller; coming back starts it again.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // A zero next-task time means nothing is queued on the main looper, so the poller is no
        // longer posted.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        screen.resume();
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(c.getString(R.string.import_complete), shadowOf(n).getContentTitle());

        // The system reports the stopped service to the screen, which shows the result.
        shadowOf(c).getBoundServiceConnections().get(0).onServiceDisconnected(name);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shows the same summary that the service put in its results.
        assertEquals("words.txt: 3 words stored, 1 skipped.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, SolverSettings.getPersonalCount(c));
        // zyxwv comes only from the import, so finding it proves the stored file is searched.
        assertEquals("[zyxwv]", solve("zyxw?").toString());

        a.findViewById(R.id.clear_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing goes through a confirmation, so nothing is deleted until its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every word file in app storage is gone, not only the five-letter one.
        assertEquals(0, c.fileList().length);
        assertEquals(0, SolverSettings.getPersonalCount(c));
        assertEquals("[]", solve("zyxw?").toString());
    }
}
