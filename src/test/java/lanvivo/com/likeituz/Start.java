/*
 * Shared test helpers, plus a test that can be run by hand. serve() starts NewsServer and routes
 * the app's HTTP to it. idleUntil() drives the main looper while requests finish on other threads.
 * cards() binds each adapter item into a new view holder to read it. The start test uses all three
 * and stops the server even if a step throws.
 */
package lanvivo.com.likeituz;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import lanvivo.com.likeituz.UI.MainActivity;
import lanvivo.com.likeituz.adapters.RecyclerViewAdapter;
import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: the news server stand-in from stubs/ on its data, and MainActivity
 * launched under Robolectric against it. It prints the tab titles, then each card of the first
 * feed as "title | date". Run: mvn -q test -Dtest=Start (settings -Dnews.data, -Dnews.port).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Starts the stand-in on the data file and points the app's HTTP at it.
     */
    static NewsServer serve(Path data, int port) throws IOException {
        NewsServer server = new NewsServer(data, port);
        server.start();
        // Plain http requests then go through the proxy, and the server matches its contexts on
        // the path of the full URL it receives.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /**
     * Runs the main looper, as Android would, until the condition holds or five seconds pass.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each of 20 ms of looper time and a 25 ms real sleep, so about 200 × 25
        // ms = 5 s. The method returns without failing if the condition never holds, so callers
        // assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // idleFor advances the paused looper's clock and runs the work posted to it, while the
            // sleep gives the network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(25);
        }
    }

    /**
     * Each card of a feed as the adapter binds it: title, date.
     */
    static List<String[]> cards(RecyclerView feed) {
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) feed.getAdapter();
        List<String[]> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder per item, bound off screen, so items beyond the visible ones are read
            // as well and the views on screen stay as they are. View type 0 is passed.
            RecyclerViewAdapter.ViewHolder card = adapter.createViewHolder(feed, 0);
            adapter.bindViewHolder(card, i);
            cards.add(new String[]{card.news_title.getText().toString(), card.news_time.getText().toString()});
        }
        return cards;
    }

    @Test
    public void start() throws Exception {
        // Without settings, the test uses the sample data and a free port.
        NewsServer server = serve(Path.of(System.getProperty("news.data", "stubs/posts.json")), Integer.getInteger("news.port", 0));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
            for (int i = 0; i < tabs.getCount(); i++) {
                System.out.println(tabs.getPageTitle(i));
            }
            RecyclerView feed = activity.findViewById(R.id.recyclerview_all_news);
            // The adapter is set only once the first answer has been handled.
            idleUntil(() -> feed.getAdapter() != null);
            for (String[] card : cards(feed)) {
                System.out.println(card[0] + " | " + card[1]);
            }
        } finally {
            server.stop();
        }
    }
}
