/*
 * Drives a first launch of NhdsActivity against a ServerProcess. It checks the loading screen text
 * and accepts the welcome dialog, which must open NhdsPreferences. There it adds a server and a
 * device name, and it requires that no connection happen until that screen finishes. Afterwards
 * the server log must show the IDENT reply and an AUTH carrying the device name, the welcome
 * dialog must not be shown again, and the firstLaunch preference must read false.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.ui.LoadingActivity;
import fr.pelsator.nds.ui.NhdsActivity;
import fr.pelsator.nds.ui.NhdsPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerProcess;

/** J1: the launcher on a first launch: loading screen, welcome dialog, Settings, then the connection. */
public class FirstLaunchJobTest extends AppRun {
    @Test
    public void welcomeLeadsToSettingsThenConnects() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The fixed ANDROID_ID is written before the launch, so it is already in place when the
        // app starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9b7d3e4c60");
        server = new ServerProcess();
        main = host.launch(NhdsActivity.class);
        assertTrue(until(() -> host.top() instanceof LoadingActivity));
        assertEquals(app.getString(R.string.loading_text), ((LoadingActivity) host.top()).loadingText.getText().toString());

        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(welcome.isShowing());
        assertEquals(app.getString(R.string.welcome_text), shadowOf(welcome).getTitle().toString());
        assertEquals(app.getString(R.string.first_launch), shadowOf(welcome).getMessage().toString());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> host.top() instanceof NhdsPreferences));

        // What the user sets there: a server and the device name
        NhdsPreferences settings = (NhdsPreferences) host.top();
        // The added server points at the local TLS port of the ServerProcess started above.
        settings.addServer(new NVSServer("stand-in", "127.0.0.1", server.tlsPort(), "admin", "admin"));
        prefs.edit().putString("devicename", "tablet1").commit();
        // Running the host for 500 ms gives the app time to connect early if it would, so the null
        // check that follows means something.
        host.run(500);
        assertNull("connected before Settings returned", server.find("app connected"));
        settings.finish();
        assertNotNull(awaitServer("<- IDENT reply"));
        // The latest dialog must still be the same welcome object, so no new dialog was created
        // after the return from Settings.
        assertSame("welcome shown again", welcome, ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(awaitServer("<- AUTH", "HOSTNAME=tablet1"));
        assertFalse(prefs.getBoolean("firstLaunch", true));
    }
}
