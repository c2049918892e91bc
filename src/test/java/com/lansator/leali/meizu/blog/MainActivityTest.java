/*
 * Tests MainActivity's screen: the custom action bar, the navigation drawer and its entries, the
 * social buttons in the footer, and the start of UpdateService on resume. It also checks that the
 * arrow on ArticleDetailActivity closes that screen. start builds the activity on a one-item feed
 * and keeps the controller so tests can pause and resume it. settle drives the drawer animation
 * until it reaches the wanted state.
 */
package com.lansator.leali.meizu.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.material.drawable.menu.MaterialMenuDrawable.IconState;
import com.balysv.material.drawable.menu.MaterialMenuView;
import com.lansator.leali.AppTestSupport;
import com.lansator.leali.fragments.ArticlesFragment;
import com.lansator.leali.fragments.ArticleDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Set by start and reused by tests that pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the app on a one-article feed and waits until the list shows it. */
    private MainActivity start() throws InterruptedException {
        feed = rss("<title>One</title><link>http://blog.example/one</link><dc:creator>Ann</dc:creator>");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.list);
        // Waits for exactly one row, which matches the single item in the feed.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return controller.get();
    }

    /**
     * Builds a fresh row view for the entry, so the colour shows the current selection.
     */
    private static int textColor(ListView drawer, int position) {
        return ((TextView) drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.text)).getCurrentTextColor();
    }

    @Test
    public void startShowsTitleDrawerAndArticleList() throws Exception {
        MainActivity activity = start();
        // The title and menu icon sit in a custom view on the action bar, not in the standard
        // title.
        View bar = activity.getActionBar().getCustomView();
        assertEquals(activity.getString(R.string.app_name), ((TextView) bar.findViewById(R.id.title)).getText().toString());
        assertTrue(bar.findViewById(R.id.action_bar_menu) instanceof MaterialMenuView);

        ListView drawer = activity.findViewById(R.id.left_drawer);
        ListAdapter entries = drawer.getAdapter();
        // Six feed entries plus one footer row, the row that socialButtonsOpenTheirPages reads at
        // position 6.
        assertEquals(6 + 1, entries.getCount());
        View first = entries.getView(0, null, drawer);
        assertEquals(activity.getResources().getStringArray(R.array.menu_values)[0], ((TextView) first.findViewById(R.id.text)).getText());
        // Compares the resource the drawable was created from, since drawables themselves cannot
        // be compared by value.
        assertEquals(R.drawable.rss, shadowOf(((ImageView) first.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        // The selected entry (0 at start) uses the ab_bg colour, and the others use text_title.
        assertEquals(activity.getColor(R.color.ab_bg), textColor(drawer, 0));
        assertEquals(activity.getColor(R.color.text_title), textColor(drawer, 1));

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof ArticlesFragment);
    }

    /**
     * computeScroll advances the drawer's scroller, and fake time runs its posted steps. After 300
     * rounds of 10 ms the assert fails.
     */
    private static void settle(DrawerLayout drawer, boolean open) {
        for (int i = 0; i < 300 && drawer.isDrawerOpen(Gravity.LEFT) != open; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(open, drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void menuIconTogglesDrawerAndEntryLoadsItsFeed() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        MaterialMenuView icon = activity.getActionBar().getCustomView().findViewById(R.id.action_bar_menu);
        // The icon shows an arrow while the drawer is open and a burger when it is closed.
        icon.performClick();
        settle(drawer, true);
        assertEquals(IconState.ARROW, icon.getState());
        icon.performClick();
        settle(drawer, false);
        assertEquals(IconState.BURGER, icon.getState());

        icon.performClick();
        settle(drawer, true);
        ListView entries = activity.findViewById(R.id.left_drawer);
        // Entry 2 replaces the list with one whose URL argument is that entry's feed URL.
        entries.performItemClick(null, 2, 0);
        idleUntil(() -> activity.getFragmentManager().findFragmentById(R.id.container).getArguments() != null);
        assertEquals("http://blog.example/category/device-one/feed/",
                activity.getFragmentManager().findFragmentById(R.id.container).getArguments().getString("URL"));
        // The highlight moves to the chosen entry, and entry 0 goes back to the plain colour.
        assertEquals(activity.getColor(R.color.ab_bg), textColor(entries, 2));
        assertEquals(activity.getColor(R.color.text_title), textColor(entries, 0));
        // Still open before the 200 ms, closed after them.
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        settle(drawer, false);
        assertEquals(IconState.BURGER, icon.getState());
    }

    @Test
    public void socialButtonsOpenTheirPages() throws Exception {
        MainActivity activity = start();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The footer is the adapter's last view, after the six entries.
        View footer = drawer.getAdapter().getView(6, null, drawer);
        int[] buttons = {R.id.facebook, R.id.twitter, R.id.gplus, R.id.youtube};
        // Matched by index with buttons; each click must start one VIEW intent for its page.
        String[] pages = {"https://www.facebook.com/exampleblog", "https://twitter.com/exampleblog",
                "https://plus.google.com/+ExampleBlog/posts", "https://www.youtube.com/user/exampleblog"};
        for (int i = 0; i < buttons.length; i++) {
            footer.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }

    @Test
    public void resumeStartsUpdateServiceWhenOnlineAndNotRunning() throws Exception {
        MainActivity activity = start();
        // The first resume, online and with the service not listed as running, starts
        // UpdateService.
        assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        setServiceRunning(true);
        // While the service is listed as running, a resume starts nothing.
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedService());

        setServiceRunning(false);
        setOnline(false);
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedService());

        // Wi-Fi with no mobile entry counts as online, so the service is started again.
        setWifiOnly(true);
        controller.pause().resume();
        assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void articleScreenArrowClosesIt() {
        // Carries only the link; buildActivity sets the target component.
        Intent article = new Intent().putExtra(ArticleDetailFragment.ARG_LINK, "http://blog.example/one");
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, article).setup().get();
        MaterialMenuView arrow = detail.getActionBar().getCustomView().findViewById(R.id.action_bar_menu);
        // The detail screen's icon starts as an arrow, and clicking it finishes the activity.
        assertEquals(IconState.ARROW, arrow.getState());
        arrow.performClick();
        assertTrue(detail.isFinishing());
    }
}
