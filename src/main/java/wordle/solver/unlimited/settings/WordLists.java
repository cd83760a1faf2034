/*
 * Shows the word list chooser: a toolbar with a back arrow over a container holding a
 * WordListsFragment, which does the actual choosing.
 */
package wordle.solver.unlimited.settings;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import word.solver.unlimited.R;

/**
 * The activity for choosing word lists from various sources.
 */
public class WordLists extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);
        // Binding comes after setContentView so that the toolbar exists in the inflated settings
        // layout.
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_word_lists);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        // The arrow only calls onBackPressed, leaving this screen exactly as the system Back key
        // would.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // load the fragment associated with this activity
        WordListsFragment wordListsFragment = new WordListsFragment();
        // Reuses the settings layout's container and replaces any fragment already in it.
        getFragmentManager().beginTransaction().replace(R.id.settings_go_here,
                wordListsFragment, "WordListsFragment").commit();
    }
}
