/*
 * Imports a user-chosen text file of words into per-length personal word files on a background
 * thread. It reports through a notification and the bound ILoadWordFileService interface.
 * onStartCommand stores a new file URI with a zero retry count in SolverSettings and calls
 * startImport; onCreate resumes any file still stored there, and startImport gives up after three
 * attempts for one file. ImportThread lowercases letter runs and groups words by length, writing
 * each as its new suffix reversed plus a mask byte. It then appends those buffers to app files and
 * adds the word count to the personal total.
 */
package wordle.solver.unlimited;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.HashMap;
import java.util.Map;

import word.solver.unlimited.R;

public class LoadWordFileService extends Service {

    /**
     * startImport proceeds only from STATUS_DEFAULT; the thread moves status to FINISHED or
     * CANCELLED, and nothing here sets it back to default.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_RUNNING = 1;
    private static final int STATUS_CANCELLED = 2;
    private static final int STATUS_FINISHED = 3;

    /**
     * Percent of the file read, 0 to 100, written by ImportThread after each buffer and read
     * through getProgress.
     */
    private int progress;
    /**
     * Volatile because cancel() runs on a binder thread while ImportThread reads the field between
     * buffers.
     */
    private volatile int status;
    private String resultMessage;
    private Uri fileUri;
    private String fileName;
    private final ILoadWordFileService.Stub binder = new ILoadWordFileService.Stub() {
        @Override
        public String getWordListName() throws RemoteException {
            return fileName;
        }

        @Override
        public void cancel() throws RemoteException {
            // Only sets the flag; the import stops after the buffer being read, and no word file
            // is written for a cancelled import.
            status = STATUS_CANCELLED;
        }

        @Override
        public int getProgress() throws RemoteException {
            return progress;
        }

        @Override
        public String getStatusMessage() throws RemoteException {
            return resultMessage;
        }
    };

    /**
     * Clearing the stored file keeps a later onCreate from resuming this import.
     */
    private void resetImportState() {
        SolverSettings.setImportFile(this, null);
        SolverSettings.setImportCount(this, 0);
        fileUri = null;
    }

    @SuppressLint("Range")
    private String getFileName(Uri uri) {
        // A file URI gives its last path segment; otherwise the display-name column is queried,
        // and any exception or null name falls back to the unknown_file string.
        if (uri.getScheme().equals("file")) return uri.getLastPathSegment();
        String result = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return result != null ? result : getString(R.string.unknown_file);
    }

