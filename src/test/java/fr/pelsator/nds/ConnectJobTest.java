/*
 * Runs the app against a separate server process and checks both what the loading screen showed
 * and what the server logged. watchLoadingText must be called before the launch, so that its
 * callback is registered by the time LoadingActivity is created. It records every text change with
 * its colour, which lets the tests check both content and order. The cases cover an MD5-hashed
 * sign-in, a refused sign-in, a port with no listener, the server closing the link, and a blank
 * device name stopping the app before it connects.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import fr.pelsator.nds.ui.LoadingActivity;
import fr.pelsator.nds.ui.NhdsActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

/** J3: TLS connection, identification, sign-in and the checks before connecting. */
public class ConnectJobTest extends AppRun {
    /**
     * Robolectric's application, used to read string resources and preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** Every text the loading screen showed, as "colour|text". */
    private final List<String> shown = new ArrayList<>();

    /** Records the loading screen's texts from its creation on (the host runs the looper while it starts it). */
    private void watchLoadingText() {
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                if (!(activity instanceof LoadingActivity)) return;
                TextView text = ((LoadingActivity) activity).loadingText;
                text.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
                    public void onTextChanged(CharSequence s, int a, int b, int c) { }
                    public void afterTextChanged(Editable s) {
                        // Colour and text joined by '|': Color.WHITE is -1, so a white text is
                        // stored as "-1|<text>", and a red one as "-65536|<text>".
                        shown.add(text.getCurrentTextColor() + "|" + s);
                    }
                });
            }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /**
     * Builds an entry in the same form as the recorder, formatting the resource with args, so the
     * two can be compared as strings.
     */
    private String line(int color, int res, Object... args) {
        return color + "|" + app.getString(res, args);
    }

    @Test
    public void signsInWithMd5Password() throws Exception {
        watchLoadingText();
        start();
        // Waits for the final success text first, so the whole sequence has been recorded before
        // its order is checked.
        String succeeded = line(Color.WHITE, R.string.authentication_succeed);
        assertTrue(shown.toString(), until(() -> shown.contains(succeeded)));
        // Argument 1 is the attempt number shown in the connecting text.
        String connecting = line(Color.WHITE, R.string.connecting_to, 1, "stand-in", "127.0.0.1", server.tlsPort());
        String authenticating = line(Color.WHITE, R.string.authentication);
        // indexOf returns the first occurrence. A missing authentication text gives -1, which
        // fails the middle comparison, so the order connecting, then authentication, then success
        // is enforced.
        assertTrue(shown.toString(), shown.indexOf(connecting) >= 0
                && shown.indexOf(connecting) < shown.indexOf(authenticating)
                && shown.indexOf(authenticating) < shown.indexOf(succeeded));
        assertNotNull(server.find("<- IDENT reply 33"));
        // md5("admin")
        assertNotNull(server.find("<- AUTH", "HOSTNAME=tablet1", "USERNAME=admin",
                "PANKJVVV=55869g385i51p8v376752x1y3g230pv3"));
        assertNotNull(server.find("user admin validated"));
        assertTrue(main.tNetwork.isUserValidated());
    }

    @Test
    public void refusedSignInShownInRed() throws Exception {
        watchLoadingText();
        start("password=other");
        assertTrue(shown.toString(), until(() -> shown.contains(line(Color.RED, R.string.authentication_failed))));
        assertNotNull(server.find("user admin NOT validated"));
    }

    @Test
    public void noServerListeningAfterThreeTries() throws Exception {
        int port;
        // Binds port 0 to get a free port and closes it at once, so nothing is listening there
        // when the app connects.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppHost.setUpDevice("tablet1", "stand-in", "127.0.0.1", port, "admin", "admin");
        watchLoadingText();
        main = host.launch(NhdsActivity.class);
        // The failure text is the resource followed by the server name, not a formatted string.
        String failed = Color.RED + "|" + app.getString(R.string.impossible_to_connect_to) + " stand-in";
        assertTrue(shown.toString(), until(() -> shown.contains(failed)));
        // A connecting text with attempt 3 shows the app retried up to its third try before
        // failing.
        assertTrue(shown.toString(), shown.contains(line(Color.WHITE, R.string.connecting_to, 3, "stand-in", "127.0.0.1", port)));
    }

    @Test
    public void serverClosingEndsTheConnection() throws Exception {
        start();
        // Waits for READY so that the connection is fully established before the server closes it.
        assertNotNull(awaitServer("<- READY"));
        server.close();
        // The network thread has to end by itself once the server goes away.
        assertTrue("network thread still reading", until(() -> !main.tNetwork.getThread().isAlive()));
    }

    @Test
    public void missingDeviceNameStopsWithToast() throws Exception {
        AppHost.setUpDevice("tablet1", "stand-in", "127.0.0.1", 7443, "admin", "admin");
        // commit writes synchronously, so the blank name replaces the one set by setUpDevice
        // before the launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("devicename", "").commit();
        main = host.launch(NhdsActivity.class);
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(app.getString(R.string.impossible_to_run_application) + "\n"
                + app.getString(R.string.device_name_not_found), ShadowToast.getTextOfLatestToast());
        // A null thread shows the check stopped the app before any network work began.
        assertNull("no connection started", main.tNetwork.getThread());
    }
}
