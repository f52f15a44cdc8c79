/*
 * Checks the widgets of a running dashboard. The first test, on config c2, requires the quote view
 * to move on after 4 s of looper time and the feed's seek bar to select an item before the feed
 * advances to the last one. It also requires the camera view to decode a frame and get another
 * after drawing, and both clocks to redraw with the current time. The second test serves its own
 * sources on loopback: quotes that drop from three to one after the first fetch, an RSS feed
 * without items, and a camera that resets each connection after one frame. It then checks that the
 * app reconnects and follows the changes. idle advances the main looper's clock so timers fire
 * without real waiting.
 */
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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;

/** J16 widgets at work, on config c2: feed items, quotes, camera frames, clocks. */
public class WidgetsJobTest extends DashboardRun {

    @Test
    public void widgetsAtWork() throws Exception {
        startDashboard(scenario("SWITCHCONFIG | CONFID=c2"));
        assertTrue(until(() -> "c2".equals(main.getCurrentConfigID())));

        StockQuoteView quotes = shown(StockQuoteView.class);
        TextView quote = quotes.findViewById(R.id.quote_name), quoteNumber = quotes.findViewById(R.id.quotes_progress);
        // Three quotes must be loaded before the rotation is timed.
        assertTrue(until(() -> quoteNumber.getText().toString().endsWith(" / 3")));
        String shownQuote = quote.getText() + " " + quoteNumber.getText();
        // Comparing name plus counter catches a change in either one after 4 s of looper time.
        idle(4000);
        assertNotEquals(shownQuote, quote.getText() + " " + quoteNumber.getText());

        RSSFeedView feed = shown(RSSFeedView.class);
        TextView item = feed.findViewById(R.id.feed_item_title), itemNumber = feed.findViewById(R.id.feed_progress);
        assertTrue(until(() -> itemNumber.getText().toString().endsWith(" / 4")));
        ((SeekBar) feed.findViewById(R.id.feed_seekbar)).setProgress(2);
        assertEquals("Nouvelle sonde réseau", item.getText().toString());
        assertEquals("3 / 4", itemNumber.getText().toString());
        // Ten seconds of looper time must move the feed from the third item to the fourth.
        idle(10000);
        assertEquals("Incident résolu", item.getText().toString());
        assertEquals("4 / 4", itemNumber.getText().toString());

        MjpegPlayer camera = shown(MjpegPlayer.class);
        assertTrue("no frame", until(() -> camera.getMjpegView() != null && camera.getMjpegView().getBitmap() != null));
        MjpegView video = camera.getMjpegView();
        assertEquals(320, video.getBitmap().getWidth());
        video.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        // Drawing consumes the bitmap, which stays null until the next frame is decoded.
        assertNull(video.getBitmap()); // drawn, ready for the next one
        assertTrue("no next frame", until(() -> video.getBitmap() != null));

        View[] clocks = {shown(LCDClock.class), shown(CircleGaugeClock.class)};
        // Clearing the flag first makes wasInvalidated report only redraws during the idle below.
        for (View clock : clocks) shadowOf(clock).clearWasInvalidated();
        idle(1000);
        for (View clock : clocks) {
            assertTrue("not redrawn: " + clock, shadowOf(clock).wasInvalidated());
            // The time is read just before and just after drawing, so a second boundary crossed
            // while drawing still passes.
            String before = new SimpleDateFormat("HH:mm:ss").format(new Date());
            List<String> texts = drawnTexts(clock);
            // The last text drawn by the clock is taken as its time.
            String time = texts.get(texts.size() - 1);
            String after = new SimpleDateFormat("HH:mm:ss").format(new Date());
            assertTrue(time, time.equals(before) || time.equals(after));
        }
    }

