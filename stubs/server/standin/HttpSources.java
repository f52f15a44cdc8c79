/*
 * Part of the small display-server stand-in written for this project's runs and tests: the plain
 * HTTP sources of three widgets, on 127.0.0.1 (JDK HttpServer only).
 *   /rss            an RSS 2.0 feed (basic auth optional: checked only when the request has it)
 *   /d/quotes.csv   quotes as CSV lines "symbol,name,last,change,change%,currency" for the
 *                   symbols of ?s=A+B+... (also reached as a proxy for any host with that path)
 *   /camera         an MJPEG stream (multipart/x-mixed-replace) of drawn, numbered JPEG frames,
 *                   5 per second, behind basic authentication
 * Basic authentication uses the stand-in's user and password.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

final class HttpSources {

    private static final String BOUNDARY = "standinframe";
    private static final DateTimeFormatter RFC822 =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    /** symbol -> name, currency */
    private static final Map<String, String[]> KNOWN = Map.of(
            "^BVSP", new String[]{"Indice Bovespa", "BRL"},
            "^FCHI", new String[]{"CAC 40", "EUR"},
            "MITL", new String[]{"Mitel Networks", "USD"},
            "INTC", new String[]{"Intel Corp.", "USD"},
            "WALLX", new String[]{"Wall Street Fund", "USD"});
    /** Seven-segment masks of the digits, bit 0 = top segment, then clockwise, bit 6 = middle */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final HttpServer server;
    private final ExecutorService executor;
    private final String user, password;
    /** symbol -> {open, last} */
    private final Map<String, double[]> quotes = new HashMap<>();
    private final Random random = new Random();
    private final AtomicInteger feedFetches = new AtomicInteger();
    private volatile boolean running = true;

    HttpSources(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context for all: a proxy request (absolute URI) is dispatched by its path too
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    void start() {
        server.start();
    }

    void stop() {
        running = false;
        server.stop(0);
        executor.shutdownNow();
    }

    int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            DisplayServer.say("http " + ex.getRequestMethod() + " " + ex.getRequestURI());
            switch (ex.getRequestURI().getPath()) {
                case "/rss":
                    rss(ex);
                    break;
                case "/d/quotes.csv":
                    quotes(ex);
                    break;
                case "/camera":
                    camera(ex);
                    break;
                default:
                    reply(ex, 404, "text/plain", "not found\n");
                    break;
            }
        } finally {
            ex.close();
        }
    }

    private boolean authorized(HttpExchange ex, boolean required) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return !required;
        }
        String expected = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return expected.equals(header.trim());
    }

    private static void unauthorized(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"standin\"");
        reply(ex, 401, "text/plain", "authentication required\n");
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void rss(HttpExchange ex) throws IOException {
        if (!authorized(ex, false)) {
            unauthorized(ex);
            return;
        }
        int n = feedFetches.incrementAndGet();
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        String base = "http://127.0.0.1:" + getPort() + "/rss";
        String[][] items = {
                {"Bulletin n°" + n, "<p>État du parc à " + LocalTime.now().withNano(0) + " : <b>42</b> hôtes, "
                        + "<b><font color=\"red\">" + (2 + n % 3) + "</font></b> alertes.</p>"},
                {"Maintenance planifiée", "<p>Redémarrage du <i>cluster base de données</i> ce soir à 22 h.</p>"
                        + "<ul><li>db01</li><li>db02</li></ul>"},
                {"Nouvelle sonde réseau", "<p>La sonde <a href=\"" + base + "\">wan-probe</a> remonte le trafic "
                        + "<b>WAN</b> toutes les minutes.</p>"},
                {"Incident résolu", "<p>Le service <b>HTTP</b> de web02 répond de nouveau.</p>"}};
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n")
                .append("<channel>\n<title>Actualités de la supervision</title>\n<link>").append(base)
                .append("</link>\n<description>Flux de démonstration du serveur</description>\n<lastBuildDate>")
                .append(RFC822.format(now)).append("</lastBuildDate>\n");
        for (int i = 0; i < items.length; i++) {
            sb.append("<item>\n<title>").append(xml(items[i][0])).append("</title>\n<link>").append(base)
                    .append("#").append(n).append("-").append(i).append("</link>\n<description>")
                    .append(xml(items[i][1])).append("</description>\n<pubDate>")
                    .append(RFC822.format(now.minusMinutes(20L * i))).append("</pubDate>\n<guid isPermaLink=\"false\">")
                    .append("standin-").append(n).append("-").append(i).append("</guid>\n</item>\n");
        }
        reply(ex, 200, "application/rss+xml", sb.append("</channel>\n</rss>\n").toString());
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void quotes(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String symbols = query.get("s");
        if (symbols == null || symbols.isBlank()) {
            reply(ex, 400, "text/plain", "missing s=SYMBOL+SYMBOL...\n");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String symbol : symbols.trim().split("[+ ]+")) {
            double[] q = quote(symbol);
            String[] known = KNOWN.getOrDefault(symbol, new String[]{"Valeur " + symbol, "USD"});
            double change = q[1] - q[0];
            sb.append(symbol).append(",\"").append(known[0]).append("\",")
                    .append(String.format(Locale.ROOT, "%.2f,%+.2f,%+.2f%%,", q[1], change, change * 100 / q[0]))
                    .append(known[1]).append('\n');
        }
        reply(ex, 200, "text/csv", sb.toString());
    }

    /** {open, last}: a random walk from a price that depends on the symbol */
    private synchronized double[] quote(String symbol) {
        double[] q = quotes.computeIfAbsent(symbol, s -> {
            double open = 5 + Math.floorMod(s.hashCode(), 900) + Math.floorMod(s.hashCode(), 100) / 100.0;
            return new double[]{open, open};
        });
        q[1] = Math.max(0.01, q[1] * (1 + random.nextGaussian() * 0.01));
        return q.clone();
    }

    private void camera(HttpExchange ex) throws IOException {
        if (!authorized(ex, true)) {
            unauthorized(ex);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (int n = 1; running; n++) {
                byte[] jpeg = drawFrame(n);
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
                        + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException e) {
            DisplayServer.say("camera viewer left");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A 320x240 picture: shifting background, a moving ball, the frame number and the time */
    private static byte[] drawFrame(int n) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((n % 150) / 150f, 0.5f, 0.35f));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.ORANGE);
        g.fillOval((n * 6) % 360 - 40, 110 + (int) (50 * Math.sin(n / 6.0)), 40, 40);
        g.setColor(Color.WHITE);
        drawDigits(g, String.format("%06d", n), 12, 12);
        drawDigits(g, LocalTime.now().withNano(0).toString(), 12, 204);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** Digits and ':' as seven-segment shapes (no font needed) */
    private static void drawDigits(Graphics2D g, String text, int x, int y) {
        final int w = 12, h = 24, t = 3;
        for (char c : text.toCharArray()) {
            if (c == ':') {
                g.fillRect(x + 2, y + 6, t, t);
                g.fillRect(x + 2, y + h - 9, t, t);
                x += 10;
                continue;
            }
            int m = SEGMENTS[c - '0'];
            int[][] segments = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                    {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + (h - t) / 2, w, t}};
            for (int i = 0; i < 7; i++) {
                if ((m & (1 << i)) != 0) {
                    g.fillRect(segments[i][0], segments[i][1], segments[i][2], segments[i][3]);
                }
            }
            x += w + 6;
        }
    }
}
