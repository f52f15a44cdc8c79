/*
 * Shows the app's settings screen in landscape and manages the saved servers. onCreate loads the
 * preference XML, opens the servers database, wires handlers that open the add and default-server
 * dialogs, fills in version info and builds one entry per server under the edit screen.
 * onCreateDialog creates the dialogs by numeric id. Their buttons call addServer, editServer or
 * removeServer, which go through ServerSettingsHelper, toast the outcome and rebuild the server
 * list. While the screen is resumed, the device name and default server summaries follow shared
 * preference changes.
 */
package fr.pelsator.nds.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import fr.pelsator.nds.R;
import fr.pelsator.nds.settings.NVSServer;
import fr.pelsator.nds.settings.ServerSettingsHelper;
import fr.pelsator.nds.settings.ServersDB;

import java.util.ArrayList;
import java.util.Objects;

public class NhdsPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	public final static String TAG = "NHDSPreferences";
	
	/**
	 * These are the dialog ids passed to showDialog and matched in onCreateDialog. Each dialog
	 * calls removeDialog with its own id when done, so the activity drops the cached dialog and
	 * builds a fresh one, with new fields and arguments, on the next showDialog.
	 */
	private static final int ADD_SERVER = 1;
	private static final int EDIT_SERVER = 2;
	private static final int SET_DEFAULT_SERVER = 3;

	private ServersDB db = null;
	
	private Preference deviceNamePreference;
	/**
	 * Kept as fields so updatePrefsSummary can set their summaries later.
	 */
	private Preference defaultServerPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Pour forcer le paysage
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		addPreferencesFromResource(R.xml.preferences);

		db = new ServersDB(this);
		db.open();

		getPreferenceScreen().findPreference("timeout");
		deviceNamePreference = getPreferenceScreen().findPreference("devicename");
		defaultServerPreference = getPreferenceScreen().findPreference("setDefaultServer");

		Preference button = findPreference("addServer");
		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(ADD_SERVER);
				return false;
			}
		});
		
		defaultServerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(SET_DEFAULT_SERVER);
				return false;
			}
		});
		
		String version;
		try {
			// Version name and code both come from the package info. A NameNotFoundException skips
			// the rest of this block, including updateServerListEdit, and only logs the message.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Preference mPref = findPreference("version");
			mPref.setSummary(version);
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			Preference mPrefCode = findPreference("versionCode");
			mPrefCode.setSummary(Integer.toString(versionCode));
			
			updateServerListEdit();

		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Global", Objects.requireNonNull(e.getMessage()));
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.getBoolean("pushActivated", true);
		
		// Sets the summaries once for the starting values; afterwards onSharedPreferenceChanged
		// keeps them current.
		updatePrefsSummary(prefs, "devicename");
		updatePrefsSummary(prefs, "defaultServer");
		updatePrefsSummary(prefs, "timeout");
		
	}

	private void updateServerListEdit() {
		// Rebuilds the edit-servers sub-screen from scratch on every call. It removes all entries
		// and adds one per stored server, titled with the server's name and summarised as the ip
		// and port joined by a colon, so port 443 ends in ":443".
		PreferenceScreen editServersScreen = (PreferenceScreen)findPreference("editServers");
		editServersScreen.removeAll();
		ArrayList<NVSServer> servers = ServerSettingsHelper.getAllServers(this);
		for(final NVSServer server : servers) {
			Preference serverPreference = new Preference(this);
			serverPreference.setTitle(server.getName());
			serverPreference.setSummary(server.getIp()+":"+server.getPort());
			serverPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The clicked server's fields, including its record id, travel in a Bundle to
					// onCreateDialog, which prefills the edit form from them.
					Bundle extras = new Bundle();
					extras.putLong("id", server.getId());
					extras.putString("name", server.getName());
					extras.putString("ip", server.getIp());
					extras.putInt("port", server.getPort());
					extras.putString("username", server.getUsername());
					extras.putString("password", server.getPassword());
					showDialog(EDIT_SERVER,extras);
					return false;
				}
			});
			editServersScreen.addPreference(serverPreference);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		Resources res = getResources();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher_nds);
		
		final EditText serverName, serverIP, serverPort, serverUsername, serverPassword;
		// Only the add and edit dialogs use the server form; for the default-server dialog the
		// five fields stay null and are never touched. Moving focus down goes from name to ip to
		// port to username to password.
		if(id==ADD_SERVER || id==EDIT_SERVER) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View serverSettings = inflater.inflate(R.layout.serversettings,null);
			builder.setView(serverSettings);
			serverName = serverSettings.findViewById(R.id.serverName);
			serverName.requestFocus();
			serverName.setNextFocusDownId(R.id.serverIP);
			serverIP = serverSettings.findViewById(R.id.serverIP);
			serverIP.setNextFocusDownId(R.id.serverPort);
			serverPort = serverSettings.findViewById(R.id.serverPort);
			serverPort.setNextFocusDownId(R.id.serverUsername);
			serverUsername = serverSettings.findViewById(R.id.serverUsername);
			serverUsername.setNextFocusDownId(R.id.serverPassword);
			serverPassword = serverSettings.findViewById(R.id.serverPassword);
		} else {
			serverName = serverIP = serverPort = serverUsername = serverPassword = null;
		}
		
		switch(id) {
		case ADD_SERVER:
			// A new server form starts with port 443 filled in.
			serverPort.setText("443");
			builder.setTitle(res.getString(R.string.add_new_server_title));
			builder.setPositiveButton(res.getString(R.string.add), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Dialog (add new server) where add button has been pressed
					String name = serverName.getText().toString();
					String ip = serverIP.getText().toString();
					// The port text must parse as an int. Empty or non-numeric text adds nothing and
					// says so.
					Integer port = portOf(serverPort, R.string.error_adding_server);
					if (port == null) {
						// Removing the dialog after a bad port throws away what was typed, so the
						// next add starts with an empty form.
						removeDialog(ADD_SERVER);
						return;
					}
					String username = serverUsername.getText().toString();
					String password = serverPassword.getText().toString();
					NVSServer server = new NVSServer(name, ip, port, username, password);
					Log.i(TAG,"adding server:"+server);
					addServer(server);
		     	    removeDialog(ADD_SERVER);
		        }
		    })
		    .setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	removeDialog(ADD_SERVER);
		        }
		    });
			break;
		case EDIT_SERVER:
			// recordId is captured from the arguments so the edit and remove buttons both act on
			// the stored record that was clicked.
			final long recordId = args.getLong("id");
			serverName.setText(args.getString("name"));
			serverIP.setText(args.getString("ip"));
			serverPort.setText(String.valueOf(args.getInt("port")));
			serverUsername.setText(args.getString("username"));
			serverPassword.setText(args.getString("password"));
			
			builder.setTitle(res.getString(R.string.edit_server));
			builder.setPositiveButton(res.getString(R.string.edit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Dialog (edit server) where edit button has been pressed
					String name = serverName.getText().toString();
					String ip = serverIP.getText().toString();
					Integer port = portOf(serverPort, R.string.error_editing_server);
					if (port == null) {
						removeDialog(EDIT_SERVER);
						return;
					}
					String username = serverUsername.getText().toString();
					String password = serverPassword.getText().toString();
					NVSServer server = new NVSServer(name, ip, port, username, password);
					Log.i(TAG,"editing server:"+server);
					editServer(recordId, server);
		     	    removeDialog(EDIT_SERVER);
		        }
		    })
		    .setNegativeButton(res.getString(R.string.remove), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	// Here the negative button deletes the stored record; only cancelling the
		        	// dialog leaves the record unchanged. The list is rebuilt once more after
		        	// removeDialog, besides the rebuild inside removeServer.
		        	removeServer(recordId);
		     	    removeDialog(EDIT_SERVER);
		     	    updateServerListEdit();
		        }
		    })
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {
		    	@Override
		    	public void onCancel(DialogInterface dialog) {
		    		removeDialog(EDIT_SERVER);
		    	}
		    });
			break;
		case SET_DEFAULT_SERVER:
			builder.setTitle(res.getString(R.string.server_selection));
			final ArrayList<NVSServer> servers = ServerSettingsHelper.getAllServers(this);
			// With no servers, the dialog has only its title and a toast says that no server has
			// been added.
			if(!servers.isEmpty()) {
				String[] temp_servers = new String[servers.size()];
				long defaultServerId = ServerSettingsHelper.getDefaultServerId(this);
				// Stays -1, so no entry is checked, when the stored default id matches no server.
				// With server ids 2 and 5 and default 5, it becomes 1.
				int currentChecked = -1;
				for(int i=0; i<servers.size(); i++) {
					temp_servers[i] = servers.get(i).getName();
					if(servers.get(i).getId() == defaultServerId){
						currentChecked = i;
					}
				}
				builder.setSingleChoiceItems(temp_servers, currentChecked, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        // Si utilisateur choisi un autre serveur, c'est lui qui doit être utilisé par défaut par la suite
				    	ServerSettingsHelper.updateDefaultServer(NhdsPreferences.this, servers.get(item).getId());
				        removeDialog(SET_DEFAULT_SERVER);
				    }
				});
			} else {
				Toast.makeText(getApplicationContext(), res.getString(R.string.no_server_added_message), Toast.LENGTH_LONG).show();
			}
			// Cancelling also removes the dialog, so the list and the checked entry are worked out
			// again next time.
			builder.setOnCancelListener(dialog -> removeDialog(SET_DEFAULT_SERVER));
			break;
		}
		
		return builder.create();
	}

	/** The port typed in the form, or null once the user is told, with that message, that it is no number */
	private Integer portOf(EditText field, int errorMessage) {
		try {
			return Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, getResources().getString(errorMessage), Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	public void addServer(NVSServer server) {
		// A returned id of 1 or more counts as success. When no default server exists yet, the new
		// one becomes the default, so the first server added is selected with no further step.
		long id = ServerSettingsHelper.addServer(this, server);
		if(id >= 1) {
			NVSServer currentDefaultServer = ServerSettingsHelper.getDefaultServer(NhdsPreferences.this);
			if(currentDefaultServer == null) {
				ServerSettingsHelper.updateDefaultServer(this, id);
				Toast.makeText(this, getResources().getString(R.string.server_added_with_success_and_set_as_default), Toast.LENGTH_SHORT).show();
			} else { // Il y a déjà un serveur par défaut
				Toast.makeText(this, getResources().getString(R.string.server_added_with_success), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.error_adding_server), Toast.LENGTH_SHORT).show();
		}
		updateServerListEdit();
	}

	public void editServer(long id, NVSServer server) {
		// Success means at least one row was updated for that id; zero updated rows give the error
		// toast.
		int rowsUpdated = ServerSettingsHelper.updateServer(this, id, server);
		if(rowsUpdated > 0) {
			Toast.makeText(this, getResources().getString(R.string.server_edited_with_success), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.error_editing_server), Toast.LENGTH_SHORT).show();
		}
		updateServerListEdit();
	}

	public void removeServer(long id) {
		// Follows the same pattern: any deleted row counts as success, and the list is rebuilt
		// either way.
		int deletedRows = ServerSettingsHelper.removeServer(this, id);
		if(deletedRows > 0) {
			Toast.makeText(this, getResources().getString(R.string.server_removed_with_success), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.error_removing_server), Toast.LENGTH_SHORT).show();
		}
		updateServerListEdit();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The change listener is active only between onResume and onPause. The database is opened
        // and closed on the same lifecycle.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        db.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        db.close();
    }
	
	@Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        updatePrefsSummary(prefs, key);
    }
	
	private void updatePrefsSummary(SharedPreferences sharedPrefs, String key) {
		// Only the devicename and defaultServer keys change a summary; other keys, such as
		// timeout, leave it as it is. An empty device name falls back to the default summary text.
		if(key.equals("devicename")) {
			String deviceName = sharedPrefs.getString("devicename", getString(R.string.device_name_pref_summary));
			if(!deviceName.isEmpty())
				deviceNamePreference.setSummary(deviceName);
			else 
				deviceNamePreference.setSummary(getString(R.string.device_name_pref_summary));
		} else if(key.equals("defaultServer")) {
			// Reads the default server through ServerSettingsHelper rather than from the given
			// preferences, and falls back to a prompt text when none is set.
			NVSServer defaultServer = ServerSettingsHelper.getDefaultServer(this);
			if(defaultServer != null) 
				defaultServerPreference.setSummary(defaultServer.toUserFriendlyString());
			else
				defaultServerPreference.setSummary(getString(R.string.default_server_selection_pref_summary));
		}
	}
}
