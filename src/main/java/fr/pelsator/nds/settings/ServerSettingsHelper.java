package fr.pelsator.nds.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.pelsator.nds.common.Global;

import java.util.ArrayList;

/**
 * Class helper to facilitate use server-settings database by the main activity
 */
public class ServerSettingsHelper {


    // Allow to initialize local server
    public static void initDefaultServers(Context context) {
        //Allow to clean the database before add servers
        ServersDB serversDB = new ServersDB(context);
        serversDB.open();
        serversDB.removeAllServers();
        serversDB.close();
    }

    // Get defaultServer by auto-get ID
    public static long getDefaultServerId(Context context) {
        // Get default shared preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        // Get default server auto-initialize id
        return settings.getLong(Global.PREFS_DEFAULT_SERVER_KEY, -1);
    }

    // Get defaultServer configuration
    public static NVSServer getDefaultServer(Context context) {

        return getServerWithId(context, getDefaultServerId(context));
    }

    // Update server settings
    public static void updateDefaultServer(Context context, long newDefaultServerId) {
        // Get default shared preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        // Get shared preferences editor class
        SharedPreferences.Editor editor = settings.edit();

        // Update the default server with new ID
        editor.putLong(Global.PREFS_DEFAULT_SERVER_KEY, newDefaultServerId);

        //apply changes
        editor.commit();
    }

    public static NVSServer getServerWithId(Context context, long id) {
        ServersDB db = new ServersDB(context);
        db.open();

        NVSServer server = db.getServerWithId(id);

        db.close();
        return server;
    }

    // Get all server currently stored
    public static ArrayList<NVSServer> getAllServers(Context context) {
        ServersDB db = new ServersDB(context);
        db.open();

        ArrayList<NVSServer> servers = db.getAllServers();

        db.close();
        return servers;
    }

    // Allow to add a server
    public static long addServer(Context context, NVSServer server) {
        ServersDB db = new ServersDB(context);
        db.open();

        long res = db.insertServer(server);

        db.close();
        return res;
    }

    // Remove a server by his ID
    public static int removeServer(Context context, long id) {
        ServersDB db = new ServersDB(context);
        db.open();

        int res = db.removeServerWithId(id);

        db.close();
        return res;
    }

    // Update a server by his ID by replacing his config by the new one
    public static int updateServer(Context context, long id, NVSServer server) {
        ServersDB db = new ServersDB(context);
        db.open();

        int res = db.updateServer(id, server);

        db.close();
        return res;
    }
}
