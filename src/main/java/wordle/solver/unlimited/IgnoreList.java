/*
 * Keeps the list of words to ignore, stored through IgnoreListContentProvider, and lets the user
 * view, add, remove or clear them. A CursorLoader queries _id and word sorted by word, and its
 * cursor is swapped into a SimpleCursorAdapter bound to the list. The floating button opens a text
 * dialog whose text goes to addWord. addWord rejects empty text, a word already stored and a word
 * the WordSolver finds no matches for, then inserts it. The nested dialogs reach back by casting
 * getActivity() to IgnoreList, so they need this activity as their host.
 */
package wordle.solver.unlimited;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.ExecutionException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import word.solver.unlimited.R;

import wordle.solver.unlimited.content.IgnoreListContentProvider;
import wordle.solver.unlimited.dialog.ConfirmDialog;
import wordle.solver.unlimited.dialog.ErrorDialog;
import wordle.solver.unlimited.dialog.TextEntryDialog;
import wordle.solver.unlimited.filter.LetterFilter;

public class IgnoreList extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(android.R.id.list)
    ListView listView;
    @BindView(android.R.id.empty)
    View none;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.add_ignore_button)
    FloatingActionButton addButton;
    /**
     * Created in onCreate and queried from WordCheckTask's background thread.
     */
    private WordSolver wordChecker;

    /**
     * A null selection with no arguments deletes every row of the ignore list.
     */
    private void clearAll() {
        getContentResolver().delete(IgnoreListContentProvider.CONTENT_URI, null, null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void addWord(String word) {
        // Empty text is rejected before any query, so no blank row is stored.
        if (word.length() == 0) {
            ErrorDialog.showWithResource(this, R.string.error_no_word_entered);
            return;
        }
        Cursor c = null;
        try {
            c = getContentResolver().query(IgnoreListContentProvider.CONTENT_URI, new String[]{"word"},
                                           String.format("%s = ?", "word"), new String[]{word}, null);
            // Exactly one matching row counts as already ignored; the finally block still closes
            // the cursor on this early return.
            if (c != null && c.getCount() == 1) {
                ErrorDialog.showWithResource(this, R.string.error_already_ignored);
                return;
            }
        } finally {
            if (c != null) c.close();
        }

        try {
            // get() blocks this thread until hasMatches returns in the background. False means the
            // solver has no match for the word. An interrupt or a failure in the task shows the
            // search-failed error instead of inserting.
            if (!new WordCheckTask().execute(word).get()) {
                ErrorDialog.showWithResource(this, R.string.error_not_in_list);
                return;
            }
        } catch (InterruptedException | ExecutionException e) {
            ErrorDialog.showWithResource(this, R.string.error_search_failed);
            return;
        }

        // Reached only after the empty, duplicate and match checks all pass.
        ContentValues values = new ContentValues();
        values.put("word", word);
        getContentResolver().insert(IgnoreListContentProvider.CONTENT_URI, values);
    }

    private void setupList() {
        // The adapter starts with no cursor; initLoader with id 0 and this as callbacks later
        // delivers one to onLoadFinished. The word column fills R.id.result_word in each row.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.ignore_list_item, null,
                                                              new String[]{"word"},
                                                              new int[]{R.id.result_word}, 0);
        listView.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Removes only rows whose word equals the argument; the value is bound as a selection
     * argument.
     */
    private void removeWord(String word) {
        getContentResolver().delete(IgnoreListContentProvider.CONTENT_URI, "word = ?",
                                    new String[]{word});
    }

    @Override
    public void onClick(View v) {
        // Only the add button registers this listener, so every click here opens the add dialog.
        AddWordDialog.create().show(getFragmentManager(), "addWordDialog");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The _id column is included because CursorAdapter requires it; rows are ordered by the
        // word column.
        return new CursorLoader(getApplicationContext(), IgnoreListContentProvider.CONTENT_URI,
                                new String[]{"_id", "word"}, null, null, "word");
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ignore_list);
        wordChecker = new WordSolver(this);
        // Must follow setContentView so the bound views exist; the toolbar and list calls below
        // read the bound fields.
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_ignore_preference);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addButton.setOnClickListener(this);
        registerForContextMenu(listView);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(none);
        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the id that onOptionsItemSelected and onPrepareOptionsMenu look for.
        menu.add(0, 1, 0, R.string.menu_clear).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cursor adapter returns its cursor moved to the tapped row, so the word is read from
        // that position.
        Cursor c = (Cursor) listView.getAdapter().getItem(position);
        IgnoreList.RemoveWordDialog.newInstance(c.getString(c.getColumnIndex("word")))
                .show(getFragmentManager(), "removeWordDialog");
    }

    /**
     * swapCursor, unlike changeCursor, leaves the old cursor open; the loader owns and closes the
     * cursors it delivers.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ((SimpleCursorAdapter) listView.getAdapter()).swapCursor(data);
    }


    /**
     * Drops the adapter's reference before the loader's cursor is closed.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ((SimpleCursorAdapter) listView.getAdapter()).swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Case 1 is the clear item; any other item goes to the superclass.
        switch (item.getItemId()) {
            case 1:
                ClearListDialog.create().show(getFragmentManager(), "confirmClearDialog");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem clear = menu.findItem(1);
        // Clearing is offered only when the list shows at least one row.
        clear.setEnabled(listView.getCount() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs the match check off the UI thread and keeps the add button disabled from start to
     * result.
     */
    private class WordCheckTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            // Only the first argument is checked.
            return wordChecker.hasMatches(strings[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            addButton.setEnabled(true);
        }

        @Override
        protected void onPreExecute() {
            addButton.setEnabled(false);
        }
    }

    public static class AddWordDialog extends TextEntryDialog {

        /**
         * One LetterFilter array is shared by every dialog instance.
         */
        private static final InputFilter[] inputFilters = new InputFilter[]{new LetterFilter()};

        static AddWordDialog create() {
            return new AddWordDialog();
        }

        @Override
        protected InputFilter[] getInputFilters() {
            return inputFilters;
        }

        @Override
        protected String getDescription() {
            return getString(R.string.dialog_ignore_word_label);
        }

        @Override
        protected int getTitle() {
            return R.string.dialog_ignore_word;
        }

        /**
         * Passes the entered text to the host's addWord, where all validation happens.
         */
        @Override
        public void onTextEntered(String text) {
            ((IgnoreList) getActivity()).addWord(text);
        }
    }

    /**
     * Asks before removing one word; the word is carried in the arguments bundle under the WORD
     * key.
     */
    public static class RemoveWordDialog extends ConfirmDialog {

        private String word;

        static RemoveWordDialog newInstance(String word) {
            RemoveWordDialog dialog = new RemoveWordDialog();
            Bundle args = new Bundle();
            args.putString("wordle.solver.unlimited.IgnoreList.RemoveWordDialog.WORD", word);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        protected void onConfirmed() {
            ((IgnoreList)getActivity()).removeWord(word);
        }

        @Override
        protected String getMessage() {
            return getString(R.string.msg_remove, word);
        }

        @Override
        protected int getTitle() {
            return R.string.dialog_remove_word;
        }

        /**
         * Copies the word out of every bundle given here, so newInstance leaves the field filled
         * before the dialog is shown.
         */
        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            word = args.getString("wordle.solver.unlimited.IgnoreList.RemoveWordDialog.WORD");
        }

    }

    public static class ClearListDialog extends ConfirmDialog {

        static ClearListDialog create() {
            return new ClearListDialog();
        }

        /**
         * Deletes every row through the host's clearAll once the user confirms.
         */
        @Override
        public void onConfirmed() {
            ((IgnoreList) getActivity()).clearAll();
        }

        @Override
        protected String getMessage() {
            return getString(R.string.dialog_clear_ignore_list);
        }

        @Override
        protected int getTitle() {
            return R.string.dialog_clear_ignore_list_title;
        }
    }
}
