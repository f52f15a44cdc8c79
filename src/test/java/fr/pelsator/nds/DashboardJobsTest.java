package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pelsator.nds.objects.GraphXYView;
import fr.pelsator.nds.objects.NhdsRect;
import fr.pelsator.nds.objects.PieChart;
import fr.pelsator.nds.objects.Thermometer;
import fr.pelsator.nds.objects.VLCViewProxy;
import fr.pelsator.nds.objects.video.MjpegPlayer;
import fr.pelsator.nds.ui.DetailsActivity;
import fr.pelsator.nds.ui.FullScreenActivity;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalActivity;
import org.achartengine.chart.TimeChart;
import org.junit.Test;

/** J7 live updates, J9 details, J10 remote action, J12 full screen: what the dashboard does on frames and taps. */
public class DashboardJobsTest extends DashboardRun {

    @Test
    public void frameForKnownIdChangesObjectInPlace() throws Exception {
        startDashboard(scenario());
        NhdsRect web = rect("web01");
        int objects = views(main.getCurrentConfig(), NhdsRect.class).size();
        server.send("RECT | CONFID=c1 | RECTID=1 | LAYER=1 | X=40 | Y=80 | WIDTH=200 | HEIGHT=150 | VTEXTPOSITION=3"
                + " | HTEXTPOSITION=0 | VALIGNEMENT=0 | HALIGNEMENT=0 | FONT=Arial-bold-18 | backImage=server.png"
                + " | OPAQUE=1 | TEXT=web01 en panne | FOREGROUND1=#FFFF00 | FOREGROUND2=#FFFF00"
                + " | BACKGROUND1=#B00020 | BACKGROUND2=#B00020");
        assertTrue(until(() -> rect("web01 en panne") == web));
        assertEquals(0xFFFFFF00, ((TextView) web.getChildAt(2)).getCurrentTextColor());
        assertEquals(0xFFB00020, ((ColorDrawable) web.getBackground()).getColor());
        assertEquals(objects, views(main.getCurrentConfig(), NhdsRect.class).size());
    }

    @Test
    public void tapOnRectangleWithDetailsShowsThem() throws Exception {
        startDashboard(scenario());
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
        press(rect("Relancer Apache"), 0);
        assertNotNull(awaitServer("<- ACTION", "ACTIONUUID=3f2c9a7e-6b1d-4c55-9a41-0d8e7f1b2c3d"));
        assertTrue(host.top() == main);
    }

    @Test
    public void tapsOpenFullScreenViews() throws Exception {
        startDashboard(scenario());
        FullScreenActivity full = open(shown(Thermometer.class), FullScreenActivity.class);
        assertEquals(1, views(full.getWindow().getDecorView(), Thermometer.class).size());
        close(full);
        GraphicalActivity chart = open(shown(PieChart.class), GraphicalActivity.class);
        assertTrue(chart.getIntent().getSerializableExtra(ChartFactory.CHART) instanceof org.achartengine.chart.PieChart);
        close(chart);
        chart = open(shown(GraphXYView.class), GraphicalActivity.class);
        assertTrue(chart.getIntent().getSerializableExtra(ChartFactory.CHART) instanceof TimeChart);
        close(chart);

        server.send("SWITCHCONFIG | CONFID=c2");
        assertTrue(until(() -> "c2".equals(main.getCurrentConfigID())));
        full = open(shown(MjpegPlayer.class), FullScreenActivity.class);
        assertEquals(1, views(full.getWindow().getDecorView(), MjpegPlayer.class).size());
        close(full);
        press(shown(VLCViewProxy.class), 0);
        assertTrue(until(() -> !host.outsideIntents.isEmpty()));
        assertEquals(Intent.ACTION_VIEW, host.outsideIntents.get(0).getAction());
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/camera", host.outsideIntents.get(0).getDataString());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String html(DetailsActivity details) {
        return Uri.decode(shadowOf((WebView) details.findViewById(R.id.detailsWebView)).getLastLoadData().data);
    }
}
