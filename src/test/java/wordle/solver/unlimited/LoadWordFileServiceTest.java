/*
 * Tests the word-file import service. A file URI in the start intent, or an unfinished import
 * recorded in preferences, makes the service read the file off the test thread. It stores the
 * words by length in files named "<length>.dat" and stops itself with a notification under id 1.
 * importResult waits for that stop, checks that the pending import was cleared, and returns the
 * notification title joined to the results extra of its content intent, so each case compares one
 * string. The second test covers the retry count kept in import_count.
 */
package wordle.solver.unlimited;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LoadWordFileServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Waits for the import thread to end; returns its notification. */
    static Notification awaitStop(Service service) throws InterruptedException {
        NotificationManager m = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 times, 50 ms apart (about 5 s), until the service has called stopSelf.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        // Idling runs work the service posted to the main thread before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(m).getNotification(1);
    }

    private final Context c = RuntimeEnvironment.getApplication();

    private String importResult(Intent start, int flags) throws InterruptedException {
        ServiceController<LoadWordFileService> service = Robolectric.buildService(LoadWordFileService.class, start).create();
        // A null intent builds the service with only onCreate, which is how an import saved in
        // preferences resumes without a start command.
        if (start != null) {
            service.startCommand(flags, 1);
        }
        Notification n = awaitStop(service.get());
        // Success, failure and abort all clear the saved import file.
        assertNull(SolverSettings.getImportFile(c));
        ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        return shadowOf(n).getContentTitle() + ": " + shadowOf(n.contentIntent).getSavedIntent()
                .getStringExtra("wordle.solver.unlimited.results");
    }

    private ArrayList<String> solve(String pattern) {
        return new WordSolver(c).solve(pattern, new ArrayList<>(), new ArrayList<>(), false)
                .getStringArrayList("wordle.solver.unlimited.results");
    }

    @Test
    public void splitsWordsSkipsBadOnesAndWritesSolverFormat() throws Exception {
        String long64 = "ab".repeat(32);
        File f = tmp.newFile("w.txt");
        // Splitting at spaces, tabs and newlines gives 8 tokens. Apple, apply, APPLY, cat and the
        // 64-letter word are stored (5). a1ple, café and the 65-letter token are skipped (3), so
        // 64 letters is the longest length kept.
        Files.write(f.toPath(), ("Apple apply\tAPPLY a1ple caf\u00e9 cat\n" + long64 + "c " + long64)
                .getBytes(StandardCharsets.UTF_8));
        String result = importResult(new Intent(c, LoadWordFileService.class)
                .putExtra("wordle.solver.unlimited.file", Uri.fromFile(f)), 0);
        assertEquals("Import complete: w.txt: 5 words stored, 3 skipped.", result);
        assertEquals(5, SolverSettings.getPersonalCount(c));
        // Only lengths 3, 5 and 64 occur, so exactly those three files are written.
        assertEquals("[3.dat, 5.dat, 64.dat]", new TreeSet<>(Arrays.asList(c.fileList())).toString());

        // Mask 2 selects only the personal list, so solve results come from this import alone.
        PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putBoolean("word_list_personal", true).putInt("all_word_lists", 2).commit();
        // APPLY counted among the 5 stored words, yet apply is listed once.
        assertEquals("[apple, apply]", solve("?????").toString());
        assertEquals("[cat]", solve("c?t").toString());
        // Turning each b into ? gives a 64-letter pattern that matches only the stored long word.
        assertEquals("[" + long64 + "]", solve(long64.replace('b', '?')).toString());
    }

    @Test
    public void unreadableFileFailsAndFourthTryAborts() throws Exception {
        // The URI points to a file that is never created.
        String missing = Uri.fromFile(new File(tmp.getRoot(), "gone.txt")).toString();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        // An unfinished import resumes on create; the third try still runs.
        p.edit().putString("import_file", missing).putInt("import_count", 2).commit();
        // With a saved count of 2 the read is attempted, and it fails with the file error text.
        assertTrue(importResult(null, 0).startsWith(
                "Import failed: gone.txt could not be imported: java.io.FileNotFoundException"));

        p.edit().putString("import_file", missing).putInt("import_count", 3).commit();
        // With a saved count of 3 the service gives up without reading and reports the number of
        // tries.
        assertEquals("Import failed: gone.txt could not be imported after 3 tries.", importResult(null, 0));

        // The system redelivers the start of an import that crashed: the count holds, no fifth try.
        p.edit().putString("import_file", missing).putInt("import_count", 3).commit();
        assertEquals("Import failed: gone.txt could not be imported after 3 tries.", importResult(
                new Intent(c, LoadWordFileService.class).putExtra("wordle.solver.unlimited.file", Uri.parse(missing)),
                Service.START_FLAG_REDELIVERY));
    }
}
