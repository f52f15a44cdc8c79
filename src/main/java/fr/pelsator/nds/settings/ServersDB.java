package fr.pelsator.nds.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

// Class ordering data base in new datas
public class ServersDB {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "settings.db";

    private static final String TABLE_SERVERS = "table_servers";
    private static final String COL_ID = "ID";
    private static final int NUM_COL_ID = 0;
    private static final String COL_NAME = "NAME";
    private static final int NUM_COL_NAME = 1;
    private static final String COL_IP = "IP";
    private static final int NUM_COL_IP = 2;
    private static final String COL_PORT = "PORT";
    private static final int NUM_COL_PORT = 3;
    private static final String COL_USERNAME = "USERNAME";
    private static final int NUM_COL_USERNAME = 4;
    private static final String COL_PASSWORD = "PASSWORD";
    private static final int NUM_COL_PASSWORD = 5;

    private SQLiteDatabase db;

    private MySQLiteBase myBase;

    public ServersDB(Context context) {
        //initialization
        myBase = new MySQLiteBase(context, DB_NAME, null, DB_VERSION);
    }

    // Open database
    public void open() {
        //open in mode writing and reading
        db = myBase.getWritableDatabase();
    }

    public void close() {
        //close database access
        db.close();
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public long insertServer(NVSServer server) {
        //create a "field" with keys and values that match
        ContentValues values = new ContentValues();
        values.put(COL_NAME, server.getName());
        values.put(COL_IP, server.getIp());
        values.put(COL_PORT, server.getPort());
        values.put(COL_USERNAME, server.getUsername());
        values.put(COL_PASSWORD, server.getPassword());


        return db.insert(TABLE_SERVERS, null, values);
    }

    // Update an existing server in database
    public int updateServer(long id, NVSServer server) {
        //create a "field" with keys and values that match
        ContentValues values = new ContentValues();
        values.put(COL_NAME, server.getName());
        values.put(COL_IP, server.getIp());
        values.put(COL_PORT, server.getPort());
        values.put(COL_USERNAME, server.getUsername());
        values.put(COL_PASSWORD, server.getPassword());

        return db.update(TABLE_SERVERS, values, COL_ID + " = " + id, null);
    }

    // Completely reset the server data table
    public int removeAllServers() {
        return db.delete(TABLE_SERVERS, null, null);
    }

    // Remove a server by his ID
    public int removeServerWithId(long id) {
        return db.delete(TABLE_SERVERS, COL_ID + " = " + id, null);
    }

    // Return all servers data in database
    public ArrayList<NVSServer> getAllServers() {

        ArrayList<NVSServer> servers = new ArrayList<>();

        String[] cols = new String[]{COL_ID, COL_NAME, COL_IP, COL_PORT, COL_USERNAME, COL_PASSWORD};

        Cursor c = db.query(TABLE_SERVERS, cols,
                null, null, null, null, null, null);

        if (c.getCount() > 0) {
            c.moveToFirst();

            // Loop mechanism to run through whole set
            while (!c.isAfterLast()) {
                NVSServer server = cursorToServer(c);
                servers.add(server);
                c.moveToNext();
            }
        }
        c.close();

        return servers;
    }

    // Get server with selection of condition on ID
    public NVSServer getServerWithId(long id) {
        // Selection condition
        String selection = COL_ID + " LIKE \"" + id + "\"";

        Cursor c = db.query(TABLE_SERVERS, new String[]{COL_ID, COL_NAME, COL_IP, COL_PORT, COL_USERNAME, COL_PASSWORD},
                selection, null, null, null, null, null);

        c.moveToFirst();
        NVSServer server = cursorToServer(c);
        c.close();

        return server;
    }

    // Get server with selection of condition on name
    public NVSServer getServerWithName(String name) {
        // Selection condition
        String selection = COL_NAME + " LIKE ?";

        Cursor c = db.query(TABLE_SERVERS, new String[]{COL_ID, COL_NAME, COL_IP, COL_PORT, COL_USERNAME, COL_PASSWORD},
                selection, new String[]{String.valueOf(name)}, null, null, null, null);

        c.moveToFirst();
        NVSServer server = cursorToServer(c);
        c.close();

        return server;
    }

    // Allow to get the first line of listed elements in cursor read
    private NVSServer cursorToServer(Cursor c) {
        //No data return
        if (c.getCount() == 0) {
            return null;
        }

        // Update server with object
        return new NVSServer(c.getLong(NUM_COL_ID), c.getString(NUM_COL_NAME), c.getString(NUM_COL_IP), c.getInt(NUM_COL_PORT),
                c.getString(NUM_COL_USERNAME), c.getString(NUM_COL_PASSWORD));
    }
}
