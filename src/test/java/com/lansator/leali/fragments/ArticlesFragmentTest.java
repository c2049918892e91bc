/*
 * Tests the article list that MainActivity shows. Each test sets the feed on the loopback server,
 * builds the activity, and waits for the list or error fragment. Then it checks rows, the saved
 * feed file, request counts, and where a tapped article opens. The phone layout is the default;
 * the large qualifier gives the two-pane layout.
 */
package com.lansator.leali.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansator.leali.AppTestSupport;
import com.lansator.leali.meizu.blog.ArticleDetailActivity;
import com.lansator.leali.meizu.blog.MainActivity;
import com.lansator.leali.meizu.blog.R;
import com.lansator.leali.widget.LetterAvatar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** The list that MainActivity shows, fed by the loopback server standing in for the feed's host. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesFragmentTest extends AppTestSupport {

    /**
     * Each constant is the body of one item, with a title, a link and a dc:creator author.
     */
    private static final String FIRST = "<title>First</title><link>http://blog.example/first</link><dc:creator>Ann</dc:creator>";
    private static final String SECOND = "<title>Second</title><link>http://blog.example/second</link><dc:creator>Bob</dc:creator>";

    private MainActivity activity;

    /**
     * The wait ends once at least one row exists, so tests that expect more rows assert the exact
     * count themselves.
     */
    private ListView startWithFeed(String body) throws InterruptedException {
        feed = body;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private Fragment inContainer(int id) {
        return activity.getFragmentManager().findFragmentById(id);
    }

    /**
     * Reads the URL last loaded into the fragment's WebView, which shows which article the pane
     * displays.
     */
    private static String shownLink(Fragment article) {
        return shadowOf((WebView) article.getView().findViewById(R.id.article)).getLastLoadedUrl();
    }

    @Test
    public void feedFillsTheList() throws Exception {
        // The image URL points at the loopback server, so the fetch stays local.
        String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/first.png";
        String body = rss(FIRST + "<description><![CDATA[<p><img src=\"" + image + "\"/></p>]]></description>", SECOND);
        ListView list = startWithFeed(body);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Second", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.author)).getText().toString());
        // Row 1 (Second) has no image in its item, so its image view shows the letter avatar.
        assertTrue(((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof LetterAvatar);
        assertEquals("First", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        // The progress view is hidden once the rows have loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_load).getVisibility());
        // The downloaded body is saved byte for byte as feed.xml in the files directory.
        assertEquals(body, read(new File(activity.getFilesDir(), "feed.xml")));
    }

    @Test
    public void offlineShowsTheErrorWithoutDownloading() throws Exception {
        // Going offline before the activity is built means the check happens before any download
        // is tried.
        setOnline(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> inContainer(R.id.container) instanceof LoadErrorFragment);
        assertEquals(0, requests.get());
    }

    @Test
    public void failedLoadsShowTheError() throws Exception {
        // A body that is not XML, a feed without items, then a refused connection.
        for (String body : new String[] {"Not Found", rss(), null}) {
            // The server is stopped before feed is set to null, so the handler never reads a null
            // body.
            if (body == null) server.stop(0);
            feed = body;
            // Each case builds a fresh activity and waits for that activity's error fragment.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> inContainer(R.id.container) instanceof LoadErrorFragment);
        }
    }

    @Test
    public void reloadEmptiesTheListAndDownloadsAgain() throws Exception {
        ListView list = startWithFeed(rss(FIRST));
        feed = rss(FIRST, SECOND);
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        // The adapter is empty right after the menu click, before the new download finishes.
        assertEquals(0, list.getAdapter().getCount());
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // One request for the first load and one for the reload.
        assertEquals(2, requests.get());
    }

    @Test
    public void tappingARowOnAPhoneOpensTheArticleScreen() throws Exception {
        ListView list = startWithFeed(rss(FIRST, SECOND));
        // The default phone layout has no article pane.
        assertNull(activity.findViewById(R.id.article_container));
        // Position 1 is SECOND, whose link is checked on the detail screen.
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The recorded intent is handed to a new detail activity, as the system would do.
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, opened).setup().get();
        Fragment article = detail.getFragmentManager().findFragmentById(R.id.article_container);
        assertEquals("http://blog.example/second", shownLink(article));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsArticlesBesideTheList() throws Exception {
        feed = rss(FIRST, SECOND);
        // Only create is run so that the pane can be checked before the list finishes loading.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        activity.getFragmentManager().executePendingTransactions();
        Fragment empty = inContainer(R.id.article_container);
        assertTrue(empty instanceof ArticleDetailFragment);
        // The pane starts with an argument-less ArticleDetailFragment, which shows nothing.
        assertNull(empty.getArguments());
        controller.start().postCreate(null).resume().visible();

        // Once the feed loads, the pane is replaced without a tap, with the first article.
        idleUntil(() -> inContainer(R.id.article_container) != empty);
        assertEquals("http://blog.example/first", shownLink(inContainer(R.id.article_container)));

        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 1, 0);
        idleUntil(() -> "http://blog.example/second".equals(shownLink(inContainer(R.id.article_container))));
        // On a large screen a tap swaps the pane and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
