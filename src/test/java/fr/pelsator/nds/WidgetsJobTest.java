package fr.pelsator.nds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.pelsator.nds.objects.RSSFeedView;
import fr.pelsator.nds.objects.StockQuoteView;
import fr.pelsator.nds.objects.flat.clock.CircleGaugeClock;
import fr.pelsator.nds.objects.flat.clock.LCDClock;
import fr.pelsator.nds.objects.video.MjpegPlayer;
import fr.pelsator.nds.objects.video.MjpegView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

/** J16 widgets at work, on config c2: feed items, quotes, camera frames, clocks. */
public class WidgetsJobTest extends DashboardRun {

    @Test
    public void widgetsAtWork() throws Exception {
        startDashboard(scenario("SWITCHCONFIG | CONFID=c2"));
        assertTrue(until(() -> "c2".equals(main.getCurrentConfigID())));

        StockQuoteView quotes = shown(StockQuoteView.class);
        TextView quote = quotes.findViewById(R.id.quote_name), quoteNumber = quotes.findViewById(R.id.quotes_progress);
        assertTrue(until(() -> quoteNumber.getText().toString().endsWith(" / 3")));
        String shownQuote = quote.getText() + " " + quoteNumber.getText();
        idle(4000);
        assertNotEquals(shownQuote, quote.getText() + " " + quoteNumber.getText());

        RSSFeedView feed = shown(RSSFeedView.class);
        TextView item = feed.findViewById(R.id.feed_item_title), itemNumber = feed.findViewById(R.id.feed_progress);
        assertTrue(until(() -> itemNumber.getText().toString().endsWith(" / 4")));
        ((SeekBar) feed.findViewById(R.id.feed_seekbar)).setProgress(2);
        assertEquals("Nouvelle sonde réseau", item.getText().toString());
        assertEquals("3 / 4", itemNumber.getText().toString());
        idle(10000);
        assertEquals("Incident résolu", item.getText().toString());
        assertEquals("4 / 4", itemNumber.getText().toString());

        MjpegPlayer camera = shown(MjpegPlayer.class);
        assertTrue("no frame", until(() -> camera.getMjpegView() != null && camera.getMjpegView().getBitmap() != null));
        MjpegView video = camera.getMjpegView();
        assertEquals(320, video.getBitmap().getWidth());
        video.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        assertNull(video.getBitmap()); // drawn, ready for the next one
        assertTrue("no next frame", until(() -> video.getBitmap() != null));

        View[] clocks = {shown(LCDClock.class), shown(CircleGaugeClock.class)};
        for (View clock : clocks) shadowOf(clock).clearWasInvalidated();
        idle(1000);
        for (View clock : clocks) {
            assertTrue("not redrawn: " + clock, shadowOf(clock).wasInvalidated());
            String before = new SimpleDateFormat("HH:mm:ss").format(new Date());
            String time = drawnText(clock);
            String after = new SimpleDateFormat("HH:mm:ss").format(new Date());
            assertTrue(time, time.equals(before) || time.equals(after));
        }
    }

    /** Runs the main looper for that much of its time at once. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last text the view draws. */
    private static String drawnText(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        return drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
    }
}