    @Test
    public void widgetsFollowWhatTheirSourcesSend() throws Exception {
        HttpServer source = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger quoteFetches = new AtomicInteger();
        // getAndIncrement counts requests: the first fetch gets three quotes, and every later
        // fetch gets only A.
        source.createContext("/quotes.csv", ex -> reply(ex, quoteFetches.getAndIncrement() == 0
                ? "A,Alpha,1.00,+0.10,+1.00%,EUR\nB,Beta,2.00,-0.10,-1.00%,EUR\nC,Gamma,3.00,0.00,0.00%,EUR\n"
                : "A,Alpha,1.10,+0.20,+2.00%,EUR\n"));
        source.createContext("/empty.rss", ex -> reply(ex, "<?xml version=\"1.0\"?>\n"
                + "<rss version=\"2.0\"><channel><title>Rien de neuf</title></channel></rss>"));
        source.start();
        // a camera whose connections break after one frame (reset, not closed)
        ServerSocket camera = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        AtomicInteger cameraConnections = new AtomicInteger();
        Thread cameraThread = new Thread(() -> {
            while (!camera.isClosed()) {
                try (Socket s = camera.accept()) {
                    cameraConnections.incrementAndGet();
                    // The reply holds a single multipart part whose Content-Length equals the
                    // encoded JPEG size, with no closing boundary.
                    s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=f"
                            + "\r\n\r\n--f\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n")
                            .getBytes(StandardCharsets.ISO_8859_1));
                    jpeg.writeTo(s.getOutputStream());
                    // The 1.5 s pause gives the app time to read the frame before the connection
                    // is reset.
                    Thread.sleep(1500); // read by the app before the reset
                    // SO_LINGER on with a zero timeout makes the close at the end of the try send
                    // a TCP reset instead of a normal close.
                    s.setSoLinger(true, 0);
                } catch (IOException | InterruptedException e) {
                    // closed
                }
            }
        });
        cameraThread.setDaemon(true);
        cameraThread.start();
        try {
            String base = "http://127.0.0.1:" + source.getAddress().getPort();
            startDashboard(scenario("INIT | CONFID=c3 | CONFNAME=Sources | WIDTH=1280 | HEIGHT=800 | NBRECT=0 | NBINFOS=0"
                            + " | NBLINKS=0 | NBNLA=0 | NBGRAPHS=0 | NBWIDGETS=3",
                    "WIDGET | WIDGETTYPE=stocks | CONFID=c3 | ID=1 | WIDGETNAME=Bourse | LAYER=0 | X=20 | Y=20"
                            + " | WIDTH=300 | HEIGHT=210 | TEXT=Cotations | WIDGETADDRESS=" + base + "/quotes.csv",
                    "WIDGET | WIDGETTYPE=rss | CONFID=c3 | ID=2 | WIDGETNAME=Actualités | LAYER=0 | X=340 | Y=20"
                            + " | WIDTH=420 | HEIGHT=210 | TEXT=Actualités | WIDGETADDRESS=" + base + "/empty.rss",
                    "WIDGET | WIDGETTYPE=ipcamera | CONFID=c3 | ID=3 | WIDGETNAME=Caméra | LAYER=0 | X=20 | Y=260"
                            + " | WIDTH=320 | HEIGHT=240 | WIDGETADDRESS=http://127.0.0.1:" + camera.getLocalPort() + "/",
                    "VALIDCONFIG | CONFID=c3",
                    "SWITCHCONFIG | CONFID=c3"));
            assertTrue(until(() -> "c3".equals(main.getCurrentConfigID())));
            // A second accepted connection shows that the app reconnected after the reset.
            assertTrue("camera not reconnected", until(() -> cameraConnections.get() >= 2));

            // a feed without items: its title, and no item to show
            TextView feedTitle = shown(RSSFeedView.class).findViewById(R.id.feed_title);
            assertTrue(until(() -> "Rien de neuf".equals(feedTitle.getText().toString())));
            // Ten seconds of looper time let the feed's timer run with zero items before the quote
            // checks.
            idle(10000);

            // three quotes, then one: the seek bar reaches only the one left
            StockQuoteView quotes = shown(StockQuoteView.class);
            TextView quoteNumber = quotes.findViewById(R.id.quotes_progress);
            assertTrue(until(() -> quoteNumber.getText().toString().endsWith(" / 3")));
            // A minute of looper time is expected to bring the second fetch, after which the
            // counter ends with " / 1".
            idle(60000);
            assertTrue(until(() -> quoteFetches.get() == 2 && quoteNumber.getText().toString().endsWith(" / 1")));
            ((SeekBar) quotes.findViewById(R.id.quotes_seekbar)).setProgress(2);
            assertEquals("1 / 1", quoteNumber.getText().toString());
        } finally {
            // Closing the camera socket makes accept throw and isClosed return true, which ends
            // the camera thread's loop.
            source.stop(0);
            camera.close();
        }
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact byte length is sent as the content length, so the body must be written in
        // full.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Runs the main looper for that much of its time at once. */
    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward by that span and runs the tasks that fall
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
