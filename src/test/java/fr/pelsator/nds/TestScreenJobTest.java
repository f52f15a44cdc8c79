/*
 * Opens TestActivity with the JVM's HTTP proxy pointed at the ServerProcess's HTTP port. It waits
 * for the quote counter to show "1 / 4", checks a quote name and its currency, and checks that the
 * server logged the quotes request. The @After method clears both proxy properties so later tests
 * connect directly.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.pelsator.nds.ui.TestActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.AppHost;
import standin.ServerProcess;

/** J17: the test screen's stock quote view, its fixed address reached through the JVM's proxy (the stand-in). */
public class TestScreenJobTest extends AppRun {
    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void showsStockQuotes() throws Exception {
        server = new ServerProcess();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Both properties are set before the activity launches, so its first request already goes
        // through the proxy.
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        TestActivity screen = host.launch(TestActivity.class);
        assertTrue(until(() -> AppHost.texts(screen.getWindow().getDecorView()).contains("1 / 4")));
        List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Indice Bovespa") && texts.contains("BRL"));
        assertNotNull(server.find("http GET http://download.finance.yahoo.com/d/quotes.csv?s=%5EBVSP+MITL+INTC+WALLX"));
    }
}
