/*
 * Pins the string helpers of Tools. They split a frame into key/value pairs, read one integer
 * property, parse colour strings, turn a dotted version into three ints, give hex MD5 digests and
 * rewrite GMT timestamps as local dates. Each test feeds fixed strings and checks the exact
 * result, including the zero, empty or unchanged fallback on bad input.
 */
package fr.pelsator.nds.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame and value parsing rules every received frame goes through. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Tools tools = new Tools();

    @Test
    public void getPDUHash() {
        // Frame fields are separated by quote, semicolon, quote. SOT and EOT carry no '=', so the
        // map holds only TYPE, TEXT and EMPTY.
        HashMap<String, String> pdu = tools.getPDUHash("SOT\";\"TYPE=RECT\";\"TEXT=a=b\";\"EMPTY=\";\"EOT");
        assertEquals("RECT", pdu.get("TYPE"));
        assertEquals("split at the first '=' only", "a=b", pdu.get("TEXT"));
        assertEquals("", pdu.get("EMPTY"));
        assertEquals("entries without '=' are dropped", 3, pdu.size());
    }

    @Test
    public void getDatasetHash() {
        // Dataset entries are separated by quote, comma, quote instead, and the empty entry is
        // dropped as well.
        HashMap<String, String> hash = tools.getDatasetHash("A=1\",\"\",\"B=x=y\",\"C=3");
        assertEquals("1", hash.get("A"));
        assertEquals("3", hash.get("C"));
        assertFalse("an entry with a second '=' is dropped", hash.containsKey("B"));
        assertEquals(2, hash.size());
    }

    @Test
    public void get_IntProperty() {
        assertEquals(21, tools.get_IntProperty("SOT\";\"TEMP=21\";\"EOT", "TEMP"));
        assertEquals(-5, tools.get_IntProperty("TEMP=-5\";\"", "TEMP"));
        assertEquals("missing key", 0, tools.get_IntProperty("SOT\";\"HUM=21\";\"EOT", "TEMP"));
        assertEquals("missing delimiter", 0, tools.get_IntProperty("TEMP=21", "TEMP"));
        assertEquals("not an int", 0, tools.get_IntProperty("TEMP=2.5\";\"", "TEMP"));
        // XTEMP=5 contains TEMP=, so the lookup is a plain substring search and yields 5, not the
        // 7 of the real TEMP field.
        assertEquals("first 'property=' anywhere", 5, tools.get_IntProperty("XTEMP=5\";\"TEMP=7\";\"", "TEMP"));
    }

    @Test
    public void parseColor() {
        // Six hex digits get alpha 0xFF in the top byte. With eight digits the last two are the
        // alpha, so #FF000080 gives 0x80FF0000.
        assertEquals(0xFF0B5D1E, tools.parseColor("#0B5D1E"));
        assertEquals("alpha last", 0x80FF0000, tools.parseColor("#FF000080"));
        assertEquals("eight characters keep alpha 255", 0xFFFF0000, tools.parseColor("#FF00008"));
        assertEquals("too short: transparent black", 0, tools.parseColor("#FFF"));
    }

    @Test
    public void stringToVersion() {
        assertArrayEquals(new int[]{3, 1, 0}, tools.stringToVersion("3.1.0"));
        assertArrayEquals(new int[]{1, 4, 0}, tools.stringToVersion("1.4"));
        // Missing parts are padded with 0 and parts past the third are ignored, so each result
        // here has three entries.
        assertArrayEquals(new int[]{3, 1, 2}, tools.stringToVersion("3.1.2.9"));
        assertArrayEquals("stops at a non-numeric part", new int[]{2, 0, 0}, tools.stringToVersion("2.x.5"));
        assertArrayEquals(new int[]{0, 0, 0}, tools.stringToVersion(""));
    }

    @Test
    public void md5Encrypt() {
        assertEquals("21232f297a57a5a743894a0e4a801fc3", tools.md5Encrypt("admin"));
        // contains 00 bytes: each byte is two hex digits
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", tools.md5Encrypt(""));
    }

    @Test
    public void replaceDateByLocalDate() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            // In Europe/Paris, 23:30 GMT on 5 March is 00:30 on the 6th, so the date moves
            // forward. The 9:05:07 stamp with one-digit fields still matches and stays on the 5th.
            // Only the date part is written back.
            assertEquals("up since 2024-03-06, was 2024-03-06 and 2024-03-05",
                    tools.replaceDateByLocalDate("up since 2024-03-05 23:30:00 GMT, was 2024-03-05 23:30:00 GMT"
                            + " and 2024-3-5 9:05:07 GMT"));
            // Month 13 is not replaced, nor is a stamp ending in UTC, so the string comes back as
            // given.
            String invalid = "2024-13-05 10:00:00 GMT 2024-03-05 10:00:00 UTC";
            assertEquals(invalid, tools.replaceDateByLocalDate(invalid));

            // Bracketed placeholders are filled from the current local time, with a one-based
            // month, hence the + 1 on Calendar.MONTH.
            String fields = tools.replaceDateByLocalDate("[YEAR]-[MONTH] [HOUR]:[MINUTE]:[SECOND]");
            Calendar now = Calendar.getInstance();
            assertTrue(fields, fields.matches(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1)
                    + " \\d{1,2}:\\d{2}:\\d{2}"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
