/*
 * A small stand-in of the display server, written for this project's runs and tests (JDK only,
 * listens on 127.0.0.1). It speaks the app's TLS frame protocol (IDENT, AUTH, SYSTEMINFO,
 * IMAGELIST / GETIMAGE / IMAGETRANSFERT, SESSION), then sends the frames of a scenario file (syntax
 * at the top of stubs/server/scenario.txt) and prints every frame exchanged; main() sends each
 * line of its standard input to the app. HttpSources serves the plain HTTP sources of the rss,
 * stocks and ipcamera widgets.
 *
 * No key is committed: the keystore is made at run time by keytool (createKeyStore does it), e.g.
 *   keytool -genkeypair -alias nds -keyalg RSA -keysize 2048 -dname CN=localhost \
 *     -ext san=ip:127.0.0.1,dns:localhost -validity 30 -storetype PKCS12 \
 *     -keystore target/standin.p12 -storepass changeit
 * and the app's JVM trusts it with -Djavax.net.ssl.trustStore=target/standin.p12
 * -Djavax.net.ssl.trustStorePassword=changeit.
 *
 * Run: java -cp <classes> standin.DisplayServer [tls=7443] [http=7080] [version=3.0.0] [user=admin]
 *   [password=admin] [device=tablet1] [keystore=target/standin.p12] [storepass=changeit]
 *   [images=stubs/server/images] [scenario=stubs/server/scenario.txt]
 * (device= empty accepts any device name; port 0 takes a free port.)
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public class DisplayServer {

    static final String SEP = "\";\"";
    private static final String END = SEP + "EOT";
    private static final Pattern PLACEHOLDER =
            Pattern.compile("\\{(HTTP|USER|PASSWORD|GMT|NOW(?:-\\d+)?|RND:-?\\d+:-?\\d+)\\}");
    private static final Pattern DEF_REF = Pattern.compile("\\$([A-Za-z0-9_]+)");

    private final int tlsPort, httpPort;
    private final String serverVersion, user, password, deviceName, storePass;
    private final File keyStore, imagesDir, scenario;

    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
    private final AtomicInteger scenarioRuns = new AtomicInteger();
    private final Random random = new Random();
    private volatile Connection current;
    private volatile boolean running;
    private SSLServerSocket serverSocket;
    private HttpSources http;

    public DisplayServer(int tlsPort, int httpPort, String serverVersion, String user, String password,
                         String deviceName, File keyStore, String storePass, File imagesDir, File scenario) {
        this.tlsPort = tlsPort;
        this.httpPort = httpPort;
        this.serverVersion = serverVersion;
        this.user = user;
        this.password = password;
        this.deviceName = deviceName;
        this.keyStore = keyStore;
        this.storePass = storePass;
        this.imagesDir = imagesDir;
        this.scenario = scenario;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>(Map.of("tls", "7443", "http", "7080", "version", "3.0.0",
                "user", "admin", "password", "admin", "device", "tablet1", "keystore", "target/standin.p12",
                "storepass", "changeit", "images", "stubs/server/images", "scenario", "stubs/server/scenario.txt"));
        for (String arg : args) {
            int i = arg.indexOf('=');
            if (i < 0 || !o.containsKey(arg.substring(0, i))) {
                System.err.println("usage: DisplayServer [name=value]... with names " + o.keySet());
                System.exit(2);
            }
            o.put(arg.substring(0, i), arg.substring(i + 1));
        }
        File ks = new File(o.get("keystore"));
        if (!ks.isFile()) {
            createKeyStore(ks, o.get("storepass"));
        }
        DisplayServer server = new DisplayServer(Integer.parseInt(o.get("tls")), Integer.parseInt(o.get("http")),
                o.get("version"), o.get("user"), o.get("password"), o.get("device"), ks, o.get("storepass"),
                new File(o.get("images")), new File(o.get("scenario")));
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        // Each line read on the standard input is sent to the app (a frame or a scenario entry)
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !server.send(line.strip())) {
                say("no app connected, not sent: " + line);
            }
        }
        Thread.currentThread().join();
    }

    /** Makes a self-signed key pair for 127.0.0.1 / localhost with the JDK's keytool */
    public static void createKeyStore(File file, String storePass) throws IOException, InterruptedException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "nds", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1,dns:localhost", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", storePass)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed for " + file);
        }
    }

    public synchronized void start() throws IOException, GeneralSecurityException {
        if (httpPort >= 0) {
            http = new HttpSources(httpPort, user, password);
            http.start();
        }
        // SunJSSE explicitly: inside a Robolectric sandbox Conscrypt may be the first provider
        Provider jsse = Security.getProvider("SunJSSE");
        KeyStore ks = KeyStore.getInstance(keyStore, storePass.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", jsse);
        kmf.init(ks, storePass.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", jsse);
        context.init(kmf.getKeyManagers(), null, null);
        serverSocket = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(tlsPort, 10, InetAddress.getLoopbackAddress());
        running = true;
        daemon("standin-accept", this::acceptLoop);
        say("listening on 127.0.0.1:" + getTlsPort() + " (TLS, server version " + serverVersion + ")"
                + (http != null ? ", widget sources on " + httpBase() : ""));
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection c : connections) {
            c.close();
        }
        if (http != null) {
            http.stop();
        }
        say("stopped");
    }

    public int getTlsPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return http == null ? -1 : http.getPort();
    }

    /** http://127.0.0.1:port, what {HTTP} stands for in frames */
    public String httpBase() {
        return "http://127.0.0.1:" + getHttpPort();
    }

    /**
     * Sends a frame to the app on the latest connection: a full SOT...EOT line or the scenario's
     * short form (TYPE | KEY=VALUE | ...), placeholders replaced. False if no app is connected.
     */
    public boolean send(String frame) {
        Connection c = current;
        if (c == null || c.closed) {
            return false;
        }
        try {
            c.send(expand(frame));
            return true;
        } catch (IOException e) {
            say("send failed: " + e);
            return false;
        }
    }

    /** SOT";"TYPE=type";"field";"...";"EOT */
    public static String frame(String type, String... fields) {
        StringBuilder sb = new StringBuilder("SOT").append(SEP).append("TYPE=").append(type);
        for (String field : fields) {
            sb.append(SEP).append(field);
        }
        return sb.append(END).toString();
    }

    /** The fields of a frame, split like the app does (at the first '=') */
    public static Map<String, String> parse(String frame) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String field : frame.split(Pattern.quote(SEP))) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    static void say(String line) {
        System.out.println("[standin] " + line);
    }

    private static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        int n = 0;
        while (running) {
            try {
                SSLSocket socket = (SSLSocket) serverSocket.accept();
                Connection c = new Connection(socket);
                connections.add(c);
                current = c;
                daemon("standin-conn-" + (++n), c);
            } catch (IOException e) {
                if (running) {
                    say("accept failed: " + e);
                }
            }
        }
    }

    /** The images folder as the IMAGELIST value: path:md5 items joined by '|' */
    private String imageList() throws IOException {
        if (!imagesDir.isDirectory()) {
            return "";
        }
        Path root = imagesDir.toPath();
        try (Stream<Path> files = Files.walk(root)) {
            List<String> entries = new ArrayList<>();
            for (Path p : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                entries.add(root.relativize(p).toString().replace(File.separatorChar, '/') + ":" + md5(p));
            }
            return String.join("|", entries);
        }
    }

    private static String md5(Path file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Placeholders replaced, then the short form made a frame */
    private String expand(String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String key = m.group(1);
            String value;
            if (key.equals("HTTP")) {
                value = httpBase();
            } else if (key.equals("USER")) {
                value = user;
            } else if (key.equals("PASSWORD")) {
                value = password;
            } else if (key.equals("GMT")) {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'GMT'");
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                value = f.format(new Date());
            } else if (key.startsWith("NOW")) {
                long ago = key.length() > 3 ? Long.parseLong(key.substring(4)) : 0;
                value = Long.toString(System.currentTimeMillis() / 1000 - ago);
            } else {
                String[] range = key.split(":");
                int min = Integer.parseInt(range[1]);
                value = Integer.toString(min + random.nextInt(Integer.parseInt(range[2]) - min + 1));
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        String s = sb.toString().trim();
        if (s.startsWith("SOT")) {
            return s;
        }
        String[] parts = s.split("\\s+\\|\\s+");
        String[] fields = new String[parts.length - 1];
        System.arraycopy(parts, 1, fields, 0, fields.length);
        return frame(parts[0], fields);
    }

    /** One entry of the scenario: optional filters, then a directive or a frame */
    private static final class Step {
        int version;    // 0 any, 2 for 2.x only, 3 for 3.x and later
        int conn;       // 0 any, else only on that scenario run
        String kind;    // frame, wait, loop, section, resend, stop
        String arg;

        boolean applies(int major, int run) {
            return (version == 0 || (version == 2) == (major < 3)) && (conn == 0 || conn == run);
        }
    }

    private static List<Step> loadScenario(File file) throws IOException {
        List<String> entries = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            if (Character.isWhitespace(line.charAt(0)) && !entries.isEmpty()) {
                entries.set(entries.size() - 1, entries.get(entries.size() - 1) + " " + t);
            } else {
                entries.add(t);
            }
        }
        Map<String, String> defs = new HashMap<>();
        List<Step> steps = new ArrayList<>();
        for (String entry : entries) {
            Matcher m = DEF_REF.matcher(entry);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String def = defs.get(m.group(1));
                if (def == null) {
                    throw new IOException("scenario: $" + m.group(1) + " is not defined: " + entry);
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(def));
            }
            String e = m.appendTail(sb).toString();
            if (e.startsWith("@def ")) {
                String[] p = e.split("\\s+", 3);
                defs.put(p[1], p.length > 2 ? p[2] : "");
                continue;
            }
            Step step = new Step();
            while (true) {
                if (e.startsWith("@v2 ") || e.startsWith("@v3 ")) {
                    step.version = e.charAt(2) - '0';
                    e = e.substring(4).strip();
                } else if (e.startsWith("@conn ")) {
                    String[] p = e.split("\\s+", 3);
                    step.conn = Integer.parseInt(p[1]);
                    e = p.length > 2 ? p[2] : "";
                } else {
                    break;
                }
            }
            if (e.startsWith("@")) {
                String[] p = e.substring(1).split("\\s+", 2);
                if (!List.of("wait", "loop", "section", "resend", "stop").contains(p[0])) {
                    throw new IOException("scenario: unknown directive " + e);
                }
                step.kind = p[0];
                step.arg = p.length > 1 ? p[1] : "";
            } else {
                step.kind = "frame";
                step.arg = e;
            }
            steps.add(step);
        }
        return steps;
    }

    /** One connection of the app */
    private final class Connection implements Runnable {
        private final SSLSocket socket;
        private final Object writeLock = new Object();
        private volatile OutputStream out;
        private volatile boolean closed;
        private boolean scenarioStarted;

        Connection(SSLSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                socket.startHandshake();
                out = socket.getOutputStream();
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                say("app connected from " + socket.getRemoteSocketAddress());
                send(frame("IDENT", "SERVERVERSION=" + serverVersion));
                String f;
                while ((f = readFrame(in)) != null) {
                    handle(f);
                }
                if (!closed) {
                    say("the app closed the connection");
                }
            } catch (IOException e) {
                if (!closed && running) {
                    say("connection ended: " + e);
                }
            } finally {
                close();
            }
        }

        /** Frames end with ";"EOT, with or without a line end (2.x ACKs have none) */
        private String readFrame(Reader in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                sb.append((char) c);
                if (c == 'T' && sb.length() >= END.length()
                        && sb.substring(sb.length() - END.length()).equals(END)) {
                    return sb.toString().trim();
                }
            }
            if (!sb.toString().isBlank()) {
                say("incomplete frame at end of stream: " + sb);
            }
            return null;
        }

        private void handle(String f) throws IOException {
            Map<String, String> pdu = parse(f);
            String type = String.valueOf(pdu.remove("TYPE"));
            switch (type) {
                case "2":
                case "33":
                    say("<- IDENT reply " + type + " (" + ("2".equals(type) ? "2.x" : "3.x") + " protocol)");
                    send(frame("AUTH"));
                    break;
                case "AUTH":
                    say("<- AUTH " + pdu);
                    authenticate(pdu);
                    break;
                case "GETIMAGE":
                    say("<- GETIMAGE " + pdu.get("PATH"));
                    sendImage(pdu.get("PATH"));
                    break;
                case "READY":
                    say("<- READY");
                    if (!scenarioStarted) {
                        scenarioStarted = true;
                        int run = scenarioRuns.incrementAndGet();
                        daemon("standin-scenario-" + run, () -> runScenario(run));
                    }
                    break;
                case "SESSION":
                    say("<- SESSION " + pdu);
                    if ("OPEN".equals(pdu.get("MESSAGETYPE"))) {
                        send(frame("SESSION", "MESSAGETYPE=STATUS", "VALID=" + isUser(pdu)));
                    }
                    break;
                case "SYSTEMINFO":
                    say("<- SYSTEMINFO\n" + pdu.get("DATA"));
                    break;
                default:
                    say("<- " + type + (pdu.isEmpty() ? "" : " " + pdu));
                    break;
            }
        }

        private boolean isUser(Map<String, String> pdu) {
            return user.equals(pdu.get("USERNAME")) && md5(password).equals(pdu.get("PASSWORD"));
        }

        private void authenticate(Map<String, String> pdu) throws IOException {
            String device = pdu.get("HOSTNAME");
            if (deviceName != null && !deviceName.isEmpty() && !deviceName.equals(device)) {
                say("device '" + device + "' is not configured here");
                send(frame("MSG", "MESSAGE=Non configuré"));
                return;
            }
            boolean valid = isUser(pdu);
            say("user " + pdu.get("USERNAME") + (valid ? " validated" : " NOT validated"));
            send(frame("AUTHSUCCESS", "USERVALIDATED=" + valid));
            send(frame("SYSTEMINFO"));
            send(frame("IMAGELIST", "LIST=" + imageList()));
        }

        private void sendImage(String path) throws IOException {
            File file = path == null ? null : new File(imagesDir, path);
            if (file == null || !file.isFile() || !file.getCanonicalPath()
                    .startsWith(imagesDir.getCanonicalPath() + File.separator)) {
                say("no image " + path + " to send");
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            String header = frame("IMAGETRANSFERT", "SIZE=" + data.length, "PATH=" + path);
            synchronized (writeLock) {
                // the line and the deflated bytes go out together, as one write
                ByteArrayOutputStream both = new ByteArrayOutputStream();
                both.write((header + "\n").getBytes(StandardCharsets.UTF_8));
                Deflater deflater = new Deflater();
                try {
                    DeflaterOutputStream z = new DeflaterOutputStream(both, deflater);
                    z.write(data);
                    z.finish();
                } finally {
                    deflater.end();
                }
                out.write(both.toByteArray());
                out.flush();
            }
            say("-> " + header);
        }

        void send(String frame) throws IOException {
            synchronized (writeLock) {
                if (out == null) {
                    throw new IOException("not connected yet");
                }
                out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            say("-> " + frame);
        }

        private void runScenario(int run) {
            List<Step> steps;
            try {
                steps = loadScenario(scenario);
            } catch (IOException e) {
                say("scenario not loaded: " + e.getMessage());
                return;
            }
            int major = Integer.parseInt(serverVersion.split("\\.")[0]);
            say("scenario run " + run + " (" + scenario + ")");
            int loop = -1;
            boolean acted = false;
            int i = 0;
            try {
                while (!closed) {
                    if (i == steps.size()) {
                        if (loop < 0) {
                            break;
                        }
                        if (!acted) {
                            pause(1000);
                        }
                        i = loop;
                        acted = false;
                        continue;
                    }
                    Step step = steps.get(i++);
                    if (!step.applies(major, run)) {
                        continue;
                    }
                    switch (step.kind) {
                        case "loop":
                            loop = i;
                            break;
                        case "section":
                            break;
                        case "stop":
                            say("scenario run " + run + " stopped");
                            return;
                        case "wait":
                            pause(Long.parseLong(step.arg));
                            acted = true;
                            break;
                        case "resend":
                            resend(steps, step.arg, major, run);
                            acted = true;
                            break;
                        default:
                            send(expand(step.arg));
                            acted = true;
                            break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!closed) {
                    say("scenario run " + run + " ended: " + e);
                }
            }
        }

        /** The frames of a section again (up to the next @section or @loop), its waits skipped */
        private void resend(List<Step> steps, String name, int major, int run) throws IOException {
            boolean inside = false;
            for (Step s : steps) {
                if (s.kind.equals("section") || s.kind.equals("loop")) {
                    inside = s.kind.equals("section") && s.arg.equals(name);
                } else if (inside && s.kind.equals("frame") && s.applies(major, run)) {
                    send(expand(s.arg));
                }
            }
        }

        void close() {
            closed = true;
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
