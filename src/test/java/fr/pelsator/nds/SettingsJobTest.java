/*
 * Walks the Settings screen through its preference click listeners. It adds servers through the
 * form dialog, checking the success and error toasts and the list kept by ServerSettingsHelper. It
 * then changes the default server and edits and removes saved servers. Last, it checks the device
 * name summary, the timeout choices and the version summary. click and press step the host after
 * acting, and click returns the newest AlertDialog, which the test reads as the one just opened.
 */
package fr.pelsator.nds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.settings.ServerSettingsHelper;
import fr.pelsator.nds.ui.NhdsPreferences;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** J2: the Settings screen. */
public class SettingsJobTest extends AppRun {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The listener is called directly instead of clicking a view; the returned dialog is just the
     * latest one, so it is the new form only if the listener opened one.
     */
    private AlertDialog click(Preference preference) {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        host.step();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        host.step();
    }

    private static EditText field(AlertDialog form, int id) {
        return form.findViewById(id);
    }

    private void addServer(NhdsPreferences settings, String name, String ip, String port) {
        AlertDialog form = click(settings.findPreference("addServer"));
        // The add form opens with port 443 already filled in.
        assertEquals("443", field(form, R.id.serverPort).getText().toString());
        field(form, R.id.serverName).setText(name);
        field(form, R.id.serverIP).setText(ip);
        field(form, R.id.serverPort).setText(port);
        field(form, R.id.serverUsername).setText("ops");
        field(form, R.id.serverPassword).setText("secret");
        press(form, AlertDialog.BUTTON_POSITIVE);
    }

    private List<String> servers() {
        return ServerSettingsHelper.getAllServers(app).stream().map(NVSServer::toUserFriendlyString).collect(Collectors.toList());
    }

    @Test
    public void serversDeviceNameTimeoutAndVersion() throws Exception {
        NhdsPreferences settings = host.launch(NhdsPreferences.class);
        addServer(settings, "main", "10.0.0.1", "7443");
        // The first server added becomes the default; a later one gets only the plain success
        // message.
        assertEquals(app.getString(R.string.server_added_with_success_and_set_as_default), ShadowToast.getTextOfLatestToast());
        addServer(settings, "backup", "10.0.0.2", "7444");
        assertEquals(app.getString(R.string.server_added_with_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("main (10.0.0.1:7443)", "backup (10.0.0.2:7444)"), servers());
        // An empty port is refused with an error toast, and the list still holds two servers.
        addServer(settings, "no port", "10.0.0.3", "");
        assertEquals(app.getString(R.string.error_adding_server), ShadowToast.getTextOfLatestToast());
        assertEquals(2, servers().size());
        NVSServer first = ServerSettingsHelper.getDefaultServer(app);
        assertEquals("main", first.getName());
        assertEquals("ops", first.getUsername());
        assertEquals("secret", first.getPassword());
        assertEquals("main (10.0.0.1:7443)", settings.findPreference("setDefaultServer").getSummary());

        // choose the other one as default
        shadowOf(click(settings.findPreference("setDefaultServer"))).clickOnItem(1);
        host.step();
        assertEquals("backup", ServerSettingsHelper.getDefaultServer(app).getName());

        // edit the first one, then remove the second
        PreferenceScreen saved = (PreferenceScreen) settings.findPreference("editServers");
        // Saved entry 0 is main, and its form opens filled with the stored IP.
        AlertDialog form = click(saved.getPreference(0));
        assertEquals("10.0.0.1", field(form, R.id.serverIP).getText().toString());
        field(form, R.id.serverIP).setText("10.0.0.9");
        press(form, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("main (10.0.0.9:7443)", "backup (10.0.0.2:7444)"), servers());
        form = click(saved.getPreference(0));
        // Emptying the port while editing is refused, and main keeps its values.
        field(form, R.id.serverPort).setText("");
        press(form, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.error_editing_server), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("main (10.0.0.9:7443)", "backup (10.0.0.2:7444)"), servers());
        // The negative button of a saved server's dialog removes that server; here it is backup,
        // and the editServers screen drops to one entry.
        press(click(saved.getPreference(1)), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("main (10.0.0.9:7443)"), servers());
        assertEquals(1, saved.getPreferenceCount());
        // the default-server choice lists the servers of now
        assertEquals(1, click(settings.findPreference("setDefaultServer")).getListView().getCount());

        // device name, disconnect timeout, version
        ((EditTextPreference) settings.findPreference("devicename")).setText("tablet9");
        assertEquals("tablet9", settings.findPreference("devicename").getSummary());
        ListPreference timeout = (ListPreference) settings.findPreference("timeout");
        // Five timeout choices with -1 last, and "1" is the value selected by default.
        assertArrayEquals(new String[]{"1", "5", "15", "60", "-1"}, timeout.getEntryValues());
        assertEquals(5, timeout.getEntries().length);
        assertEquals("1", timeout.getValue());
        // The expected summary is the package's own versionName.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertNotNull(version);
        assertEquals(version, settings.findPreference("version").getSummary());
    }
}
