/*
 * Feeds parsed frames straight to TNetwork.handleRequest and checks where each one goes. setUp
 * first lets a real start fail against a closed local port. Tests then check the map sent as
 * msg.obj to the frame handler, msg.what codes on the code handler, Global.SERVER_VERSION and the
 * text on the LoadingActivity. Handlers post to the main looper, so each call is followed by
 * idle() before asserting.
 */
package fr.pelsator.nds.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fr.pelsator.nds.R;
import fr.pelsator.nds.common.Global;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.ui.LoadingActivity;
import fr.pelsator.nds.ui.NhdsActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How TNetwork dispatches each received frame. */
@RunWith(RobolectricTestRunner.class)
public class TNetworkTest {
    /**
     * msg.obj values from frameHandler and msg.what values from codeHandler, kept in arrival
     * order.
     */
    private final List<Object> frames = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    private Context context;
    private TNetwork network;
    private LoadingActivity loading;
    private Handler frameHandler, codeHandler;

    @Before
    public void setUp() throws Exception {
        NhdsActivity main = Robolectric.buildActivity(NhdsActivity.class).create().get();
        // first launch: the welcome dialog is shown and no connection starts
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        context = main.getApplicationContext();
        network = main.tNetwork;  // the component's TNetwork
        int closedPort;
        // Binding port 0 picks a free port. Closing it at once leaves nothing listening there, so
        // connections are refused quickly instead of timing out.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        NVSServer nowhere = new NVSServer("nowhere", "127.0.0.1", closedPort, "admin", "admin");
        main.nhdsApplication.setServer(nowhere);
        frameHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                frames.add(msg.obj);
            }
        };
        codeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        // Gives TNetwork its handlers; its three connection attempts are refused at once.
        network.initAndStart("test", frameHandler, codeHandler, nowhere, context);
        // Waits for the failed run to end, drains the looper and clears codes, so no test sees
        // codes from setup.
        network.getThread().join(20000);
        idle();
        codes.clear();
    }

    @After
    public void restoreVersion() {
        // Tests change this static value, so it is reset after each one.
        Global.SERVER_VERSION = new int[]{2, 0, 0};
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean handle(String frame) {
        boolean understood = network.handleRequest(new Tools().getPDUHash(frame), context);
        idle();
        return understood;
    }

    private String text() {
        return loading.loadingText.getText().toString();
    }

    @Test
    public void identSetsServerVersion() {
        assertTrue(handle("SOT\";\"TYPE=IDENT\";\"SERVERVERSION=3.1.0\";\"EOT"));
        assertArrayEquals(new int[]{3, 1, 0}, Global.SERVER_VERSION);
        handle("SOT\";\"TYPE=IDENT\";\"SERVERVERSION=2.5\";\"EOT");
        assertArrayEquals(new int[]{2, 5, 0}, Global.SERVER_VERSION);
        Global.SERVER_VERSION = new int[]{3, 0, 0};
        // An IDENT without SERVERVERSION sets the version back to 2.0.0 instead of keeping 3.0.0.
        handle("SOT\";\"TYPE=IDENT\";\"EOT");
        assertArrayEquals("no SERVERVERSION", new int[]{2, 0, 0}, Global.SERVER_VERSION);
    }

    @Test
    public void framesGoToTheirHandler() {
        assertFalse("no TYPE", handle("SOT\";\"CMDTYPE=RESTART\";\"EOT"));
        assertTrue(frames.isEmpty());

        // CMD and unknown types such as FOO are forwarded in order, as the same map object.
        HashMap<String, String> cmd = new Tools().getPDUHash("TYPE=CMD\";\"CMDTYPE=RESTART\";\"");
        assertTrue(network.handleRequest(cmd, context));
        assertTrue(handle("SOT\";\"TYPE=FOO\";\"EOT"));
        assertEquals(2, frames.size());
        assertSame(cmd, frames.get(0));
        assertEquals("FOO", ((HashMap<?, ?>) frames.get(1)).get("TYPE"));
        assertTrue(codes.isEmpty());

        // ACK becomes code 11 on the code handler and is not forwarded as a frame.
        handle("SOT\";\"TYPE=ACK\";\"EOT");
        assertEquals(List.of(11), codes);
        assertEquals(2, frames.size());
    }

    @Test
    public void serverMessagesOnTheLoadingScreen() {
        // Known MESSAGE texts map to string resources and text colours on the loading screen.
        handle("SOT\";\"TYPE=MSG\";\"MESSAGE=Non configuré\";\"EOT");
        assertEquals(loading.getString(R.string.device_not_set), text());
        assertEquals(Color.RED, loading.loadingText.getCurrentTextColor());
        handle("SOT\";\"TYPE=MSG\";\"MESSAGE=Restart\";\"EOT");
        assertEquals(loading.getString(R.string.restarting), text());
        assertEquals(Color.YELLOW, loading.loadingText.getCurrentTextColor());
        handle("SOT\";\"TYPE=MSG\";\"MESSAGE=Already connected\";\"DURATION=0\";\"EOT");
        assertEquals(loading.getString(R.string.already_connected), text());
        assertEquals("connection asked again", List.of(0), codes);
        // An unknown MESSAGE is still accepted but changes neither text nor codes, and MSG frames
        // never reach the frame handler.
        assertTrue(handle("SOT\";\"TYPE=MSG\";\"MESSAGE=Hello\";\"EOT"));
        assertEquals(loading.getString(R.string.already_connected), text());
        assertEquals(List.of(0), codes);
        assertTrue(frames.isEmpty());
    }

    @Test
    public void waitBeforeRetryDoesNotHoldStop() throws Exception {
        // With DURATION=2, handleRequest waits before retrying, so it runs on its own thread. The
        // sleep lets it reach that wait, and stopThread must then return within a second. Code 0
        // still arrives after the reading thread ends.
        Thread reading = new Thread(() -> network.handleRequest(new Tools().getPDUHash(
                "SOT\";\"TYPE=MSG\";\"MESSAGE=Already connected\";\"DURATION=2\";\"EOT"), context));
        reading.start();
        Thread.sleep(300);
        long asked = System.currentTimeMillis();
        network.stopThread(0);
        assertTrue("stop waited for the retry", System.currentTimeMillis() - asked < 1000);
        reading.join();
        idle();
        assertEquals("connection asked again", List.of(0), codes);
    }

    @Test
    public void noServerEndsTheRun() throws Exception {
        // With a null server the thread finishes within the join timeout and the loading text
        // shows server_not_found.
        network.initAndStart("test", frameHandler, codeHandler, null, context);
        network.getThread().join(20000);
        idle();
        assertFalse(network.getThread().isAlive());
        assertEquals(loading.getString(R.string.server_not_found), text());
    }

    @Test
    public void authSuccessSetsValidation() {
        // USERVALIDATED is read as a boolean. true and false each set isUserValidated and the
        // matching status text.
        handle("SOT\";\"TYPE=AUTHSUCCESS\";\"USERVALIDATED=true\";\"EOT");
        assertTrue(network.isUserValidated());
        assertEquals(loading.getString(R.string.authentication_succeed), text());
        handle("SOT\";\"TYPE=AUTHSUCCESS\";\"USERVALIDATED=false\";\"EOT");
        assertFalse(network.isUserValidated());
        assertEquals(loading.getString(R.string.authentication_failed), text());
    }

    @Test
    public void imageListAnnouncesMissingImages() {
        // No image is stored in this test, so both entries count as missing and the progress
        // starts at (0/2).
        handle("SOT\";\"TYPE=IMAGELIST\";\"LIST=a.png:0123|b/c.png:4567\";\"EOT");
        assertEquals(loading.getString(R.string.image_fetching) + " (0/2)", text());
    }
}
