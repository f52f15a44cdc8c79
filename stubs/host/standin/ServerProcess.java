/*
 * Runs the display-server stand-in (DisplayServer) in a JVM of its own, outside the Robolectric
 * sandbox whose TLS providers it cannot use, for this project's start command and tests. It
 * echoes and keeps what the stand-in prints (every frame the app sends) and hands frames to it.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerProcess implements AutoCloseable {

    private static final Pattern LISTENING = Pattern.compile("listening on 127\\.0\\.0\\.1:(\\d+).*http://127\\.0\\.0\\.1:(\\d+)");

    private final Process process;
    private final Writer input;
    private final List<String> lines = new ArrayList<>();
    private int tlsPort = -1, httpPort = -1;

    /** Starts the stand-in with DisplayServer's name=value arguments (free ports unless given). */
    public ServerProcess(String... arguments) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", new File("target/test-classes").getAbsolutePath(), "standin.DisplayServer", "tls=0", "http=0",
                "keystore=" + System.getProperty("javax.net.ssl.trustStore", "target/standin.p12"),
                "storepass=" + System.getProperty("javax.net.ssl.trustStorePassword", "changeit")));
        command.addAll(Arrays.asList(arguments));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        input = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(this::read, "standin-output");
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 30000;
        synchronized (lines) {
            while (httpPort < 0 && process.isAlive() && System.currentTimeMillis() < end) lines.wait(200);
        }
        if (httpPort < 0) throw new IOException("the server stand-in did not start: " + lines());
    }

    private void read() {
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = out.readLine()) != null; ) {
                System.out.println("  " + line);
                synchronized (lines) {
                    lines.add(line);
                    Matcher m = LISTENING.matcher(line);
                    if (m.find()) {
                        tlsPort = Integer.parseInt(m.group(1));
                        httpPort = Integer.parseInt(m.group(2));
                    }
                    lines.notifyAll();
                }
            }
        } catch (IOException ignored) {
            // the process ended
        }
    }

    public int tlsPort() {
        return tlsPort;
    }

    public int httpPort() {
        return httpPort;
    }

    /** What the stand-in printed so far. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** The first printed line that contains every one of the texts, or null. */
    public String find(String... texts) {
        for (String line : lines()) {
            if (Arrays.stream(texts).allMatch(line::contains)) return line;
        }
        return null;
    }

    /** Sends a frame (or a scenario entry) to the connected app. */
    public void send(String frame) throws IOException {
        input.write(frame + "\n");
        input.flush();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
