/*
 * Base screen that shows one web page under a toolbar; subclasses give the URL and title through
 * the two abstract methods. They may turn on JavaScript through isGoogleSearch and act on each
 * finished page through scrollToResult, which the client calls with the finished URL.
 */
package wordle.solver.unlimited;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import word.solver.unlimited.R;

public abstract class WebViewActivity extends AppCompatActivity {
    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Defaults to false, so JavaScript stays off unless a subclass returns true.
     */
    boolean isGoogleSearch() {
        return false;
    }

    /**
     * Hook called after every finished page load; does nothing here.
     */
    void scrollToResult(String url) {

    }

    protected abstract String getUrl();

    protected abstract String getPageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        ButterKnife.bind(this);
        toolbar.setTitle(getPageTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = webview.getSettings();
        settings.setSupportZoom(false);
        // Settings are applied before loadUrl, so the first load already uses them.
        if(isGoogleSearch()) {
            settings.setJavaScriptEnabled(true);
        }
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                scrollToResult(url);
            }
        };
        webview.setWebViewClient(client);
        webview.loadUrl(getUrl());
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }
}
