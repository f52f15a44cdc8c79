/*
 * Tests start the dashboard with the default setup, then send frames or tap views. They read the
 * outcome from the views, from what the views draw on Robolectric's recording canvas, and from the
 * lines the server logs. A frame for a known ID must change the existing object, animated gauges
 * must settle on the last value, and objects missing optional keys must still be built. Taps must
 * open details, send an action, or open full-screen views and charts, and a video tap sends an
 * outside view intent only when some activity can take it.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pelsator.nds.objects.BatteryView;
import fr.pelsator.nds.objects.GraphHBarView;
import fr.pelsator.nds.objects.GraphXYView;
import fr.pelsator.nds.objects.NhdsRect;
import fr.pelsator.nds.objects.PieChart;
import fr.pelsator.nds.objects.SimpleLink;
import fr.pelsator.nds.objects.Thermometer;
import fr.pelsator.nds.objects.VLCViewProxy;
import fr.pelsator.nds.objects.VuMeterView;
import fr.pelsator.nds.objects.flat.gauge.DoubleCircleGauge;
import fr.pelsator.nds.objects.flat.gauge.SimpleBarGauge;
import fr.pelsator.nds.objects.flat.gauge.SimpleCircleGauge;
import fr.pelsator.nds.objects.video.MjpegPlayer;
import fr.pelsator.nds.ui.DetailsActivity;
import fr.pelsator.nds.ui.FullScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalActivity;
import org.achartengine.chart.TimeChart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.AppHost;

/** J7 live updates, J9 details, J10 remote action, J12 full screen: what the dashboard does on frames and taps. */
public class DashboardJobsTest extends DashboardRun {

    /**
     * The frames reuse RECTID=1 of c1, so they must update the rectangle already on screen instead
     * of adding one.
     */
    @Test
    public void frameForKnownIdChangesObjectInPlace() throws Exception {
        startDashboard(scenario());
        NhdsRect web = rect("web01");
        int objects = views(main.getCurrentConfig(), NhdsRect.class).size();
        server.send("RECT | CONFID=c1 | RECTID=1 | LAYER=1 | X=40 | Y=80 | WIDTH=200 | HEIGHT=150 | VTEXTPOSITION=3"
                + " | HTEXTPOSITION=0 | VALIGNEMENT=0 | HALIGNEMENT=0 | FONT=Arial-bold-18 | backImage=server.png"
                + " | OPAQUE=1 | TEXT=web01 en panne | FOREGROUND1=#FFFF00 | FOREGROUND2=#FFFF00"
                + " | BACKGROUND1=#B00020 | BACKGROUND2=#B00020");
        // Identity with web, rather than a rectangle with equal text, proves the update happened
        // in place.
        assertTrue(until(() -> rect("web01 en panne") == web));
        // The TextView at child index 2 takes FOREGROUND1, which is #FFFF00 with full alpha. The
        // background takes BACKGROUND1, which is #B00020.
        assertEquals(0xFFFFFF00, ((TextView) web.getChildAt(2)).getCurrentTextColor());
        assertEquals(0xFFB00020, ((ColorDrawable) web.getBackground()).getColor());
        assertEquals(objects, views(main.getCurrentConfig(), NhdsRect.class).size());
        // This frame carries backImage, so the image is visible; the next frame leaves it out and
        // must hide it.
        assertEquals(View.VISIBLE, web.getImage().getVisibility());

        // the image left out of the next frame goes
        server.send("RECT | CONFID=c1 | RECTID=1 | LAYER=1 | X=40 | Y=80 | WIDTH=200 | HEIGHT=150 | VTEXTPOSITION=3"
                + " | HTEXTPOSITION=0 | VALIGNEMENT=0 | HALIGNEMENT=0 | FONT=Arial-bold-18 | OPAQUE=1 | TEXT=web01 sans icône"
                + " | FOREGROUND1=#FFFF00 | FOREGROUND2=#FFFF00 | BACKGROUND1=#B00020 | BACKGROUND2=#B00020");
        assertTrue(until(() -> rect("web01 sans icône") == web));
        assertNotEquals(View.VISIBLE, web.getImage().getVisibility());

        // the link with one unnamed dataset for both arrows: both take the new value and its colour
        server.send("LINK | CONFID=c1 | ID=2 | LAYER=0 | X=140 | Y=360 | X2=560 | Y2=480 | X3=350 | Y3=420"
                + " | InTextPosition=40 | OutTextPosition=60 | TEXT=LAN | GRAPHDATA=DATASETNAME=\",\"MAX=1000\",\"DATASET=100\",\"\\");
        // One unnamed dataset of 100 against MAX=1000 gives 100 / 1000 = 10%, and both arrows of
        // the link must draw "10%". Only arrows with a width above zero count.
        assertTrue(until(() -> arrowsShowing("10%").size() == 2));
        for (SimpleLink arrow : arrowsShowing("10%")) {
            // Each arrow is drawn onto its own bitmap canvas, and the paint of the first path it
            // draws must have this colour.
            Canvas canvas = new Canvas(Bitmap.createBitmap(arrow.getWidth(), arrow.getHeight(), Bitmap.Config.ARGB_8888));
            arrow.draw(canvas);
            assertEquals(0xFF2020FF, shadowOf(canvas).getDrawnPathPaint(0).getColor());
        }

        // the thermometer runs from MIN 10 to MAX 40: at 40 its column is full
        server.send("GRAPH | GRAPHTYPE=thermometer | CONFID=c1 | ID=4 | X=600 | Y=490 | WIDTH=90 | HEIGHT=230 | LAYER=0"
                + " | TEXT=Baie 3 | FONT=Arial-normal-12 | GRAPHDATA=WARN=26\",\"CRIT=30\",\"MIN=10\",\"MAX=40\",\"DATASET=40\",\"UNITS=C\",\"");
        // The first SimpleThermometer under the shown Thermometer is the tube whose drawn text and
        // column are checked.
        Thermometer.SimpleThermometer tube = views(shown(Thermometer.class), Thermometer.SimpleThermometer.class).get(0);
        assertTrue(until(() -> drawnTexts(tube).contains("40.0\u00B0C")));
        Canvas canvas = new Canvas(Bitmap.createBitmap(tube.getWidth(), tube.getHeight(), Bitmap.Config.ARGB_8888));
        tube.draw(canvas);
        // The unit is a tenth of the tube's layout height, rounded up; a height of 230 would give
        // 23. The first rectangle drawn must have its top within 1 px of the unit, which means the
        // column is full at MAX=40.
        int unit = (int) Math.ceil(tube.getLayoutParams().height / 10.0);
        assertEquals("column top at the tube's top", unit, shadowOf(canvas).getDrawnRect(0).top, 1);

        // a thermometer without UNITS takes its updates
        String bay = "GRAPH | GRAPHTYPE=thermometer | CONFID=c1 | ID=9 | X=1150 | Y=250 | WIDTH=90 | HEIGHT=230 | LAYER=0"
                + " | TEXT=Baie 4 | FONT=Arial-normal-12 | GRAPHDATA=WARN=26\",\"CRIT=30\",\"DATASET=";
        // Two frames go to the same ID, one at 22 and one at 28. Finding "28.0" drawn by a
        // thermometer shows the second update was applied even without UNITS.
        server.send(bay + "22\",\"");
        server.send(bay + "28\",\"");
        assertTrue(until(() -> views(main.getCurrentConfig(), Thermometer.SimpleThermometer.class).stream()
                .anyMatch(t -> drawnTexts(t).contains("28.0"))));
    }

