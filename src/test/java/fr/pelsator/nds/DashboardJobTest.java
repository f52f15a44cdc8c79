/*
 * Tests start the dashboard with the default scenario and check that every config built from its
 * frames is valid and that c1 is shown. One test walks each config's view tree and requires every
 * expected graph and widget class to appear. The other starts as version 2.5.0, checks that the
 * server logged the IDENT reply and the ACK, and then makes the same first-config checks.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import fr.pelsator.nds.objects.BatteryView;
import fr.pelsator.nds.objects.GraphHBarView;
import fr.pelsator.nds.objects.GraphXYView;
import fr.pelsator.nds.objects.LCDView;
import fr.pelsator.nds.objects.Orchestrator;
import fr.pelsator.nds.objects.PieChart;
import fr.pelsator.nds.objects.RSSFeedView;
import fr.pelsator.nds.objects.StockQuoteView;
import fr.pelsator.nds.objects.Thermometer;
import fr.pelsator.nds.objects.VLCViewProxy;
import fr.pelsator.nds.objects.VuMeterView;
import fr.pelsator.nds.objects.flat.clock.CircleGaugeClock;
import fr.pelsator.nds.objects.flat.clock.LCDClock;
import fr.pelsator.nds.objects.flat.gauge.DoubleCircleGauge;
import fr.pelsator.nds.objects.flat.gauge.SimpleBarGauge;
import fr.pelsator.nds.objects.flat.gauge.SimpleCircleGauge;
import fr.pelsator.nds.objects.video.MjpegPlayer;
import fr.pelsator.nds.ui.ConfigLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.AppHost;

/** J6: configs built from the frames, loading screen gone once all are valid, first config shown. */
public class DashboardJobTest extends AppRun {
    private static void collect(View view, List<Class<?>> kinds) {
        kinds.add(view.getClass());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), kinds);
        }
    }

    /**
     * All configs must be valid, and c1 must be both the current config and shown.
     */
    private void assertFirstConfigShown() {
        assertTrue(main.configs.areValid());
        assertEquals("c1", main.getCurrentConfigID());
        assertTrue(main.getConfWithID("c1").isShown());
    }

    @Test
    public void everyGraphAndWidgetShown() throws Exception {
        startDashboard();
        assertFirstConfigShown();
        List<Class<?>> kinds = new ArrayList<>();
        for (ConfigLayout config : main.configs) collect(config, kinds);
        // graphs xy lcd hbar thermometer meter pie3d batteryCapacity flatSimpleBarGauge flatDoubleCircleGauge,
        // widgets vlc rss stocks ipcamera orchestrator clock circlegaugeclock
        for (Class<?> kind : List.of(GraphXYView.class, LCDView.class, GraphHBarView.class, Thermometer.class,
                VuMeterView.class, PieChart.class, BatteryView.class, SimpleBarGauge.class, DoubleCircleGauge.class,
                VLCViewProxy.class, RSSFeedView.class, StockQuoteView.class, MjpegPlayer.class, Orchestrator.class,
                LCDClock.class, CircleGaugeClock.class)) {
            // Only presence is checked; the simple name labels the failing class.
            assertTrue(kind.getSimpleName(), kinds.contains(kind));
        }
        // flatSimpleCircleGauge and flatPercentCircleGauge
        assertEquals(2, kinds.stream().filter(SimpleCircleGauge.class::equals).count());
        // Both the rectangle text and the action rectangle's text must be among the texts of c1.
        List<String> texts = AppHost.texts(main.getConfWithID("c1"));
        assertTrue(texts.toString(), texts.contains("web01") && texts.contains("Relancer Apache"));
    }

    @Test
    public void version2ShowsFirstConfigOnAck() throws Exception {
        startDashboard("version=2.5.0");
        // The "2 " after "reply" ties the IDENT reply to version 2.
        assertNotNull(server.find("<- IDENT reply 2 "));
        assertNotNull(server.find("<- ACK"));
        assertFirstConfigShown();
    }
}