    private void showNotification(int icon, String title, String text, String resultMessage) {

        // The last argument is kept for getStatusMessage and passed to PersonalWordList in the
        // results extra.
        this.resultMessage = resultMessage;

        Intent intent = new Intent(this, PersonalWordList.class);
        intent.putExtra("wordle.solver.unlimited.results", resultMessage);
        // FLAG_UPDATE_CURRENT puts the newest results extra into an existing pending intent, and
        // notification id 1 makes each call replace the previous notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = new Notification.Builder(getApplicationContext())
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .getNotification();

        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, n);
    }

    private void startImport() {

        // Set before the status check, so getWordListName reports the file even when the call
        // returns early.
        fileName = getFileName(fileUri);

        int importCount = SolverSettings.getImportCount(this);

        if (status != STATUS_DEFAULT) {
            Log.e("WordleSolver", "Attempt to start load while load in status " + status);
            return;
        }

        // The attempt is counted and stored before the thread runs, so a process killed mid-import
        // resumes in onCreate with the raised count. Example: a new file stores 0, and runs raise
        // it to 1, 2 and 3. The fourth start finds 3 and aborts, so a file gets three attempts.
        if (importCount < 3) {
            SolverSettings.setImportCount(this, importCount + 1);
        } else {
            Log.w("WordleSolver", "Aborting load.  Has already been tried " + importCount + " times");
            String file = fileUri.getLastPathSegment();
            showNotification(android.R.drawable.stat_sys_warning,
                    getString(R.string.import_failed),
                    getString(R.string.import_failed_file, file),
                    getString(R.string.import_failed_retries, file, importCount));
            resetImportState();
            stopSelf();
            return;
        }

        progress = 0;
        // Set before the thread starts, so a cancel that comes first is not overwritten.
        status = STATUS_RUNNING;
        resultMessage = null;
        // The thread keeps its own URI, since resetImportState later clears the field.
        new ImportThread(fileUri).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String fileUriString = SolverSettings.getImportFile(this);
        // A stored file means an import was started and its state never reset, for example when
        // the process was killed; it is resumed here.
        fileUri = fileUriString == null ? null : Uri.parse(fileUriString);
        if (fileUri != null) {
            startImport();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A new file replaces any pending one and resets the retry count. A redelivered intent
        // does not: onCreate has already resumed its file under the stored count.
        Uri newUri = intent.getParcelableExtra("wordle.solver.unlimited.file");
        if (newUri != null && (flags & Service.START_FLAG_REDELIVERY) == 0) {
            fileUri = newUri;
            SolverSettings.setImportFile(this, fileUri.toString());
            SolverSettings.setImportCount(this, 0);
            startImport();
        }
        // Asks the system to recreate the service and redeliver the last intent if the process is
        // killed before stopSelf.
        return Service.START_REDELIVER_INTENT;
    }

    private class ImportThread extends Thread {

        private Uri sourceUri;
        /**
         * wordCount counts words added; skippedCount counts tokens dropped for a non-letter or for
         * more than 64 letters.
         */
        private int wordCount;
        private int skippedCount;
        /**
         * An estimate from available() taken when the stream opens, used only for progress.
         */
        private int fileSize;

        private ImportThread(Uri sourceUri) {
            this.sourceUri = sourceUri;
        }

        @Override
        public void run() {
            wordCount = 0;
            skippedCount = 0;

            // wordMap holds the encoded bytes for each word length; lastWordMap holds the previous
            // word of each length for prefix sharing.
            Map<Integer, ByteArrayOutputStream> wordMap = new HashMap<Integer, ByteArrayOutputStream>();
            Map<Integer, byte[]> lastWordMap = new HashMap<Integer, byte[]>();
            // The personal mask byte is written after every word as its terminator.
            byte mask = SolverSettings.getPersonalMask(LoadWordFileService.this);

            InputStream input = null;
            try {

                ContentResolver cr = getContentResolver();
                // One space after the file's bytes ends its last word as any whitespace does.
                input = new SequenceInputStream(cr.openInputStream(sourceUri),
                        new ByteArrayInputStream(new byte[]{' '}));
                fileSize = input.available();
                byte[] buffer = new byte[16384];
                // Letters collect here; a word may hold at most 64 letters.
                byte[] word = new byte[64];
                int i;
                int pos = 0;
                // Becomes false once the current token is invalid, so the next whitespace drops
                // the token instead of storing it.
                boolean append = true;
                // The status check after each read lets cancel stop the import at a buffer
                // boundary.
                while ((i = input.read(buffer)) != -1 && status == STATUS_RUNNING) {
                    for (int j=0; j<i; j++) {
                        byte c = buffer[j];
                        if (Character.isLetter(c)) {
                            c = (byte) Character.toLowerCase(c);
                            // A 65th letter marks the word too long; its letters stop being
                            // stored, and it is skipped at the next whitespace.
                            if (pos == 64) {
                                append = false;
                            } else {
                                word[pos++] = c;
                            }
                        } else if (Character.isWhitespace(c)) {
                            if (append) {
                                // Runs of whitespace reach here with pos 0 and add nothing.
                                if (pos > 0) {
                                    // The copy is needed because word is reused for the next token
                                    // while lastWordMap keeps this one.
                                    byte[] thisWord = word.clone();
                                    ByteArrayOutputStream os = wordMap.get(pos);
                                    if (os == null) {
                                        os = new ByteArrayOutputStream();
                                        wordMap.put(pos, os);
                                    }
                                    // Only the letters after the prefix shared with the previous word
                                    // of the same length are written, last letter first.
                                    int k = 0;
                                    byte[] lastWord = lastWordMap.get(pos);
                                    if (lastWord != null) {
                                        // Example: after crane, crate shares k = 3 letters, so e
                                        // then t is written, followed by the mask. The same word
                                        // twice in a row for its length writes only the mask, and
                                        // the first word of a length writes all its letters
                                        // reversed.
                                        while (k < pos && lastWord[k] == thisWord[k]) {
                                            k++;
                                        }
                                    }
                                    for (int x = pos-1; x >= k; x--) {
                                        os.write(thisWord[x]);
                                    }
                                    os.write(mask);
                                    lastWordMap.put(pos, thisWord);
                                    wordCount++;
                                }
                            } else {
                                // An invalid token is counted, and append is reset so the next
                                // token starts valid.
                                skippedCount++;
                                append = true;
                            }
                            pos = 0;
                        } else {
                            // Any other byte, such as a digit or an apostrophe, invalidates the
                            // whole token, so a word like don't is skipped.
                            append = false;
                        }
                    }
                    // Example: 200000 bytes with 50000 still available gives 75. The product is a
                    // long, so large files do not overflow it; a size of 0 shows 50.
                    progress = fileSize == 0 ? 50 : (int) ((fileSize - input.available()) * 100L / fileSize);
                }
                input.close();

                // Only a run that read to the end writes files; a cancelled run discards the
                // collected words.
                if (status == STATUS_RUNNING) {
                    for (Map.Entry<Integer, ByteArrayOutputStream> entry : wordMap.entrySet()) {
                        entry.getValue().close();
                        String filename = PersonalWordList.fileNameFor(entry.getKey());
                        // MODE_APPEND adds this batch to any words already stored for that length.
                        FileOutputStream os = openFileOutput(filename, Context.MODE_APPEND);
                        try {
                            os.write(entry.getValue().toByteArray());
                        } finally {
                            os.close();
                        }
                    }
                    // The stored personal count grows by the words added in this run.
                    SolverSettings.setPersonalCount(LoadWordFileService.this,
                            SolverSettings.getPersonalCount(LoadWordFileService.this) + wordCount);
                    status = STATUS_FINISHED;
                    showNotification(android.R.drawable.stat_sys_download_done,
                                     getString(R.string.import_complete),
                                     getString(R.string.import_complete_file, fileName),
                                     getString(R.string.import_results, fileName, wordCount, skippedCount));
                } else {
                    status = STATUS_CANCELLED;
                }
                // Reached after a finished or cancelled run, so neither is resumed by a later
                // onCreate.
                resetImportState();
            } catch (IOException e) {
                // On a read or write failure, the stream is closed and the error is reported. The
                // stored state is then cleared, so the file is not retried on restart.
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                showNotification(android.R.drawable.stat_sys_warning,
                        getString(R.string.import_failed),
                        getString(R.string.import_failed_file, fileName),
                        getString(R.string.import_failed_exception, fileName, e.getClass().getName(), e.getMessage()));
                Log.e("WordleSolver", String.format("Import of %s failed.", fileName), e);
                resetImportState();
            }

            // Runs after success, cancel or failure and asks the service to stop.
            stopSelf();
        }
    }
}
