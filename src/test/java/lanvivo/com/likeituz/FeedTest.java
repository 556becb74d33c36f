/*
 * Robolectric tests of the feeds against NewsServer. Before each test the sample posts and image
 * are copied to a temporary folder and served, so a test may rewrite the data file and the next
 * request reads the new content. open() starts MainActivity, selects a tab and runs the looper
 * until that feed has an adapter, and Start.cards reads what the adapter binds. The tests cover
 * the first page, category filters, paging by scroll, pull to refresh on a full and an empty feed,
 * opening a post, and failed requests reported through the FirebaseCrash log tag.
 */
package lanvivo.com.likeituz;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import lanvivo.com.likeituz.UI.ContentActivity;
import lanvivo.com.likeituz.UI.MainActivity;
import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Path data;
    NewsServer server;
    MainActivity activity;

    @Before
    public void serve() throws IOException {
        // Each test gets a fresh copy, so rewriting it never changes stubs/posts.json.
        data = folder.getRoot().toPath().resolve("posts.json");
        Files.copy(Path.of("stubs/posts.json"), data);
        // The image is placed beside the data file, because the server's image handler looks in
        // that folder.
        Files.copy(Path.of("stubs/placeholder.png"), data.resolveSibling("placeholder.png"));
        // Port 0 takes a free port, and serve also points the JVM's HTTP proxy at it.
        server = Start.serve(data, 0);
    }

    @After
    public void stop() {
        // The server is stopped after each test, so every test gets its own server and port.
        server.stop();
    }

    RecyclerView open(int tab, int feedId) throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // A tab's list exists only after the pager lays out its fragment, and it gets an adapter
        // only after the first answer, so both are waited for. idleUntil gives up quietly after
        // about five seconds, and the later asserts then fail.
        Start.idleUntil(() -> activity.findViewById(feedId) != null
                && ((RecyclerView) activity.findViewById(feedId)).getAdapter() != null);
        return activity.findViewById(feedId);
    }

    @Test
    public void allNewsShowsFirstPageNewestFirst() throws Exception {
        RecyclerView feed = open(0, R.id.recyclerview_all_news);
        List<String[]> cards = Start.cards(feed);
        // Ten cards make one full page.
        assertEquals(10, cards.size());
        assertEquals("Hakaton g\u2018oliblari aniqlandi", cards.get(0)[0]);
        assertEquals("05/03/2017, 07:04", cards.get(0)[1]);
        assertEquals("Sun\u2019iy intellekt & ta\u2019lim", cards.get(8)[0]);
        assertEquals("02/03/2017, 14:07", cards.get(9)[1]);
        ImageView image = feed.getChildAt(0).findViewById(R.id.post_image);
        // The picture is fetched from the server's uploads path after binding, so the test waits
        // for a drawable.
        Start.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void categoryTabsShowOnlyTheirPosts() throws Exception {
        String[] slugs = {"biznes", "startaplar", "texnologiyalar"};
        int[] feeds = {R.id.recyclerview_biznes, R.id.recyclerview_startap, R.id.recyclerview_texno};
        // The expected sets come from the same file that the server reads, with titles decoded as
        // the cards show them. The test therefore holds for any sample data.
        JsonArray posts = new JsonParser().parse(Files.readString(data, UTF_8)).getAsJsonArray();
        for (int tab = 1; tab <= 3; tab++) {
            Set<String> expected = new HashSet<>();
            for (JsonElement post : posts) {
                JsonObject object = post.getAsJsonObject();
                if (object.getAsJsonArray("categories").contains(new JsonPrimitive(slugs[tab - 1]))) {
                    expected.add(Html.fromHtml(object.getAsJsonObject("title").get("rendered").getAsString()).toString());
                }
            }
            Set<String> shown = new HashSet<>();
            // Each tab opens a fresh MainActivity through open().
            for (String[] card : Start.cards(open(tab, feeds[tab - 1]))) {
                shown.add(card[0]);
            }
            // Comparing sets ignores order, and the slug names the tab that failed.
            assertEquals(slugs[tab - 1], expected, shown);
        }
    }

    @Test
    public void scrollingToTheEndAppendsNextPageThenSaysNoMore() throws Exception {
        RecyclerView feed = open(0, R.id.recyclerview_all_news);
        // A large scroll reaches the end, so ScrollRecycler's threshold is met and page 2 is asked
        // for.
        feed.scrollBy(0, 100000);
        // 14 is the 10 cards of page 1 plus 4 on page 2, which shows that the sample data holds 14
        // posts in all.
        Start.idleUntil(() -> feed.getAdapter().getItemCount() == 14);
        assertEquals("Toshkentda yangi IT-park ochildi", Start.cards(feed).get(13)[0]);
        // This scroll asks for page 3, which the server answers with an empty array. The app then
        // shows the toast and adds no cards.
        feed.scrollBy(0, 100000);
        Start.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Hozircha shular", ShadowToast.getTextOfLatestToast());
        assertEquals(14, feed.getAdapter().getItemCount());
    }

    /**
     * Pulls the spinner down and lets go, as a user does.
     */
    static void pull(SwipeRefreshLayout swipe) {
        long now = SystemClock.uptimeMillis();
        // All events are at x 100. The move from y 10 to 60 starts a drag, and the move to 600
        // pulls far past the point where the spinner triggers, so lifting the finger there starts
        // a refresh.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] move : moves) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullToRefreshPutsNewerPostsOnTop() throws Exception {
        // The spinner's animation, at whose end the listener is told, runs only as views are drawn.
        ShadowView.setUseRealDrawTraversals(true);
        RecyclerView feed = open(0, R.id.recyclerview_all_news);
        String posts = Files.readString(data, UTF_8);
        // Puts two newer posts at the front by replacing the array's first bracket. The later of
        // the two has no better_featured_image key, so a card without a picture is also tried.
        Files.writeString(data, posts.replaceFirst("\\[", "[{\"date\": \"2017-03-06T10:00:00\", \"link\": \"http://news.example/2017/03/06/yangi/\", "
                + "\"title\": {\"rendered\": \"Yangi post\"}, \"categories\": [\"biznes\"], "
                + "\"better_featured_image\": {\"source_url\": \"http://news.example/wp-content/uploads/placeholder.png\"}},"
                + "{\"date\": \"2017-03-06T12:00:00\", \"link\": \"http://news.example/2017/03/06/rasmsiz/\", "
                + "\"title\": {\"rendered\": \"Rasmsiz post\"}, \"categories\": [\"biznes\"]},"), UTF_8);
        pull(activity.findViewById(R.id.swipe_to_refresh));
        // 12 is the 10 cards already shown plus the 2 new posts, so only posts newer than those
        // shown are added, not a second copy of page 1.
        Start.idleUntil(() -> feed.getAdapter().getItemCount() == 12);
        List<String[]> cards = Start.cards(feed);
        // The later post comes first, because the server sorts newest first, and the posts already
        // shown move down by two.
        assertEquals("Rasmsiz post", cards.get(0)[0]);
        assertEquals("Yangi post", cards.get(1)[0]);
        assertEquals("Hakaton g\u2018oliblari aniqlandi", cards.get(2)[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullOnEmptyFeedLoadsFirstPage() throws Exception {
        ShadowView.setUseRealDrawTraversals(true);
        String posts = Files.readString(data, UTF_8);
        // The data is emptied before launch, so the first request returns [].
        Files.writeString(data, "[]", UTF_8);
        RecyclerView feed = open(2, R.id.recyclerview_startap);
        // An empty answer still sets an adapter, unlike the failed requests below, where none is
        // set.
        assertEquals(0, feed.getAdapter().getItemCount());
        Files.writeString(data, posts, UTF_8);
        pull(activity.findViewById(R.id.swipe_to_refresh_startap));
        // 5 is the number of sample posts in the startaplar category. With nothing shown, the pull
        // loads a first page rather than only newer posts.
        Start.idleUntil(() -> feed.getAdapter().getItemCount() == 5);
        assertEquals("Hakaton g\u2018oliblari aniqlandi", Start.cards(feed).get(0)[0]);
    }

    @Test
    public void tappingCardOpensThePost() throws Exception {
        RecyclerView feed = open(0, R.id.recyclerview_all_news);
        // The card's post view receives the click that starts ContentActivity.
        feed.getChildAt(0).findViewById(R.id.post).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://news.example/2017/03/05/post-14/", intent.getStringExtra("link"));
        // The extra keeps the raw entity, and ContentActivity decodes it for its toolbar, as the
        // next assert checks.
        assertEquals("Hakaton g&#8216;oliblari aniqlandi", intent.getStringExtra("title"));

        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        assertEquals("Hakaton g\u2018oliblari aniqlandi",
                ((Toolbar) content.findViewById(R.id.toolbar_content)).getTitle().toString());
        assertEquals("http://news.example/2017/03/05/post-14/",
                shadowOf((WebView) content.findViewById(R.id.webview_content)).getLastLoadedUrl());
    }

    @Test
    public void unreachableServerIsReportedAndSpinnerStopped() throws Exception {
        // Stopping the server before launch makes the first request fail to connect.
        server.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FirebaseCrash writes its reports to the log under this tag, so the log shows what the
        // app reported.
        Start.idleUntil(() -> !ShadowLog.getLogsForTag("FirebaseCrash").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrash").get(0).throwable instanceof ConnectException);
        // No adapter is set when the load fails.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview_all_news)).getAdapter());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_to_refresh)).isRefreshing());
        assertEquals("Xatolik yuz berdi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorStatusIsReportedAndSpinnerStopped() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> exchange.sendResponseHeaders(500, -1));
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This answer produces two reports, and the test waits for both before it checks the
        // screen.
        Start.idleUntil(() -> ShadowLog.getLogsForTag("FirebaseCrash").size() == 2);
        failing.stop(0);
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview_all_news)).getAdapter());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_to_refresh)).isRefreshing());
        assertEquals("Xatolik yuz berdi", ShadowToast.getTextOfLatestToast());
    }
}
