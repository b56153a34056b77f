/*
 * Checks that DbHelper builds the version 3 schema with the expected column order, and that a
 * database left by version 1 or 2 is upgraded with its rows kept. It also checks
 * ActivationHelper's stored values, code parsing, tolerance lookup, minute arithmetic and trial
 * check. The helper columns reads the column names back from SQLite, and upgradeFrom writes an old
 * database file by hand before the data sources open it.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.dorlelin.smartbridge.Database.DbContract;
import com.dorlelin.smartbridge.Database.DbHelper;
import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceDataSource;
import com.dorlelin.smartbridge.Helper.ActivationHelper;
import com.dorlelin.smartbridge.Location.Location;
import com.dorlelin.smartbridge.Location.LocationDataSource;

import org.junit.Test;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatabaseAndActivationTest extends AppTest {

    String columns(String table) {
        StringBuilder b = new StringBuilder();
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                b.append(c.getString(1)).append(" ");
            }
        }
        return b.toString().trim();
    }

    @Test
    public void createsSchemaFresh() {
        assertEquals(3, DbHelper.getInstance(app).getReadableDatabase().getVersion());
        assertEquals("_id name lan_ip lan_port wan_ip wan_port geofence latitude longitude id password", columns("location"));
        assertEquals("_id name location_id", columns("room"));
        assertEquals("_id name icon_name location_id room_id binding_id favorite device_type relay", columns("device"));
        assertEquals("_id name icon_name favorite location_id", columns("scene"));
        // Only the number of device_state columns is checked, not their names.
        assertEquals(16, columns("device_state").split(" ").length);
        // No location yet: the last one is none.
        assertNull(new LocationDataSource(app).getLastLocationId());
    }

    /** Tables as version 1 or 2 made them (v1: no location id/password; both: no device relay), with rows. */
    void upgradeFrom(int version) {
        // The old tables go straight into the file DbHelper uses, and the version stamped below is
        // where its upgrade starts.
        File file = app.getDatabasePath(DbHelper.DATABASE_NAME);
        // The databases directory may not exist yet in a fresh app, and opening the file would
        // fail without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE location (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,lan_ip TEXT,lan_port TEXT,wan_ip TEXT,wan_port TEXT,"
                + "geofence TEXT,latitude TEXT,longitude TEXT" + (version == 1 ? ")" : ",id TEXT,password TEXT)"));
        db.execSQL(DbContract.SQL_CREATE_TABLE_ROOM);
        db.execSQL(DbContract.SQL_CREATE_TABLE_SCENE);
        db.execSQL(DbContract.SQL_CREATE_TABLE_DEVICE_STATE);
        db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,icon_name TEXT,location_id TEXT,room_id TEXT,"
                + "binding_id TEXT,favorite TEXT,device_type TEXT)");
        // One location and one device in the old layout; the assertions below show that both
        // survive the upgrade.
        db.execSQL("INSERT INTO location (name, lan_ip) VALUES (?, ?)", new Object[]{"Home", "192.168.1.5"});
        db.execSQL("INSERT INTO device (name, location_id, room_id, binding_id, favorite, device_type) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Lamp", "1", "1", "4", "true", "1"});
        db.setVersion(version);
        db.close();

        LocationDataSource locations = new LocationDataSource(app);
        // Writing the id and password, then finding the row by "7", proves those columns exist
        // after the upgrade even when starting from version 1, which lacked them.
        locations.updateLocation(new Location("Home", "192.168.1.5", "", "", "", "", "", "", "7", "pw"), 1);
        Location home = locations.getLocationId("7").get(0);
        assertEquals("Home 192.168.1.5 pw", home.getName() + " " + home.getLanIp() + " " + home.getPassword());
        Device lamp = new DeviceDataSource(app).getAllDevices().get(0);
        // Relay reads null because the upgraded row was given no value in the newly added column.
        assertEquals("Lamp 4 true 1 null", lamp.getName() + " " + lamp.getBindingId() + " " + lamp.getFavorite() + " " + lamp.getDeviceType() + " " + lamp.getRelay());
        assertTrue(columns("device").endsWith("device_type relay"));
    }

    @Test
    public void upgradesVersionOneKeepingRows() {
        upgradeFrom(1);
    }

    @Test
    public void upgradesVersionTwoKeepingRows() {
        upgradeFrom(2);
    }

    /**
     * Wraps the text in an EditText because the ActivationHelper methods take the view rather than
     * a string.
     */
    EditText code(String text) {
        EditText e = new EditText(app);
        e.setText(text);
        return e;
    }

    @Test
    public void activationValuesAndCodes() {
        ActivationHelper a = ActivationHelper.getInstance();
        // Both values read "None" before anything has been stored.
        assertEquals("None None", a.getDefault(app) + " " + a.getTrialDefault(app));
        a.setDefault(app, "K-1");
        a.setTrialDefault(app, "T-2");
        assertEquals("K-1 T-2", a.getDefault(app) + " " + a.getTrialDefault(app));

        // A 13-character code gives the formatted result, and 12 characters throw, so the parser
        // needs at least 13.
        assertEquals("2B-CA-13 IH:GJ", a.getCodeDate(code("A1B2C3DEFGHIJ")));
        assertThrows(IndexOutOfBoundsException.class, () -> a.getCodeDate(code("A1B2C3DEFGHI")));
        String eighth = "CcDdEeFfG";
        // The eighth character, at index 7, picks the tolerance: C or c gives 5 minutes, D or d
        // 10, E or e 60, F or f 1440, and G 0.
        int[] minutes = {5, 5, 10, 10, 60, 60, 1440, 1440, 0};
        for (int i = 0; i < minutes.length; i++) {
            assertEquals(minutes[i], a.tolerance(code("0000000" + eighth.charAt(i))));
        }
        // 1440 minutes times 60,000 ms is 86,400,000 ms, which is added to the 5 ms epoch date.
        assertEquals(86_400_005L, a.getAddingMinutes(new Date(5), 1440).getTime());

        // One date passes, an earlier one fails, and null fails instead of throwing.
        assertTrue(a.checkTrialVersion(new GregorianCalendar(2019, 0, 1).getTime()));
        assertFalse(a.checkTrialVersion(new GregorianCalendar(2017, 11, 31).getTime()));
        assertFalse(a.checkTrialVersion(null));
    }
}
