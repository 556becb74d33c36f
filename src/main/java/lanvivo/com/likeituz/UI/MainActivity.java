/*
 * Builds the start screen. The toolbar becomes the action bar and shows the menu with its About
 * item. A ViewPager gets a TabsAdapter, which creates the four feed fragments. Choosing About
 * starts AboutActivity, and other items go to the superclass.
 */
package lanvivo.com.likeituz.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import lanvivo.com.likeituz.R;
import lanvivo.com.likeituz.fragments.AllNewsFragment;
import lanvivo.com.likeituz.fragments.BiznesFragment;
import lanvivo.com.likeituz.fragments.StartapFragment;
import lanvivo.com.likeituz.fragments.TexnoFragment;

/**
 * The start: one tab for all news and one for each category.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps tab positions 0 to 3 to the feed fragments. TITLES sets both the tab count and the
     * labels, so a new tab needs an entry here and a case in getItem.
     */
    static class TabsAdapter extends FragmentPagerAdapter {
        static final String[] TITLES = {"Barchasi", "Biznes", "Startaplar", "Texnologiyalar"};

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
            // that position yet. Position 0, and any number without a case, falls to the default,
            // the all-news feed.
            switch (position) {
                case 1:
                    return new BiznesFragment();
                case 2:
                    return new StartapFragment();
                case 3:
                    return new TexnoFragment();
                default:
                    return new AllNewsFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // There is no range check here; the position stays within 0 to 3 because getCount
            // limits the pager.
            return TITLES[position];
        }
    }
}
