/*
 * Checks the server list kept by ServerSettingsHelper. Adding returns a new id of at least 1.
 * Update and remove return 1 for a known id and 0 otherwise, and a lookup of an unknown id gives
 * null. A default server id is stored, and getDefaultServer resolves it only while that server
 * still exists. Each test starts from empty storage.
 */
package fr.pelsator.nds.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingsHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addUpdateRemove() {
        // Ids are 1 or more and differ between servers, and both servers are listed.
        long a = ServerSettingsHelper.addServer(context, new NVSServer("A", "10.0.0.1", 443, "ua", "pa"));
        long b = ServerSettingsHelper.addServer(context, new NVSServer("B", "10.0.0.2", 8443, "ub", "pb"));
        assertTrue(a >= 1);
        assertNotEquals(a, b);
        ArrayList<NVSServer> all = ServerSettingsHelper.getAllServers(context);
        assertEquals(2, all.size());

        // Every field of b is replaced while its id stays the same.
        assertEquals(1, ServerSettingsHelper.updateServer(context, b, new NVSServer("B2", "10.0.0.3", 9000, "u2", "p2")));
        NVSServer s = ServerSettingsHelper.getServerWithId(context, b);
        assertEquals(b, s.getId());
        assertEquals("B2", s.getName());
        assertEquals("10.0.0.3", s.getIp());
        assertEquals(9000, s.getPort());
        assertEquals("u2", s.getUsername());
        assertEquals("p2", s.getPassword());
        assertEquals("other server untouched", "A", ServerSettingsHelper.getServerWithId(context, a).getName());
        assertEquals("unknown id", 0, ServerSettingsHelper.updateServer(context, b + 100, s));

        assertEquals(1, ServerSettingsHelper.removeServer(context, a));
        assertNull(ServerSettingsHelper.getServerWithId(context, a));
        // A second removal of the same id changes nothing.
        assertEquals(0, ServerSettingsHelper.removeServer(context, a));
        assertEquals(1, ServerSettingsHelper.getAllServers(context).size());

        // initDefaultServers leaves the list empty here, dropping the remaining server.
        ServerSettingsHelper.initDefaultServers(context);
        assertTrue(ServerSettingsHelper.getAllServers(context).isEmpty());
    }

    @Test
    public void defaultServer() {
        // Before any default is chosen, the id is -1 and no server is returned.
        assertEquals(-1, ServerSettingsHelper.getDefaultServerId(context));
        assertNull(ServerSettingsHelper.getDefaultServer(context));
        long a = ServerSettingsHelper.addServer(context, new NVSServer("A", "10.0.0.1", 443, "ua", "pa"));
        long b = ServerSettingsHelper.addServer(context, new NVSServer("B", "10.0.0.2", 443, "ub", "pb"));
        // The default can be switched between ids, and each switch is read back by name.
        ServerSettingsHelper.updateDefaultServer(context, b);
        assertEquals(b, ServerSettingsHelper.getDefaultServerId(context));
        assertEquals("B", ServerSettingsHelper.getDefaultServer(context).getName());
        ServerSettingsHelper.updateDefaultServer(context, a);
        assertEquals("A", ServerSettingsHelper.getDefaultServer(context).getName());
        ServerSettingsHelper.removeServer(context, a);
        assertNull("a removed default is no server", ServerSettingsHelper.getDefaultServer(context));
    }
}
