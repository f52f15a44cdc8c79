/*
 * Defines the schema of one servers table and plugs it into the Android open-helper lifecycle. The
 * framework calls onCreate the first time the database file is opened, and onUpgrade when the
 * version given to the constructor is higher than the stored one. The upgrade drops the table and
 * rebuilds it, so stored rows are lost rather than migrated.
 */
package fr.pelsator.nds.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class erasing data base if version is newer, to avoid update problem
 */
public class MySQLiteBase extends SQLiteOpenHelper {
    private static final String TABLE_SERVERS = "table_servers";
    private static final String COL_ID = "ID";
    private static final String COL_NAME = "NAME";
    private static final String COL_IP = "IP";
    private static final String COL_PORT = "PORT";
    private static final String COL_USERNAME = "USERNAME";
    private static final String COL_PASSWORD = "PASSWORD";
    private static final String COL_DEFAULT = "DEFAULT_SERVER";

    /**
     * SQLite assigns the ID on insert and AUTOINCREMENT keeps it from reusing old ids; the
     * default-server flag takes 0 when an insert leaves it out.
     */
    private static final String  CREATE_BDD = "CREATE TABLE " + TABLE_SERVERS + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_NAME + " TEXT NOT NULL, "+
            COL_IP + " TEXT NOT NULL, " + COL_PORT + " INTEGER NOT NULL," + COL_USERNAME +" TEXT NOT NULL,"+
            COL_PASSWORD + " TEXT NOT NULL," + COL_DEFAULT + " NUMERIC NOT NULL DEFAULT 0);";

    public MySQLiteBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create the base
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //drop old database and create new
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVERS + ";");
        // Reusing onCreate gives the rebuilt table the same layout as a fresh install; the DROP
        // has to come first or the CREATE TABLE would fail on the existing table.
        onCreate(db);
    }
}
