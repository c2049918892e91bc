/*
 * Tests UpdateService end to end against the loopback server. The test starts the service, changes
 * the feed's size, and calls checkUpdates. It checks the size saved through Helpers, the
 * downloaded temp file, and whether a notification is posted. It ends by checking that a new start
 * replaces the timer thread and that destroy removes it.
 */
package com.lansator.leali.meizu.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lansator.leali.AppTestSupport;
import com.lansator.leali.utils.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends AppTestSupport {

    /**
     * One item without an author; repeating it changes the feed's length.
     */
    private static final String ITEM = "<title>One</title><link>http://blog.example/one</link>";

    @Test
    public void notifiesWhenTheFeedSizeChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Ion answers a service only while the system lists it as running, as it does once started.
        setServiceRunning(true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        Helpers helpers = new Helpers();
        // The file the service downloads into, read back to compare with the served body.
        File temp = new File(app.getFilesDir(), "feed_temp.xml");

        feed = rss(ITEM);
        // The number of Timer threads before the service starts, the baseline for the checks at
        // the end.
        int timers = timerThreads();
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        UpdateService service = controller.get();
        // The stored size stays -1 until the first download has been recorded.
        idleUntil(() -> helpers.getFeedSize(app) != -1);
        assertEquals(feed, read(temp));
        assertEquals(temp.length(), helpers.getFeedSize(app));
        // The first recorded size posts no notification.
        assertEquals(0, notifications.size());

        feed = rss(ITEM, ITEM);
        service.checkUpdates();
        // The feed is ASCII, so its length in characters equals the file size in bytes.
        idleUntil(() -> helpers.getFeedSize(app) == feed.length());
        // The update notification is read back by its id of 562, and it must open MainActivity.
        Notification notification = notifications.getNotification(562);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notif_message), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The same size again: nothing is posted.
        manager.cancelAll();
        service.checkUpdates();
        // The third request shows that the check ran. The pause and idle let its handling finish
        // before the assert.
        idleUntil(() -> requests.get() == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // A new start replaces the hourly timer, and destroy cancels it.
        controller.startCommand(0, 2);
        // A fourth request and exactly one extra Timer thread show that the earlier timer was
        // replaced, not added to.
        idleUntil(() -> requests.get() == 4 && timerThreads() == timers + 1);
        controller.destroy();
        // After destroy, the count is back to the baseline.
        idleUntil(() -> timerThreads() == timers);
    }

    private static int timerThreads() {
        // Counts live threads named Timer-, the default name java.util.Timer gives its thread.
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
