/*
 * Lets the user pick a text file, hands it to LoadWordFileService for import, shows progress while
 * the import runs, and can clear all stored personal words. A picked file arrives in
 * onActivityResult. startFileLoad then starts the service and binds to it. The connection's
 * onServiceConnected switches the screen into loading mode, which posts a ProgressPoller that
 * reads the binder's progress every 100 ms while loading stays true. onResume binds and onPause
 * unbinds and clears pending polls; when the connection is lost, the service's status message is
 * read and shown in a dialog.
 */
package wordle.solver.unlimited;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.io.File;

import word.solver.unlimited.R;

import wordle.solver.unlimited.dialog.ConfirmDialog;
import wordle.solver.unlimited.dialog.ErrorDialog;
import wordle.solver.unlimited.dialog.InformationDialog;
import wordle.solver.unlimited.settings.Preferences;

public class PersonalWordList extends AppCompatActivity {

    /**
     * Set in onServiceConnected; setLoading(true), the poller and cancelImport all call through
     * it, so they rely on a connection having been made first.
     */
    private ILoadWordFileService binder;
    /**
     * Mirrors whether the progress panel is showing; the poller checks it on every tick, so
     * setting it false stops polling at the next run.
     */
    private boolean loading;
    /**
     * Status text shown in an information dialog, taken from the service on disconnect or from an
     * intent extra; null means there is nothing to show.
     */
    private String results;
    /**
     * Created while the activity is built, so posted pollers run on that thread and may touch
     * views.
     */
    private Handler handler = new Handler();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast succeeds only when the service hands back an object that itself implements
            // ILoadWordFileService.
            binder = (ILoadWordFileService) service;
            // Entering loading mode here reads the word list name from the binder just stored and
            // starts polling.
            setLoading(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Loading goes false first so any queued poller returns at its next run instead of
            // querying again.
            setLoading(false);
            try {
                // If this remote call fails, results becomes null and showLoadResult shows no
                // dialog.
                results = binder.getStatusMessage();
            } catch (RemoteException e) {
                Log.e("WordleSolver", "Failed to get results of load");
                results = null;
            }
            showLoadResult();
        }
    };

    @BindView(R.id.import_button)
    Button importButton;

    @BindView(R.id.clear_button)
    Button clearButton;

    @BindView(R.id.cancel_import)
    Button cancelButton;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Turns a numeric id into a file name, e.g. 7 gives "7.dat".
     */
    static String fileNameFor(int id) {
        return Integer.toString(id) + ".dat";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data ends here with no action.
        if(resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = null;
        // Request code 1 is the in-app file picker from startFilePicker, which returns a path in a
        // string extra.
        if(requestCode == 1) {
            String filename = data.getStringExtra("result_file_path");

            // An empty path gets a generic error; a path that does not exist gets an error naming
            // it.
            if(filename.equals("")) {
                ErrorDialog.showWithResource(this, R.string.error_no_file);
                return;
            }
            File file = new File(filename);
            if(!file.exists()) {
                ErrorDialog.showWithMessage(this, getString(R.string.error_file_not_found, filename));
                return;
            }
            // Converted to a file URI so both pickers feed the same startFileLoad.
            uri = Uri.fromFile(file);
        } else if(requestCode == 2) {
            // Request code 2 is the system document picker, which returns a content URI as the
            // intent data.
            uri = data.getData();
        }
        if(uri != null) {
            startFileLoad(uri);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "reset_to_default" extra clears personal words without a dialog, opens Preferences and
        // finishes this screen.
        if(getIntent().getBooleanExtra("reset_to_default", false)) {
            clearPersonalWords(true);
            Intent intent = new Intent(this, Preferences.class);
            startActivity(intent);
            finish();

        }
        setContentView(R.layout.personal);
        // Must follow setContentView, because the bound views are looked up in that layout.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.title_personal_wordlist);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImport();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearConfirm();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelImport();
            }
        });

        // A results extra on the launching intent is shown at once; onNewIntent does the same for
        // later intents.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with bindLoadService in onResume; both must stay in step. The poller stops with
        // the binding, and the connection in onResume starts it again.
        unbindService(serviceConnection);
        // Drops any queued poll so none runs against a binder that is no longer bound.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen starts idle and only shows progress once the connection reports a running
        // service.
        setLoading(false);
        // Flags of 0 do not create the service, so this connects only when an import has already
        // been started.
        bindLoadService();
    }

    private class ProgressPoller implements Runnable {

        @Override
        public void run() {
            // A tick that finds loading false neither reschedules nor queries, which is how
            // polling ends.
            if(!loading) {
                return;
            }
            // Rescheduled before the remote call, so a failed query does not stop polling.
            handler.postDelayed(this, 100);
            try {
                int progress = binder.getProgress();
                updateProgress(progress);
            } catch (RemoteException e) {
                Log.e("WordleSolver", "Failed to query progress");
            }
        }
    }

    private void bindLoadService() {
        Intent intent = new Intent(this, LoadWordFileService.class);
        bindService(intent, serviceConnection, 0);
    }

    private void cancelImport() {
        try {
            binder.cancel();
            // The button is disabled only after the cancel request succeeds; on failure it stays
            // usable for another try.
            findViewById(R.id.cancel_import).setEnabled(false);
        } catch (RemoteException e) {
            Log.e("WordleSolver", "Failed to cancel Import.");
        }
    }

    private void handleIntent(Intent intent) {
        // Null when the extra is absent; showLoadResult then only cancels the notification.
        results = intent.getStringExtra("wordle.solver.unlimited.results");
        showLoadResult();
    }

    private void showClearConfirm() {
        ClearConfirmDialog fragment = ClearConfirmDialog.newInstance();
        // The dialog calls back into clearPersonalWords(false) when the user confirms.
        fragment.show(getFragmentManager(), "resetWordListDialog");
    }

    private void clearPersonalWords(boolean silent) {
        // Deletes every file in the app's private files directory, then sets the personal word
        // count to zero.
        String[] files = fileList();
        for(String file : files) {
            deleteFile(file);
        }
        SolverSettings.setPersonalCount(this, 0);
        if(!silent) {
            // Re-applies the current loading state so the clear button turns disabled now that the
            // count is zero.
            setLoading(loading);
            InformationDialog.show(
                    this, getString(R.string.dialog_info_title),
                    getString(R.string.clear_personal_result)
            );
        }

    }

    private void startImport() {
        // KitKat and later use the system document picker (request 2); older versions use the
        // library file picker (request 1).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            startDocumentPicker();
        } else {
            startFilePicker();
        }
    }

    /**
     * Confirmation dialog whose onConfirmed assumes its host activity is a PersonalWordList.
     */
    static public class ClearConfirmDialog extends ConfirmDialog {

        static ClearConfirmDialog newInstance() {
            return new ClearConfirmDialog();
        }

        @Override
        public void onConfirmed() {
            PersonalWordList parent = (PersonalWordList) getActivity();
            parent.clearPersonalWords(false);
        }

        @Override
        protected String getMessage() {
            return getString(R.string.confirm_clear_personal);
        }

        @Override
        protected int getTitle() {
            return R.string.confirm_clear_personal_title;
        }
    }

    private void startFilePicker() {
        Intent intent = new Intent(this, FilePickerActivity.class);
        startActivityForResult(intent, 1);
    }

    private void startFileLoad(Uri uri) {
        // Resets the bar to zero before the service starts, so no earlier value shows while it
        // connects.
        updateProgress(0);
        Intent intent = new Intent(this, LoadWordFileService.class);
        intent.putExtra("wordle.solver.unlimited.file", uri);
        // Started before binding, so the flag-0 bind finds a running service to connect to.
        startService(intent);
        bindLoadService();
    }

    private void updateProgress(int progress) {
        ProgressBar bar = findViewById(R.id.load_progress);
        bar.setProgress(progress);
        // "%%" is a literal percent sign, so 42 becomes "42%".
        String percent = String.format("%d%%", progress);
        TextView percentView = findViewById(R.id.percent_complete);
        percentView.setText(percent);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        findViewById(R.id.progress_view).setVisibility(loading ? View.VISIBLE: View.GONE);
        findViewById(R.id.import_button).setEnabled(!loading);
        // Clear is allowed only when idle and when at least one personal word is stored.
        findViewById(R.id.clear_button).setEnabled(!loading && SolverSettings.getPersonalCount(this) != 0);
        findViewById(R.id.cancel_import).setEnabled(loading);
        if(loading) {
            String fileName;
            try {
                // Falls back to the "unknown" string when the remote call fails.
                fileName = binder.getWordListName();
            } catch (RemoteException e) {
                fileName = getString(R.string.unknown);
            }
            TextView t = findViewById(R.id.file_name);
            t.setText(getString(R.string.loading_file, fileName));
            handler.post(new ProgressPoller());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Accepts any text MIME type; CATEGORY_OPENABLE limits choices to documents that can be
        // opened as a stream.
        intent.setType("text/*");
        startActivityForResult(intent, 2);
    }

    private void showLoadResult() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is cancelled every time, whether or not a message follows.
        notificationManager.cancel(1);
        if(results != null) {
            InformationDialog.show(this, getString(R.string.dialog_info_title), results);
        }
    }
}
