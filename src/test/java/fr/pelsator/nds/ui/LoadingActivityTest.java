/*
 * Robolectric tests that send progress reports to the loading screen through
 * LoadingActivity.notifyUI and check its text, text colour and both progress bars. Each report is
 * followed by draining the main looper, so the update is applied before the asserts run. The tests
 * set server, network and configuration state on a separately built NhdsActivity before reporting,
 * and the expected texts and bar values depend on that state.
 */
package fr.pelsator.nds.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import fr.pelsator.nds.R;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.settings.NVSServer;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the loading screen shows for each progress report. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * Built with create() only; the tests put the server, the user-validated flag and the
     * configurations on it.
     */
    private NhdsActivity main;
    private LoadingActivity loading;
    private ProgressBar bar;
    private ProgressBar imagesBar;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(NhdsActivity.class).create().get();
        // first launch: the welcome dialog is shown and no connection starts
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        bar = loading.findViewById(R.id.loadingPB);
        imagesBar = loading.findViewById(R.id.imagesPB);
    }

    /**
     * Sends one report, then runs every task queued on the main looper, so whatever notifyUI posts
     * has been handled when this returns.
     */
    private void report(int what, int arg1, int arg2, Object obj) {
        LoadingActivity.notifyUI(what, arg1, arg2, obj);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text() {
        return loading.loadingText.getText().toString();
    }

    @Test
    public void imageProgressMapsTo50To75() {
        // The image phase covers 50 to 75 on the main bar. arg1 is the number of images done and
        // arg2 the total, which also becomes the max of the images bar.
        report(LoadingActivity.Progress.FETCHING_IMAGES, 0, 8, null);
        assertEquals(loading.getString(R.string.image_fetching) + " (0/8)", text());
        assertEquals(8, imagesBar.getMax());
        assertEquals(View.VISIBLE, imagesBar.getVisibility());
        assertEquals(50, bar.getProgress());

        report(LoadingActivity.Progress.FETCHING_IMAGES, 4, 8, "logos/a.png");
        assertEquals(loading.getString(R.string.image_fetching) + " (4/8)", text());
        // 4 of 8 gives 50 + 25 * 4 / 8 = 62.5, which is expected as 62, so the value is cut to an
        // int.
        assertEquals(62, bar.getProgress());
        assertEquals(4, imagesBar.getProgress());
        assertEquals(View.VISIBLE, loading.imagesText.getVisibility());
        // obj is the name of the current image and is shown as given in the images text.
        assertEquals("logos/a.png", loading.imagesText.getText().toString());

        report(LoadingActivity.Progress.FETCHING_IMAGES, 8, 8, "b.png");
        assertEquals(75, bar.getProgress());
        // A zero total leaves the bar at 75, the end of the image phase.
        report(LoadingActivity.Progress.FETCHING_IMAGES, 0, 0, null);
        assertEquals("no image total", 75, bar.getProgress());
    }

    @Test
    public void objectProgressMapsTo75To100() {
        // With no objects expected, the object phase counts as complete at 100, and both the
        // images bar and the images text are hidden.
        report(LoadingActivity.Progress.FETCHING_OBJECTS, 0, 0, null);
        assertEquals("no object expected", 100, bar.getProgress());
        assertEquals(View.INVISIBLE, imagesBar.getVisibility());
        assertEquals(View.INVISIBLE, loading.imagesText.getVisibility());

        Tools tools = main.tools;
        // Config a expects 4 rectangles, and config b expects 3 graphs and 1 widget, so 8 objects
        // are expected in all.
        main.handleInit(tools.getPDUHash("CONFID=a\";\"WIDTH=800\";\"HEIGHT=600\";\"NBRECT=4\";\"NBGRAPHS=0\";\""
                + "NBLINKS=0\";\"NBINFOS=0\";\"NBNLA=0\";\"NBWIDGETS=0\";\""));
        main.handleInit(tools.getPDUHash("CONFID=b\";\"WIDTH=800\";\"HEIGHT=600\";\"NBRECT=0\";\"NBGRAPHS=3\";\""
                + "NBLINKS=0\";\"NBINFOS=0\";\"NBNLA=0\";\"NBWIDGETS=1\";\""));
        // Receiving one rectangle for config a brings the number of objects done to 1.
        main.getConfWithID("a").handleRectangle(tools.getPDUHash("RECTID=1\";\"LAYER=0\";\"X=0\";\"Y=0\";\"WIDTH=100\";\""
                + "HEIGHT=50\";\"VTEXTPOSITION=0\";\"HTEXTPOSITION=0\";\"VALIGNEMENT=0\";\"HALIGNEMENT=0\";\""
                + "FOREGROUND1=#FFFFFF\";\"FOREGROUND2=#FFFFFF\";\"BACKGROUND1=#000000\";\"BACKGROUND2=#000000\";\""
                + "FONT=Arial-bold-18\";\"TEXT=web01\";\""));
        report(LoadingActivity.Progress.FETCHING_OBJECTS, 0, 0, null);
        assertEquals("counts summed over the configs",
                loading.getString(R.string.object_fetching) + " (1/8)", text());
        // 1 of 8 in the 75 to 100 phase gives 75 + 25 / 8 with integer division, which is 75 + 3 =
        // 78.
        assertEquals(75 + 25 / 8, bar.getProgress());
    }

    @Test
    public void connectionAndSignInSteps() {
        // The name, host and port given here show up in the connecting text.
        main.nhdsApplication.setServer(new NVSServer("main", "127.0.0.1", 4000, "admin", "admin"));
        // arg1 is the first format argument of connecting_to, here 3. This step puts the bar at
        // 10.
        report(LoadingActivity.Progress.CONNECTING, 3, 0, null);
        assertEquals(loading.getString(R.string.connecting_to, 3, "main", "127.0.0.1", 4000), text());
        assertEquals(Color.WHITE, loading.loadingText.getCurrentTextColor());
        assertEquals(10, bar.getProgress());
        // With arg1 at 4, the expected text is the failure message, shown in red.
        report(LoadingActivity.Progress.CONNECTING, 4, 0, null);
        assertEquals(loading.getString(R.string.impossible_to_connect_to) + " main", text());
        assertEquals(Color.RED, loading.loadingText.getCurrentTextColor());

        // Both AUTHENTICATED reports carry the same zero arguments, so the outcome depends only on
        // tNetwork's validated flag.
        main.tNetwork.setUserValidated(false);
        report(LoadingActivity.Progress.AUTHENTICATED, 0, 0, null);
        assertEquals(loading.getString(R.string.authentication_failed), text());
        assertEquals(Color.RED, loading.loadingText.getCurrentTextColor());
        main.tNetwork.setUserValidated(true);
        report(LoadingActivity.Progress.AUTHENTICATED, 0, 0, null);
        assertEquals(loading.getString(R.string.authentication_succeed), text());
        assertEquals(Color.WHITE, loading.loadingText.getCurrentTextColor());
        assertEquals(20, bar.getProgress());

        // This is reported right after a white success text, so it checks that the error turns the
        // text red again.
        report(LoadingActivity.Progress.ERROR_NO_CONFIGURED_SERVER, 0, 0, null);
        assertEquals(loading.getString(R.string.server_not_found), text());
        assertEquals(Color.RED, loading.loadingText.getCurrentTextColor());
    }
}
