/*
 * Tests drive the app against a scripted server and check how the connection reacts to server
 * commands, to an unknown device, and to leaving and coming back. They read the result from the
 * views on screen and from the lines the server logs. A scenario gets extra numbered @conn entries
 * in its head, so a later connection can run its own script. The helpers at the bottom count
 * connections by the "app connected" lines and look for a SYSTEMINFO line sent after a given
 * connection began.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import androidx.preference.PreferenceManager;

import fr.pelsator.nds.objects.NhdsRect;
import fr.pelsator.nds.ui.LoadingActivity;

import java.util.List;

import org.junit.Test;

/** J14 server commands and J15 pause and resume: what happens to the connection. */
public class ConnectionJobsTest extends DashboardRun {

    @Test
    public void serverCommands() throws Exception {
        // The array holds the lines for connection 2, and the tail holds those for connection 1;
        // scenario puts the array before the default setup and the tail after it. Connection 1
        // cleans c1, reloads it by resending its frames, then sends RESTART. Connection 2 sends a
        // restart message and then an already-connected message before it stops.
        startDashboard(scenario(new String[]{
                "@conn 2 @wait 300",
                "@conn 2 MSG | MESSAGE=Restart",
                "@conn 2 @wait 1500",
                "@conn 2 MSG | MESSAGE=Already connected | DURATION=1",
                "@conn 2 @stop"},
                "@conn 1 @wait 1500",
                "@conn 1 CLEANCONFIG | CONFID=c1",
                "@conn 1 @wait 2000",
                "@conn 1 INIT | $C1",
                "@conn 1 @resend c1",
                "@conn 1 @wait 2000",
                "@conn 1 CMD | CMDTYPE=RESTART",
                "@conn 1 @stop"));
        NhdsRect web = rect("web01");
        assertTrue("c1 not cleaned", until(() -> rect("web01") == null));
        assertTrue("c1 not reloaded", until(() -> rect("web01") != null));
        assertNotSame(web, rect("web01"));

        LoadingActivity loading = top(LoadingActivity.class);
        assertTrue(until(() -> "Restarting…".equals(loading.loadingText.getText().toString())));
        assertEquals(Color.YELLOW, loading.loadingText.getCurrentTextColor());
        assertTrue(until(() -> "This device is already connected".equals(loading.loadingText.getText().toString())));
        assertEquals(Color.RED, loading.loadingText.getCurrentTextColor());
        // Three "app connected" lines mean the app connected once more after connection 2 stopped.
        assertTrue("no retry", until(() -> connections() == 3));
        assertTrue(until(() -> host.top() == main && "c1".equals(main.getCurrentConfigID())));
    }

    @Test
    public void deviceNotConfiguredOnServer() throws Exception {
        // This device name with only the default setup must leave the app on the loading screen in
        // red, and the server must never log READY.
        start(scenario(), "device=tablet9");
        LoadingActivity loading = top(LoadingActivity.class);
        assertTrue(until(() -> "This device is not configured on the server".equals(loading.loadingText.getText().toString())));
        assertEquals(Color.RED, loading.loadingText.getCurrentTextColor());
        assertNull(server.find("<- READY"));
    }

    @Test
    public void connectionKeptWhenBackInTimeRestartedAfterTimeout() throws Exception {
        startDashboard(scenario());
        host.leaveAndReturn(3000); // the timeout preference is 1 minute
        assertTrue(host.top() == main);
        server.send("RECT | CONFID=c1 | RECTID=1 | LAYER=1 | X=40 | Y=80 | WIDTH=200 | HEIGHT=150 | VTEXTPOSITION=3"
                + " | HTEXTPOSITION=0 | VALIGNEMENT=0 | HALIGNEMENT=0 | TEXT=web01 encore là | OPAQUE=1"
                + " | FOREGROUND1=#FFFFFF | FOREGROUND2=#FFFFFF | BACKGROUND1=#0B5D1E | BACKGROUND2=#0B5D1E");
        assertTrue("connection lost", until(() -> rect("web01 encore là") != null));
        assertEquals(1, connections());

        assertTrue(systemInfoSentOn(1));
        // commit writes the preference synchronously, so the timeout of "0" is already in place
        // before the 4 s leave. The app then goes back through the loading screen on a second
        // connection.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("timeout", "0").commit();
        host.leaveAndReturn(4000);
        top(LoadingActivity.class);
        assertTrue(until(() -> connections() == 2));
        assertTrue(until(() -> host.top() == main && "c1".equals(main.getCurrentConfigID())));
        // the new connection's location request is answered too
        assertTrue(systemInfoSentOn(2));
    }

    /** Switches configs until the app sent its system info on that connection. */
    private boolean systemInfoSentOn(int connection) throws Exception {
        // Up to ten SWITCHCONFIG frames are sent, each followed by up to 2000 ms of running. The
        // loop stops as soon as a SYSTEMINFO line appears after the given connection began.
        for (int i = 0; i < 10 && !systemInfoSince(connection); i++) {
            server.send("SWITCHCONFIG | CONFID=c1");
            host.runUntil(() -> systemInfoSince(connection), 2000);
        }
        return systemInfoSince(connection);
    }

    private boolean systemInfoSince(int connection) {
        List<String> lines = server.lines();
        int from = 0;
        // From ends one past the connection-th "app connected" line. For connection 2 it skips the
        // first connection's lines and stops just after the second marker. lines.get throws if
        // fewer connections were logged than asked.
        for (int n = 0; n < connection; n++) {
            while (!lines.get(from++).contains("app connected")) { }
        }
        return lines.subList(from, lines.size()).stream().anyMatch(line -> line.contains("<- SYSTEMINFO"));
    }

    /**
     * One connection is counted for each logged line that contains "app connected".
     */
    private long connections() {
        return server.lines().stream().filter(line -> line.contains("app connected")).count();
    }
}