    @Test
    public void animatedGaugesEndOnTheLastUpdate() throws Exception {
        startDashboard(scenario());
        // %d is the value and %% is a literal percent sign. %1$d puts the same value into both
        // datasets of the double gauge.
        String[] gauges = {
                "GRAPH | GRAPHTYPE=flatSimpleBarGauge | CONFID=c1 | ID=20 | X=20 | Y=620 | WIDTH=280 | HEIGHT=80 | LAYER=0"
                        + " | GRAPHDATA=MIN=0\",\"MAX=100\",\"DATASET=%d\",\"",
                "GRAPH | GRAPHTYPE=flatSimpleCircleGauge | CONFID=c1 | ID=21 | X=320 | Y=600 | WIDTH=150 | HEIGHT=150 | LAYER=0"
                        + " | GRAPHDATA=MIN=0\",\"MAX=100\",\"DATASET=%d\",\"UNITS=%%\",\"",
                "GRAPH | GRAPHTYPE=flatDoubleCircleGauge | CONFID=c1 | ID=22 | X=490 | Y=600 | WIDTH=150 | HEIGHT=150 | LAYER=0"
                        + " | GRAPHDATA=DATASETNAME=traffic_in\",\"MIN=0\",\"MAX=100\",\"WARN=70\",\"CRIT=90\",\"DATASET=%1$d\",\"\\"
                        + "DATASETNAME=traffic_out\",\"MIN=0\",\"MAX=100\",\"WARN=70\",\"CRIT=90\",\"DATASET=%1$d\",\"\\"};
        for (String gauge : gauges) server.send(String.format(gauge, 0));
        List<Class<? extends View>> kinds = List.of(SimpleBarGauge.class, SimpleCircleGauge.class, DoubleCircleGauge.class);
        assertTrue(until(() -> kinds.stream().allMatch(kind -> views(main.getCurrentConfig(), kind).size() == 1)));
        // a long animation to 60, then, half a second in, a short one to 5
        for (String gauge : gauges) server.send(String.format(gauge, 60));
        // The update to 5 comes half a second after the update to 60 started. After 7000 ms more,
        // each gauge must draw "5", so the later update wins over the animation still running.
        host.run(500);
        for (String gauge : gauges) server.send(String.format(gauge, 5));
        host.run(7000);
        for (Class<? extends View> kind : kinds) {
            View gauge = views(main.getCurrentConfig(), kind).get(0);
            assertTrue(kind.getSimpleName() + drawnTexts(gauge), drawnTexts(gauge).contains("5"));
        }
    }

