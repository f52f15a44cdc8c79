/*
 * Seeds the app's images directory with server.png identical to the server's copy and alert.png
 * with different bytes, then starts the app. From the server log it checks that alert.png and
 * icons/ok.png were requested before READY and that server.png never was. Finally every stored
 * file must match the server's bytes.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J4: only missing or changed images are fetched, stored as sent, then READY. */
public class ImageSyncJobTest extends AppRun {
    @Test
    public void fetchesMissingAndChangedImagesOnly() throws Exception {
        Path sent = Paths.get("stubs/server/images");
        Path stored = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("images");
        Files.createDirectories(stored);
        Files.copy(sent.resolve("server.png"), stored.resolve("server.png"));
        // These three bytes make alert.png differ from the server's version, so it must count as
        // changed.
        Files.write(stored.resolve("alert.png"), new byte[]{1, 2, 3});

        start();
        assertNotNull(awaitServer("<- READY"));
        List<String> lines = server.lines();
        // The loop below compares positions in the log, so "fetched before READY" means a smaller
        // index than this READY line.
        int ready = lines.indexOf("[standin] <- READY");
        for (String path : List.of("alert.png", "icons/ok.png")) {
            int asked = lines.indexOf("[standin] <- GETIMAGE " + path);
            assertTrue(path + " fetched before READY", asked >= 0 && asked < ready);
        }
        assertNull("unchanged image fetched", server.find("<- GETIMAGE server.png"));
        for (String path : List.of("alert.png", "icons/ok.png", "server.png")) {
            assertArrayEquals(path, Files.readAllBytes(sent.resolve(path)), Files.readAllBytes(stored.resolve(path)));
        }
    }
}
