/*
 * Shows one post from an Intent that carries the post's link and its HTML title. onCreate builds
 * the toolbar first and then points the WebView at the link, and the toolbar's up arrow closes the
 * screen.
 */
package lanvivo.com.likeituz.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lanvivo.com.likeituz.R;

/**
 * Shows one post: its title, from the "title" extra, and the page at the "link" extra.
 */
public class ContentActivity extends AppCompatActivity {

    Toolbar toolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        initToolbar();
        webView = findViewById(R.id.webview_content);
        // Without a client, pages that the post links to would open in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The client is set before the load, so redirects of this first page also stay inside the
        // WebView.
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_content);
        // The title comes rendered as HTML, as the cards show it.
        toolbar.setTitle(Html.fromHtml(getIntent().getStringExtra("title")));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, as the back button does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home item also falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
