/*
 * Exercises the options menu and the navigation drawer on the main dashboard and on the loading
 * screen. The first test opens info, settings and the restart prompt from the menu, then reaches
 * the same entries by drawer position. It then adds a server on a port nothing listens on, selects
 * it and restarts, expecting the loading screen to report that it cannot connect. The second test
 * starts from an empty scenario file and restarts from the loading screen's drawer, requiring a
 * second READY. It then checks that the menu's server choice changes the selected server and that
 * refusing the restart leaves the same loading screen on top.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.settings.ServerSettingsHelper;
import fr.pelsator.nds.ui.LoadingActivity;
import fr.pelsator.nds.ui.NhdsPreferences;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J13 menu and drawer, on the main screen and on the loading screen. */
public class MenuJobTest extends DashboardRun {

    @Test
    public void mainScreenMenuAndDrawer() throws Exception {
        startDashboard(scenario());
        shadowOf(main).clickMenuItem(R.id.infoConfig);
        assertEquals("Supervision", ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.preferences);
        close(top(NhdsPreferences.class));
        shadowOf(main).clickMenuItem(R.id.restart_nhds);
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restart to use the new server?", shadowOf(restart).getMessage().toString());
        // The restart is declined, so the following drawer checks run on the same main activity.
        restart.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.step();

        int toasts = ShadowToast.shownToastCount();
        drawer(main, 1); // Configuration
        // Exactly one more toast, with the same text as the infoConfig menu item, shows that
        // drawer position 1 does the same thing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Supervision", ShadowToast.getTextOfLatestToast());
        drawer(main, 0); // Settings
        close(top(NhdsPreferences.class));

        int port;
        // Port 0 lets the OS pick a free port, and closing the socket at once leaves it unused, so
        // connecting to secours is expected to fail.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ServerSettingsHelper.addServer(main, new NVSServer("secours", "127.0.0.1", port, "admin", "admin"));
        drawer(main, 2); // Server
        choose("secours");
        // The selected server is already updated by the choice, before the restart is confirmed.
        assertEquals("secours", main.nhdsApplication.getServer().getName());
        confirmRestart();
        LoadingActivity loading = top(LoadingActivity.class);
        assertTrue(until(() -> "Impossible to connect to secours".equals(loading.loadingText.getText().toString())));
    }

    @Test
    public void loadingScreenMenuAndDrawer() throws Exception {
        // The empty temporary file is passed as the scenario, so the server sends nothing after
        // READY and the app stays on the loading screen.
        File nothing = File.createTempFile("scenario", ".txt");
        nothing.deleteOnExit();
        start("scenario=" + nothing.getAbsolutePath());
        LoadingActivity first = top(LoadingActivity.class);
        awaitServer("<- READY");
        drawer(first, 3); // Restart
        confirmRestart();
        LoadingActivity loading = top(LoadingActivity.class);
        assertNotSame(first, loading);
        // Two READY lines show that the restart really reconnected, not just that a new activity
        // was shown.
        assertTrue(until(() -> server.lines().stream().filter(l -> l.contains("<- READY")).count() == 2));

        shadowOf(loading).clickMenuItem(R.id.infoConfig);
        assertEquals("Undefined configuration name", ShadowToast.getTextOfLatestToast());
        shadowOf(loading).clickMenuItem(R.id.preferences);
        close(top(NhdsPreferences.class));
        shadowOf(loading).clickMenuItem(R.id.serverChoice);
        choose("stand-in");
        assertEquals("stand-in", main.nhdsApplication.getServer().getName());
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restart to use the new server?", shadowOf(restart).getMessage().toString());
        restart.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.step();
        // Refusing the restart keeps this same loading activity on top.
        assertTrue(host.top() == loading);
    }

    /** Taps that entry of the activity's navigation drawer. */
    private void drawer(Activity activity, int position) {
        // The first ListView found under the decor view is taken as the drawer list; getChildAt
        // returns null for a position that is not laid out.
        ListView list = views(activity.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getChildAt(position), position, position);
        host.step();
    }

    /** Picks that server in the server choice dialog. */
    private void choose(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server selection", shadowOf(dialog).getTitle().toString());
        // indexOf gives -1 when the name is not among the dialog's items.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(name));
        host.step();
    }

    private void confirmRestart() {
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restart to use the new server?", shadowOf(restart).getMessage().toString());
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
    }
}
