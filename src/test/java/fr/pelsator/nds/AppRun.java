package fr.pelsator.nds;

import static org.junit.Assert.assertTrue;

import fr.pelsator.nds.ui.ConfigLayout;
import fr.pelsator.nds.ui.NhdsActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppHost;
import standin.ServerProcess;

/** Runs the app as the start command does: the server stand-in in a JVM of its own, the app under the host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostShadowActivity.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class AppRun {
    protected ServerProcess server;
    protected AppHost host = new AppHost();
    protected NhdsActivity main;

    /** The stand-in with these DisplayServer arguments, the device set up for it, the launcher started. */
    protected void start(String... serverArguments) throws Exception {
        server = new ServerProcess(serverArguments);
        AppHost.setUpDevice("tablet1", "stand-in", "127.0.0.1", server.tlsPort(), "admin", "admin");
        main = host.launch(NhdsActivity.class);
    }

    /** As start, then waits until the first dashboard is on screen. */
    protected void startDashboard(String... serverArguments) throws Exception {
        start(serverArguments);
        assertTrue("no dashboard shown", until(() -> host.top() == main
                && main.getCurrentConfigID() != null && !main.getCurrentConfigID().isEmpty()));
    }

    protected boolean until(BooleanSupplier condition) {
        return host.runUntil(condition, 30000);
    }

    /** Waits until the stand-in printed a line with all these texts. */
    protected String awaitServer(String... texts) {
        until(() -> server.find(texts) != null);
        return server.find(texts);
    }

    @After
    public void stopApp() throws InterruptedException {
        if (main != null) {
            // a pending delayed stop would keep stopThread(0) from acting; paused widgets close their streams
            main.tNetwork.tryCancelStopping();
            for (ConfigLayout config : main.configs) config.pause();
        }
        if (main != null && main.tNetwork.getThread() != null) {
            main.tNetwork.stopThread(0);
        }
        if (server != null) server.close();
        if (main != null && main.tNetwork.getThread() != null) main.tNetwork.getThread().join(10000);
    }
}
