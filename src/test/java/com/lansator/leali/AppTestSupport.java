/*
 * A base class for the Robolectric tests. Before each test it starts a local HTTP server and
 * routes Ion through it as a proxy, so any feed URL gets the current feed string back. Tests set
 * feed before starting an activity or service. They then read requests to count downloads and call
 * idleUntil to wait for results. Static helpers build RSS text, read files, and fake the
 * connectivity and running-service state that the app checks.
 */
package com.lansator.leali;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.koushikdutta.ion.Ion;
import com.lansator.leali.meizu.blog.UpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * A loopback HTTP server that Ion reaches as its proxy, so every feed URL the app names is served
 * here; and a bounded wait for what Ion delivers on the main looper.
 */
public abstract class AppTestSupport {

    /**
     * Created fresh for each test and stopped in stopServer.
     */
    protected HttpServer server;
    /**
     * Written by the test thread and read on the server's handler thread, hence volatile.
     */
    protected volatile String feed;
    /**
     * Counts every request the server answers. Tests compare it with the number of downloads they
     * expect.
     */
    protected final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body, including image URLs, because the proxy sends all of
        // Ion's requests here whatever host they name.
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = feed.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent so the client knows where the body ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The proxy is set on Ion's default instance, which the app under test shares.
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxy("127.0.0.1", server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once; later requests are refused.
        server.stop(0);
    }

    /**
     * Each argument becomes the inner XML of one item element. The channel's title and link are
     * outside any item, so the parser ignores them.
     */
    protected static String rss(String... items) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
                + "<channel><title>Channel</title><link>http://blog.example/</link>");
        for (String item : items) xml.append("<item>").append(item).append("</item>");
        return xml.append("</channel></rss>").toString();
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Sets both mobile and Wi-Fi to the same state, so the app sees one answer whichever network
     * it asks about.
     */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** A device without a mobile radio: no mobile network info, Wi-Fi as given. */
    protected static void setWifiOnly(boolean online) {
        setOnline(online);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile entry is removed after setOnline has set it, so only Wi-Fi remains.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** Lists UpdateService among the running services, or lists none. */
    protected static void setServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), UpdateService.class);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /**
     * Each round advances the main looper by 10 ms of fake time to run Ion's callbacks. It also
     * sleeps 10 ms of real time so background threads can move on. After 500 rounds (about 5 s)
     * the final assert fails the test.
     */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
