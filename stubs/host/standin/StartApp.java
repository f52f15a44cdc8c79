/*
 * The start command's host part, written for this project (run by README's start command, not
 * part of the test suite): starts the display-server stand-in (in a JVM of its own), sets the device up as a user
 * would, launches the app's launcher activity (or the one named by -Dnds.activity) under
 * Robolectric, runs it for -Dnds.seconds, then writes a PNG of each screen under target/screens
 * and prints the texts it shows.
 */
package standin;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostShadowActivity.class, qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String version = System.getProperty("nds.version", "3.0.0");
        long seconds = Long.getLong("nds.seconds", 40);
        String activityName = System.getProperty("nds.activity", "");
        ServerProcess server = new ServerProcess("version=" + version);
        // TestActivity's fixed quotes address reaches the stand-in through the proxy setting.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        try {
            AppHost.setUpDevice("tablet1", "stand-in", "127.0.0.1", server.tlsPort(), "admin", "admin");
            Context context = RuntimeEnvironment.getApplication();
            String launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                    .getComponent().getClassName();
            AppHost host = new AppHost();
            host.launch(Class.forName(activityName.isEmpty() ? launcher : activityName).asSubclass(Activity.class));

            File screens = new File("target/screens");
            List<Activity> pictured = new ArrayList<>();
            long end = System.currentTimeMillis() + seconds * 1000;
            String toast = null;
            while (System.currentTimeMillis() < end) {
                host.run(500);
                Activity top = host.top();
                if (top != null && !pictured.contains(top)) {
                    host.run(1500); // let the new screen settle before its picture
                    show(host, top, pictured.size() + 1, screens);
                    pictured.add(top);
                }
                if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                    toast = ShadowToast.getTextOfLatestToast();
                    System.out.println("[toast] " + toast);
                }
            }
            for (Activity activity : host.stack()) {
                show(host, activity, pictured.size() + 1, screens);
                pictured.add(activity);
            }
        } finally {
            server.close();
        }
    }

    private static void show(AppHost host, Activity activity, int number, File folder) throws Exception {
        File png = new File(folder, number + "-" + activity.getClass().getSimpleName() + ".png");
        // Drawn twice, as a screen redraws: views that draw their first frame once laid out
        // (the camera) show it on the second pass.
        AppHost.picture(activity, png);
        host.run(1000);
        AppHost.picture(activity, png);
        System.out.println("[screen] " + png + ": " + AppHost.texts(activity.getWindow().getDecorView()));
    }
}
