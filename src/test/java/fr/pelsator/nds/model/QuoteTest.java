/*
 * Checks Quote.createQuote. It parses one comma-separated line of exactly six fields, reading back
 * the name, last price, change, change percent and currency. It throws IllegalArgumentException
 * with a fixed message that names the bad field or the wrong field count.
 */
package fr.pelsator.nds.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class QuoteTest {

    @Test
    public void createQuoteReadsTheSixFields() {
        Quote q = Quote.createQuote("INTC,\"Intel, Corp\",31.25,-0.50,-1.57%,USD");
        assertEquals("comma between quote marks is kept", "Intel, Corp", q.getName());
        assertEquals(31.25f, q.getLastTradePrice(), 1e-4);
        assertEquals(-0.5f, q.getChange(), 1e-4);
        assertEquals("percent sign removed, value / 100", -0.0157f, q.getChangePercent(), 1e-6);
        assertEquals("USD", q.getCurrency());
        // Quoted numbers may hold ',' as a thousands separator, and a leading '+' on the percent
        // is accepted.
        Quote index = Quote.createQuote("^FCHI,CAC 40,\"7,123.45\",\"1,002.50\",+0.25%,EUR");
        assertEquals("thousands separator", 7123.45f, index.getLastTradePrice(), 1e-2);
        assertEquals(1002.5f, index.getChange(), 1e-4);
    }

    @Test
    public void createQuoteRejectsBadLines() {
        // Field indexes in the messages count from zero: #2 is the price, #3 the change and #4 the
        // percent.
        assertRejected("INTC,Intel,N/A,-0.50,-1.57%,USD", "number format exception at #2 value");
        assertRejected("INTC,Intel,31.25,x,-1.57%,USD", "number format exception at #3 value");
        assertRejected("INTC,Intel,31.25,-0.50,abc%,USD", "number format exception at #4 value");
        assertRejected("INTC,Intel,31.25,-0.50", "expecting 6 comma seperated values");
        assertRejected("INTC,Intel,31.25,-0.50,-1.57%,USD,NMS", "expecting 6 comma seperated values");
        // An empty line counts as a wrong number of fields.
        assertRejected("", "expecting 6 comma seperated values");
    }

    private static void assertRejected(String line, String message) {
        try {
            Quote.createQuote(line);
            fail("accepted " + line);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
