package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;

/** J5: asked for system info, the app sends its XML, with the location, on the following SWITCHCONFIG frames. */
public class SystemInfoJobTest extends AppRun {
    @Test
    public void sentWithLocationOnNextSwitchConfig() throws Exception {
        // the device stand-in has a GPS fix at 45.1885, 5.7245 (AppHost.setUpDevice)
        startDashboard();
        // SYSTEMINFO came before the images; the first SWITCHCONFIG only started the location request
        assertNull(server.find("<- SYSTEMINFO"));
        for (int i = 0; i < 10 && server.find("<- SYSTEMINFO") == null; i++) {
            server.send("SWITCHCONFIG | CONFID=c2");
            host.runUntil(() -> server.find("<- SYSTEMINFO") != null, 2000);
        }
        assertNotNull(server.find("<- SYSTEMINFO"));
        assertNotNull(server.lines().toString(), server.find("<System><Hostname>tablet1</Hostname>",
                "latitude=\"45.1885\"", "longitude=\"5.7245\"", "accuracy=\"12.0\"",
                "<Model>" + Build.BRAND + " " + Build.MODEL + "</Model>"));
    }

    @Test
    public void locationAskedRightAfterTheFetcherStarts() throws Exception {
        AppHost.setUpDevice("tablet1", "stand-in", "127.0.0.1", 7443, "admin", "admin");
        for (int i = 0; i < 20; i++) {  // asked before the thread ran, most times
            CountDownLatch located = new CountDownLatch(1);
            LocationFetcherThread fetcher = new LocationFetcherThread((latitude, longitude, accuracy) -> located.countDown(),
                    (NhdsApplication) RuntimeEnvironment.getApplication());
            fetcher.start();
            fetcher.requestLocation();
            assertTrue(located.await(10, TimeUnit.SECONDS));
            assertEquals(45.1885, fetcher.getLatitude(), 1e-9);
            fetcher.quit();
            fetcher.join(10000);
            assertFalse(fetcher.isAlive());
        }
    }
}
