/*
 * Creates and migrates the SmartHome.db SQLite database through Android's SQLiteOpenHelper,
 * handing out one shared instance per process. SQLiteOpenHelper calls onCreate when the file is
 * new and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package com.dorlelin.smartbridge.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "SmartHome.db";

    /**
     * The one shared helper, which stays null until the first getInstance call.
     */
    private static DbHelper dbHelper = null;

    // getInstance
    public static synchronized DbHelper getInstance(Context context) {
        // synchronized keeps two threads from building two helpers. Passing the application
        // context means the singleton holds no reference to an activity.
        if (dbHelper == null)
            dbHelper = new DbHelper(context.getApplicationContext());
        return dbHelper;
    }

    // Unique constructor
    private DbHelper(Context context) {
        // The null factory selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is new, so a fresh install gets every column, including id,
     * password and relay, without going through onUpgrade.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbContract.SQL_CREATE_TABLE_LOCATION);
        db.execSQL(DbContract.SQL_CREATE_TABLE_ROOM);
        db.execSQL(DbContract.SQL_CREATE_TABLE_DEVICE);
        db.execSQL(DbContract.SQL_CREATE_TABLE_SCENE);
        db.execSQL(DbContract.SQL_CREATE_TABLE_DEVICE_STATE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 1 to 3 runs this block and the next one, while upgrading from 2 to 3 runs
        // only the relay block.
        if (newVersion>oldVersion && oldVersion==1) {
            // fixing changes in location table (id and password added)
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN id TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE LOCATION ADD COLUMN password TEXT DEFAULT NULL");
        }

        if (newVersion>oldVersion && oldVersion<=2) {
            // fixing changes in device table (relay added)
            db.execSQL("ALTER TABLE DEVICE ADD COLUMN relay TEXT DEFAULT NULL");
        }

    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a downgrade newVersion is below oldVersion, so neither block in onUpgrade runs and
        // the schema is left unchanged.
        onUpgrade(db, oldVersion, newVersion);
    }

}