    /** The arrows of the config shown that draw this text. */
    private List<SimpleLink> arrowsShowing(String text) {
        // Arrows with zero width are skipped, so only arrows that are laid out can match.
        List<SimpleLink> arrows = new ArrayList<>();
        for (SimpleLink arrow : views(main.getCurrentConfig(), SimpleLink.class)) {
            if (arrow.getWidth() > 0 && drawnTexts(arrow).contains(text)) arrows.add(arrow);
        }
        return arrows;
    }

    /**
     * Native graphics mode lets AppHost.picture render a real image of the config into a file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void objectsWithoutTheirOptionalKeysAreDrawn() throws Exception {
        // Config c3 declares one rectangle and four graphs to match its frames. The battery, meter
        // and hbar lack some optional keys, and the double circle gauge has no GRAPHDATA at all.
        // SWITCHCONFIG then makes c3 the config shown.
        startDashboard(scenario("INIT | CONFID=c3 | CONFNAME=Options | WIDTH=1280 | HEIGHT=800 | NBRECT=1 | NBINFOS=0 | NBLINKS=0"
                        + " | NBNLA=0 | NBGRAPHS=4 | NBWIDGETS=0",
                "RECT | CONFID=c3 | RECTID=1 | LAYER=1 | X=40 | Y=80 | WIDTH=200 | HEIGHT=150 | $TXTPOS | TEXT=bordure"
                        + " | border_type=line | OPAQUE=1 | FOREGROUND1=#FFFFFF | FOREGROUND2=#FFFFFF"
                        + " | BACKGROUND1=#0B5D1E | BACKGROUND2=#0B5D1E",
                // the size of the battery's own images
                "GRAPH | GRAPHTYPE=batteryCapacity | CONFID=c3 | ID=1 | X=300 | Y=80 | WIDTH=60 | HEIGHT=120 | LAYER=0"
                        + " | color=#FF8000 | GRAPHDATA=DATASET=35\",\"",
                "GRAPH | GRAPHTYPE=meter | CONFID=c3 | ID=2 | X=400 | Y=80 | WIDTH=300 | HEIGHT=200 | LAYER=0"
                        + " | GRAPHDATA=WARN=60\",\"CRIT=80\",\"DATASET=45\",\"",
                "GRAPH | GRAPHTYPE=hbar | CONFID=c3 | ID=3 | X=720 | Y=80 | WIDTH=300 | HEIGHT=220 | LAYER=0 | TEXT=Disques | FONT=Arial-normal-14"
                        + " | GRAPHDATA=WARN=80\",\"CRIT=90\",\"DATASET=45\",\"\\",
                "GRAPH | GRAPHTYPE=flatDoubleCircleGauge | CONFID=c3 | ID=4 | X=40 | Y=300 | WIDTH=150 | HEIGHT=150 | LAYER=0",
                "VALIDCONFIG | CONFID=c3",
                "SWITCHCONFIG | CONFID=c3"));
        assertTrue(until(() -> "c3".equals(main.getCurrentConfigID())));
        assertTrue(until(() -> AppHost.texts(main.getCurrentConfig()).contains("bordure")));
        // Each of the four graph kinds must be built exactly once, even without those keys.
        for (Class<? extends View> kind : List.of(BatteryView.class, VuMeterView.class, GraphHBarView.class, DoubleCircleGauge.class)) {
            assertEquals(kind.getSimpleName(), 1, views(main.getCurrentConfig(), kind).size());
        }
        // The temporary file is deleted on exit. Rendering into it must not throw.
        File picture = File.createTempFile("options", ".png");
        picture.deleteOnExit();
        AppHost.picture(main, picture);
    }

    @Test
    public void tapOnRectangleWithDetailsShowsThem() throws Exception {
        startDashboard(scenario());
        // A tap on web01 must open DetailsActivity, and its title, state, times, progress bars and
        // HTML are checked in turn.
        DetailsActivity details = open(rect("web01"), DetailsActivity.class);
        assertEquals("web01\nServeur web frontal", text(details, R.id.titleTV).trim());
        assertEquals("OK", text(details, R.id.stateTV));
        assertEquals(0xFF0B5D1E, ((ColorDrawable) details.findViewById(R.id.stateTV).getBackground()).getColor());
        assertEquals("12 j 4 h", text(details, R.id.totalTimeTV));
        assertEquals("Réaction : 5 min", text(details, R.id.reactionTextTV));
        assertEquals("Résolution : 1 h", text(details, R.id.executionTextTV));
        assertEquals(30, ((ProgressBar) details.findViewById(R.id.reactivityPB)).getProgress());
        assertEquals(10, ((ProgressBar) details.findViewById(R.id.timeAckPB)).getProgress());
        assertTrue(html(details).contains("<h3>HTTP OK</h3>"));
        close(details);

        // db01 is opened after closing the first details, and its state, colour, progress values
        // and HTML must differ.
        details = open(rect("db01"), DetailsActivity.class);
        assertEquals("ACKNOWLEDGED", text(details, R.id.stateTV));
        assertEquals(0xFF8B0000, ((ColorDrawable) details.findViewById(R.id.stateTV).getBackground()).getColor());
        assertEquals(100, ((ProgressBar) details.findViewById(R.id.reactivityPB)).getProgress());
        assertEquals(55, ((ProgressBar) details.findViewById(R.id.timeAckPB)).getProgress());
        assertTrue(html(details).contains("<b>l'astreinte</b>"));
        assertFalse(html(details).contains("réplications"));
    }

    @Test
    public void tapOnRectangleWithActionSendsIt() throws Exception {
        startDashboard(scenario());
        // A tap with zero hold must make the server log ACTION with this UUID, and main must stay
        // on top.
        press(rect("Relancer Apache"), 0);
        assertNotNull(awaitServer("<- ACTION", "ACTIONUUID=3f2c9a7e-6b1d-4c55-9a41-0d8e7f1b2c3d"));
        assertTrue(host.top() == main);
    }

    @Test
    public void tapsOpenFullScreenViews() throws Exception {
        startDashboard(scenario());
        // The thermometer opens in FullScreenActivity holding exactly one Thermometer, while the
        // pie and XY graphs open chart activities. close waits each time until the activity below
        // is back on top.
        FullScreenActivity full = open(shown(Thermometer.class), FullScreenActivity.class);
        assertEquals(1, views(full.getWindow().getDecorView(), Thermometer.class).size());
        close(full);
        GraphicalActivity chart = open(shown(PieChart.class), GraphicalActivity.class);
        assertTrue(chart.getIntent().getSerializableExtra(ChartFactory.CHART) instanceof org.achartengine.chart.PieChart);
        close(chart);
        chart = open(shown(GraphXYView.class), GraphicalActivity.class);
        assertTrue(chart.getIntent().getSerializableExtra(ChartFactory.CHART) instanceof TimeChart);
        // The chart's drawn texts must contain "K" as a unit prefix.
        assertTrue("unit prefix of the values shown", drawnTexts(chart.getWindow().getDecorView()).contains("K"));
        close(chart);

        // The MJPEG player and the VLC proxy are tested on c2, so the test switches to it first.
        server.send("SWITCHCONFIG | CONFID=c2");
        assertTrue(until(() -> "c2".equals(main.getCurrentConfigID())));
        full = open(shown(MjpegPlayer.class), FullScreenActivity.class);
        assertEquals(1, views(full.getWindow().getDecorView(), MjpegPlayer.class).size());
        close(full);
        press(shown(VLCViewProxy.class), 0);
        assertTrue(until(() -> !host.outsideIntents.isEmpty()));
        assertEquals(Intent.ACTION_VIEW, host.outsideIntents.get(0).getAction());
        // The intent's data is the camera path on the local HTTP port of the server.
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/camera", host.outsideIntents.get(0).getDataString());
        // no video app on the device: the tap does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(shown(VLCViewProxy.class), 0);
        assertEquals(1, host.outsideIntents.size());
        assertTrue(host.top() == main);
    }

    /**
     * Returns the text of the TextView with that id in the activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String html(DetailsActivity details) {
        // Returns the data last loaded into the details WebView, URL-decoded so that tags and
        // accented text can be matched.
        return Uri.decode(shadowOf((WebView) details.findViewById(R.id.detailsWebView)).getLastLoadData().data);
    }
}
