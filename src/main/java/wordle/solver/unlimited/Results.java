/*
 * Shows the result words passed in the launching intent, with actions per word: a tap defines it,
 * and a context menu can define it, add it to the ignore list, copy it, or show which word lists
 * hold it. The words list and the sources byte array are parallel by position, and each byte is a
 * bit set tested against each Dictionary's index bits. entries holds only the dictionaries
 * selected in settings. When a result limit was hit, a message string is appended to words and
 * handled as a non-word row with its own layout, and every second definition request goes through
 * an interstitial ad.
 */
package wordle.solver.unlimited;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvovo.ads.interstitial.InterstitialAdManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import word.solver.unlimited.R;

import wordle.solver.unlimited.content.IgnoreListContentProvider;
import wordle.solver.unlimited.dialog.DismissListener;

public class Results extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Parallel to sources by position; may end with the limit message row.
     */
    private ArrayList<String> words;
    /**
     * One byte per word, holding bit flags for the word lists that contain it.
     */
    private byte[] sources;
    private ArrayList<Dictionary> entries;
    /**
     * Text of the appended limit row, or null; rows are matched against it with equals to tell it
     * apart from words.
     */
    private String limitMessage;
    private UsageCounters counters;
    private InterstitialAdManager adManager;

    private void navigateBack(View view) {
        onBackPressed();
    }

    private void showDefinition(String word) {
        // The counter rises before the parity check, so requests 2, 4, 6 go through the ad and 1,
        // 3, 5 open directly.
        counters.incrementDefineCounter();
        if (counters.isEverySecondDefine()) {
            // The definition screen is opened from the callback handed to the ad manager.
            adManager.showAd(this, () -> showDefinitionDirect(word));
        } else {
            showDefinitionDirect(word);
        }
    }

    /**
     * Maps each selected list's name to whether the word at this position is in it, keeping the
     * entries order; e.g. an index of 0x04 against a source byte of 0x05 gives true, 0x02 gives
     * false.
     */
    private LinkedHashMap<String, Boolean> buildSourceFlags(int position) {
        LinkedHashMap<String, Boolean> flags = new LinkedHashMap<>();
        for(Dictionary dict : entries) {
            flags.put(dict.name, (dict.index & sources[position]) != 0);
        }
        return flags;
    }

    private ArrayList<Dictionary> loadWordLists() {
        // The last loaded dictionary is treated as the personal list.
        ArrayList<Dictionary> entries = Dictionary.loadDictionaries(this);
        Dictionary personal = entries.get(entries.size() - 1);
        // Personal list off: drop it and keep the rest unfiltered. Only-personal: keep just it.
        // Otherwise keep each list whose index bits meet the selected mask.
        if(!SolverSettings.isPersonalWordList(this)) {
            entries.remove(personal);
        } else if(SolverSettings.isOnlyPersonal(this)) {
            entries = new ArrayList<Dictionary>();
            entries.add(personal);
        } else {
            byte mask = SolverSettings.getSelectedMask(this);
            Iterator<Dictionary> it = entries.iterator();
            while (it.hasNext()) {
                Dictionary dict = it.next();
                // With mask 0x03, lists indexed 0x01 and 0x02 stay and 0x04 is removed.
                if ((dict.index & mask) == 0) {
                    it.remove();
                }
            }
        }
        return entries;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Position of the long-pressed row; item ids 1 to 4 match the items added in
        // onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        String word = words.get(info.position);
        switch (item.getItemId()) {
            case 1:
                showDefinition(word);
                break;
            case 2:
                // Adds the word to the ignore-list provider, removes its first match from the
                // results, shifts sources to stay parallel and redraws the list.
                final ContentValues values = new ContentValues();
                values.put("word", word);
                getContentResolver().insert(IgnoreListContentProvider.CONTENT_URI, values);
                words.remove(word);
                // The array keeps its length; the last byte becomes a stale copy that no row
                // reaches, since words is now one shorter.
                System.arraycopy(sources, info.position + 1, sources, info.position, sources.length - info.position - 1);
                listView.invalidateViews();
                final String msg = getString(R.string.msg_ignored, word);
                Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
                toast.show();
                break;
            case 3:
                // Only the word itself is copied; the label is a fixed text.
                ClipData clip = ClipData.newPlainText("Crossword Solver Result", word);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
                final String msg2 = getString(R.string.msg_clipboard, word);
                Toast toast2 = Toast.makeText(this, msg2, Toast.LENGTH_LONG);
                toast2.show();
                break;
            case 4:
                showSourcesDialog(info.position);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @BindView(android.R.id.list)
    ListView listView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(android.R.id.empty)
    TextView none;

    private void showDefinitionDirect(final String word) {
        Intent intent = new Intent(this, Definition.class);
        intent.putExtra("wordle.solver.unlimited.definiton", word);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.dark_green));
        }
        setContentView(R.layout.results);
        // Must follow setContentView, since the bound views come from that layout.
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(getResources().getColor(R.color.dark_green, null));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(this::navigateBack);
        counters = new UsageCounters(this);
        initAdManager();
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(this);
        // The empty view shows when the adapter has no rows.
        listView.setEmptyView(none);
        Bundle bundle = getIntent().getExtras();
        // Words and their source bytes arrive as parallel extras from the launching intent.
        words = bundle.getStringArrayList("wordle.solver.unlimited.results");
        sources = bundle.getByteArray("wordle.solver.unlimited.sources");
        // -1 means the results were not cut off; any other value is put into the limit message.
        int limit = bundle.getInt("wordle.solver.unlimited.limit");
        entries = loadWordLists();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Results");
        }
        // The adapter reads words live, so the limit row appended below still shows once the list
        // lays out.
        listView.setAdapter(new ResultsAdapter());

        if(limit != -1) {
            limitMessage = getString(R.string.msg_limit, limit);
            // The appended row has no matching byte in sources; the tap and menu handlers skip it
            // by comparing with limitMessage.
            words.add(limitMessage);
            Toast.makeText(this, limitMessage, Toast.LENGTH_LONG).show();
        } else {
            limitMessage = null;
        }
        // A "show_me" extra demonstrates a feature: "contextmenu" opens the first row's menu,
        // "definition" opens the first word's definition after one second.
        String show_me = getIntent().getStringExtra("wordle.solver.unlimited.show_me");
        if(show_me != null) {
            if(show_me.equals("contextmenu")) {
                // Posted so the list has laid out its children first; getChildAt(0) stays null for
                // an empty list, and nothing then happens.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = listView.getChildAt(0);
                        if(view != null) {
                            view.showContextMenu();
                            Toast.makeText(Results.this, getString(R.string.show_me_toast), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else if(show_me.equals("definition")) {
                if(words.size() > 0) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDefinition(words.get(0));
                            Toast.makeText(Results.this, getString(R.string.show_me_toast), Toast.LENGTH_LONG).show();
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        String word = words.get(info.position);
        // The limit row gets no items, so no menu appears for it.
        if(word.equals(limitMessage)) {
            return;
        }
        menu.setHeaderTitle(word);
        menu.add(0, 1, 0, R.string.define_word);
        menu.add(0, 2, 0, R.string.ignore_word);
        menu.add(0, 3, 0, R.string.copy_word);
        menu.add(0, 4, 0, R.string.show_sources);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the limit row does nothing.
        if(!words.get(position).equals(limitMessage)) {
            showDefinition(words.get(position));
        }
    }

    private void showSourcesDialog(int position) {
        String word = words.get(position);
        LinkedHashMap<String, Boolean> flags = buildSourceFlags(position);
        SourcesDialog dialog = SourcesDialog.newInstance(word, flags);
        dialog.show(getFragmentManager(), "sourcesDialog");
    }

    /**
     * Dialog listing each selected word list with a check or a cross for one word; its data
     * travels in the fragment arguments.
     */
    public static class SourcesDialog extends DialogFragment {
        private String word;
        private String[] lists;
        private boolean[] status;

        static SourcesDialog newInstance(String word, LinkedHashMap<String, Boolean> sources) {
            SourcesDialog result = new SourcesDialog();
            // Two parallel arrays filled in the map's order, so names and statuses line up by
            // index.
            String[] lists = new String[sources.size()];
            boolean[] statusArray = new boolean[sources.size()];
            int i = 0;
            for (Map.Entry<String, Boolean> entry : sources.entrySet()) {
                lists[i] = entry.getKey();
                statusArray[i++] = entry.getValue();
            }
            Bundle args = new Bundle();
            args.putString("wordle.solver.unlimited.Results.SourcesDialog.WORD", word);
            args.putStringArray("wordle.solver.unlimited.Results.SourcesDialog.LISTS", lists);
            args.putBooleanArray("wordle.solver.unlimited.Results.SourcesDialog.STATUS", statusArray);
            result.setArguments(args);

            return result;

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_sources, null);
            ListView listView = (ListView) view;
            View header = inflater.inflate(R.layout.sources_header, null);
            // The header sits above the adapter's rows; the adapter's own positions still start at
            // its first list name.
            listView.addHeaderView(header);
            listView.setAdapter(new SourcesAdapter(inflater, lists, status));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(word)
                    .setView(view)
                    .setPositiveButton(R.string.button_ok, DismissListener.INSTANCE);
            return builder.create();
        }

        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            word = args.getString("wordle.solver.unlimited.Results.SourcesDialog.WORD");
            lists = args.getStringArray("wordle.solver.unlimited.Results.SourcesDialog.LISTS");
            status = args.getBooleanArray("wordle.solver.unlimited.Results.SourcesDialog.STATUS");
        }

    }

    private static class SourcesAdapter extends BaseAdapter {
        private String[] names;
        private LayoutInflater inflater;
        private boolean[] statuses;

        public SourcesAdapter(LayoutInflater inflater, String[] names, boolean[] statuses) {
            super();
            this.inflater = inflater;
            this.names = names;
            this.statuses = statuses;
        }

        /**
         * Every row is disabled, making the list display-only with no taps or highlights.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.sources_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.source_name);
            textView.setText(names[position]);
            ImageView icon = convertView.findViewById(R.id.source_used);
            // A check marks a list that contains the word and a cross one that does not, both
            // tinted in the secondary text colour.
            icon.setImageResource(statuses[position] ? R.drawable.ic_check_white_18dp: R.drawable.ic_close_white_18dp);
            icon.setColorFilter(convertView.getContext().getColor(R.color.secondary_text));
            return convertView;

        }
    }

    private void initAdManager() {
        // The ad unit id comes from a string resource.
        adManager = new InterstitialAdManager(this, getString(R.string.admob_interstitial));
    }

    /**
     * Reads words directly, so removals and the appended limit row appear on the next redraw.
     */
    private class ResultsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean reusable = false;
            // True only for the limit row, which uses the message layout.
            boolean useInfo = words.get(position).equals(limitMessage);
            TextView view;
            if(convertView == null) {
                view = null;
            } else {
                view = (TextView) convertView;
                // a recycled view can only be reused if it has the matching layout
                reusable = view.getId() == (useInfo ? R.id.result_msg : R.id.result_word);
            }
            if(!reusable) {
                // The two layouts are told apart by their root view ids, result_msg and
                // result_word, which the reuse check compares.
                int layout = useInfo ? R.layout.result_item_msg : R.layout.result_item;
                view = (TextView) LayoutInflater.from(Results.this).inflate(layout, parent, false);
            }
            view.setText(words.get(position));
            return view;
        }
    }
}
