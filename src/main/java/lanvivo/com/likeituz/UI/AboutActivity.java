/*
 * Shows the about screen: a titled toolbar with an up arrow, and two texts built from HTML whose
 * links can be tapped.
 */
package lanvivo.com.likeituz.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import lanvivo.com.likeituz.R;

public class AboutActivity extends AppCompatActivity {

    TextView likeItAbout, iutlab;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar();
        likeItAbout = findViewById(R.id.likeit_about3);
        iutlab = findViewById(R.id.likeit_about5);
        // Html.fromHtml turns the anchor tags into link spans and the br tags into line breaks.
        likeItAbout.setText(Html.fromHtml("Telefon: +998(90) 000-00-00<br/>Email: info@news.example<br/>Telegram: <a href=\"https://telegram.me/newsdesk\" target=\"_blank\">@newsdesk</a>"));
        // Without this movement method the link spans are shown, but tapping them does nothing.
        likeItAbout.setMovementMethod(LinkMovementMethod.getInstance());
        iutlab.setText(Html.fromHtml("Hamkorlik masalalari bo‘yicha +998(71) 000-00-00 (ichki 0000) yoki <a href=\"http://partner.example\" target=\"_blank\">partner.example</a> saytidagi aloqa bo‘limi orqali bog‘lansangiz bo‘ladi"));
        iutlab.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initToolbar() {
            toolbar = findViewById(R.id.toolbar_about);
            toolbar.setTitle("Biz haqimizda");
            // Must run before getSupportActionBar, which returns null until a toolbar has been set
            // as the action bar.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports the id android.R.id.home and is handled like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
