/*
 * Shows the definition page for a word passed in the launching intent. The URL is the lookup
 * prefix from SolverSettings with the word appended. A prefix containing "google" marks the page
 * as a Google search, and on KitKat or later a Google URL is scrolled to its results block.
 */
package wordle.solver.unlimited;

import android.os.Build;
import android.os.Bundle;

import word.solver.unlimited.R;

public class Definition extends WebViewActivity {

    private String getWord() {
        return getIntent().getStringExtra("wordle.solver.unlimited.definiton");
    }

    @Override
    protected String getUrl() {
        return SolverSettings.getDefiner(this) + getWord();
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_definition,  getWord());
    }

    @Override
    boolean isGoogleSearch() {
        return SolverSettings.getDefiner(this).contains("google");
    }

    @Override
    void scrollToResult(final String url) {
        // Scroll the page down to the search results block
        if (url.contains("google.") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds offsetTop up the offsetParent chain to get the block's page offset; with no gsr
            // element, y stays 0.
            webview.evaluateJavascript("(function() { var y = 0, el = document.getElementById('gsr'); while (el) { y += el.offsetTop; el = el.offsetParent; } scrollTo(0, y); })();", null);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.dark_green, null));
    }
}
