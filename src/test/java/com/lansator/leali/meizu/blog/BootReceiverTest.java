/*
 * Tests that BootReceiver starts or stops UpdateService. Each test fakes connectivity and the
 * running-service list, sends a broadcast, and reads the service intents that Robolectric
 * recorded.
 */
package com.lansator.leali.meizu.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lansator.leali.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Broadcasts reach BootReceiver through its manifest registration. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records service starts and stops as a queue, so each getNext call takes one
     * entry.
     */
    private final ShadowApplication system = shadowOf(app);

    /**
     * Idling the main looper delivers the broadcast before the caller checks the recorded
     * services.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertUpdateService(Intent intent) {
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Boot starts the service when online and does nothing when offline. A device with Wi-Fi only
     * and no mobile entry still counts as online.
     */
    @Test
    public void bootStartsTheServiceOnlyWhenOnline() {
        send(Intent.ACTION_BOOT_COMPLETED);
        assertUpdateService(system.getNextStartedService());
        setOnline(false);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(system.getNextStartedService());
        setWifiOnly(true);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertUpdateService(system.getNextStartedService());
    }

    /**
     * Offline stops a running service. Coming back online while it runs stops it and starts it
     * again. Online while it is not running only starts it. Wi-Fi-only and offline stops it.
     */
    @Test
    public void networkChangesStopRestartOrStartTheService() {
        setServiceRunning(true);
        setOnline(false);
        send("android.net.conn.CONNECTIVITY_CHANGE");
        assertUpdateService(system.getNextStoppedService());
        assertNull(system.getNextStartedService());

        setOnline(true);
        send("android.net.wifi.STATE_CHANGE");
        assertUpdateService(system.getNextStoppedService());
        assertUpdateService(system.getNextStartedService());

        setServiceRunning(false);
        send("android.net.conn.CONNECTIVITY_CHANGE");
        assertNull(system.getNextStoppedService());
        assertUpdateService(system.getNextStartedService());

        setServiceRunning(true);
        setWifiOnly(false);
        send("android.net.conn.CONNECTIVITY_CHANGE");
        assertUpdateService(system.getNextStoppedService());
        assertNull(system.getNextStartedService());
    }
}
