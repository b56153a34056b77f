/*
 * Reads and writes rows of the device table through the shared DbHelper, mapping each row into a
 * Device object. Each public method opens the database itself, using read() for queries and open()
 * for writes. It then runs its statement and closes both the helper and the handle before
 * returning, so callers need no open or close sequence. All queries select the same nine columns
 * in the same order and copy them by index, so each projection and the cursor indexes after it
 * must change together. Query methods always return a new list, and an empty list means no row
 * matched.
 */
package com.dorlelin.smartbridge.Device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlelin.smartbridge.Database.DbContract;
import com.dorlelin.smartbridge.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceDataSource {

    // Database fields
    private SQLiteDatabase db;
    /**
     * Obtained from DbHelper.getInstance, so every DeviceDataSource shares this helper with any
     * other code that uses the singleton.
     */
    private DbHelper dbHelper;
    private String allColumns [] = { DbContract.Device.COLUMN_NAME_NAME,DbContract.Device.COLUMN_NAME_ICON_NAME,
    DbContract.Device.COLUMN_NAME_LOCATION_ID,DbContract.Device.COLUMN_NAME_ROOM_ID,
    DbContract.Device.COLUMN_NAME_BINDING_ID,DbContract.Device.COLUMN_NAME_FAVORITE,
    DbContract.Device.COLUMN_NAME_DEVICETYPE,DbContract.Device.COLUMN_NAME_RELAY};

    /**
     * Only fetches the helper; no database is opened until the first query or write.
     */
    public DeviceDataSource(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Used by the add, update and delete methods before they write.
     */
    public void open() throws SQLException {
        // getWritableDatabase creates or upgrades the file on first use, via DbHelper.onCreate
        // or onUpgrade.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Used by every query method before it runs.
     */
    public void read() throws SQLException {
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e){
            // A failure here is logged and passed on to the caller.
            Log.d("Db Fail",e.toString());
            throw e;
        }
    }

    /**
     * SQLiteOpenHelper.close closes the database the helper has open. Because the helper is
     * shared, this also closes the connection for any other user of the same singleton.
     */
    public void close() {
        dbHelper.close();
    }

    // Query all devices from db

    public List <Device> getAllDevices(){
        // No selection, grouping, order or limit is passed, so every row comes back in whatever
        // order SQLite produces.
        read();
        List<Device> devices = new ArrayList<Device>();
        // The six arguments after the column list are selection, selectionArgs, groupBy, having,
        // orderBy and limit, all null here.
        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,
                new String[] { DbContract.Device._ID,
                        DbContract.Device.COLUMN_NAME_NAME,
                        DbContract.Device.COLUMN_NAME_ICON_NAME,
                        DbContract.Device.COLUMN_NAME_LOCATION_ID,
                        DbContract.Device.COLUMN_NAME_ROOM_ID,
                        DbContract.Device.COLUMN_NAME_BINDING_ID,
                        DbContract.Device.COLUMN_NAME_FAVORITE,
                        DbContract.Device.COLUMN_NAME_DEVICETYPE,
                        DbContract.Device.COLUMN_NAME_RELAY},
                null, null, null, null, null, null);

        // moveToNext starts before the first row, so the loop visits each row once and does
        // nothing on an empty table. Index 0 is _id, and indexes 2 and 7 (icon_name and
        // device_type) are read with getInt, so stored text such as "3" becomes 3. The other
        // columns are copied as strings.
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.getInt(0));
            device.setName(cursor.getString(1));
            device.setIconName(cursor.getInt(2));
            device.setLocationId(cursor.getString(3));
            device.setRoomId(cursor.getString(4));
            device.setBindingId(cursor.getString(5));
            device.setFavorite(cursor.getString(6));
            device.setDeviceType(cursor.getInt(7));
            device.setRelay(cursor.getString(8));
            devices.add(device);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();
        return devices;
    }
    // Query all favorite devices from db
    public List <Device> getAllFavoriteDevices(){
        read();
        List<Device> devices = new ArrayList<Device>();
        String [] projection = {DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY};
        // Matches only rows whose favorite text is exactly "true", so a row holding "True" or "1"
        // is left out.
        String selection = DbContract.Device.COLUMN_NAME_FAVORITE + " = ?";
        String [] selectionArgs = {"true"};
        // This uses the seven-argument query, which has no limit parameter.
        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.getInt(0));
            device.setName(cursor.getString(1));
            device.setIconName(cursor.getInt(2));
            device.setLocationId(cursor.getString(3));
            device.setRoomId(cursor.getString(4));
            device.setBindingId(cursor.getString(5));
            device.setFavorite(cursor.getString(6));
            device.setDeviceType(cursor.getInt(7));
            device.setRelay(cursor.getString(8));
            devices.add(device);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();
        return devices;
    }

    public List <Device> getAllFavoriteDevicesLocation(String locationID){
        read();
        List<Device> devices = new ArrayList<Device>();
        String [] projection = {DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY};
        // Both conditions must hold. Arguments bind in placeholder order, so locationID fills
        // location_id and "true" fills favorite. For example, location "4" returns only rows with
        // location_id "4" and favorite "true".
        String selection = DbContract.Device.COLUMN_NAME_LOCATION_ID + " = ? and " + DbContract.Device.COLUMN_NAME_FAVORITE + " = ?";
        String [] selectionArgs = {locationID,"true"};
        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.getInt(0));
            device.setName(cursor.getString(1));
            device.setIconName(cursor.getInt(2));
            device.setLocationId(cursor.getString(3));
            device.setRoomId(cursor.getString(4));
            device.setBindingId(cursor.getString(5));
            device.setFavorite(cursor.getString(6));
            device.setDeviceType(cursor.getInt(7));
            device.setRelay(cursor.getString(8));
            devices.add(device);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();
        return devices;
    }

    // Query all devices from db for a location
    public List <Device> getAllDevicesLocation(String locationID){
        read();
        List<Device> devices = new ArrayList<Device>();
        String [] projection = {DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY};
        // The location id arrives as a string and is compared as text, so "7" matches a stored "7"
        // but not "07".
        String selection = DbContract.Device.COLUMN_NAME_LOCATION_ID + " = ?";
        String [] selectionArgs = {locationID};
        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.getInt(0));
            device.setName(cursor.getString(1));
            device.setIconName(cursor.getInt(2));
            device.setLocationId(cursor.getString(3));
            device.setRoomId(cursor.getString(4));
            device.setBindingId(cursor.getString(5));
            device.setFavorite(cursor.getString(6));
            device.setDeviceType(cursor.getInt(7));
            device.setRelay(cursor.getString(8));
            devices.add(device);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return devices;
    }
    // Query room devices returning a list of all devices inside the room

    public List <Device> getRoomDevices(int roomId){
        read();
        List<Device> devices = new ArrayList<Device>();
        String [] projection = {
                DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY
        };
        String selection = DbContract.Device.COLUMN_NAME_ROOM_ID + " = ?";
        // The int is turned into decimal text before matching the TEXT room_id column; for
        // example, room 12 becomes "12".
        String [] selectionArgs = {Integer.toString(roomId)};
        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.getInt(0));
            device.setName(cursor.getString(1));
            device.setIconName(cursor.getInt(2));
            device.setLocationId(cursor.getString(3));
            device.setRoomId(cursor.getString(4));
            device.setBindingId(cursor.getString(5));
            device.setFavorite(cursor.getString(6));
            device.setDeviceType(cursor.getInt(7));
            device.setRelay(cursor.getString(8));
            devices.add(device);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return devices;
    }
    // Query location devices returning a list of all devices inside the location

    public List <Device> getLocationDevices(int locationId){
        read();
        List<Device> devices = new ArrayList<Device>();
        String [] projection = {
                DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY
        };
        String selection = DbContract.Device.COLUMN_NAME_LOCATION_ID + " = ?";
        // Same match as getAllDevicesLocation, except the int is converted first, so passing 7
        // returns the same rows as passing "7".
        String [] selectionArgs = {Integer.toString(locationId)};
        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.getInt(0));
            device.setName(cursor.getString(1));
            device.setIconName(cursor.getInt(2));
            device.setLocationId(cursor.getString(3));
            device.setRoomId(cursor.getString(4));
            device.setBindingId(cursor.getString(5));
            device.setFavorite(cursor.getString(6));
            device.setDeviceType(cursor.getInt(7));
            device.setRelay(cursor.getString(8));
            devices.add(device);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return devices;
    }
    // Query device from id returning a list with the matching device

    public List <Device> getDeviceId(int deviceId){
        read();

        List<Device> devices = new ArrayList<Device>();
        String [] projection = {
                DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY
        };
        // _ID is the integer primary key. SQLite applies numeric affinity when comparing it with
        // the bound text, so "5" matches row 5. The list therefore holds at most one device and is
        // empty when the id is unknown.
        String selection = DbContract.Device._ID + " = ?";
        String [] selectionArgs = {Integer.toString(deviceId)};
        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.getInt(0));
            device.setName(cursor.getString(1));
            device.setIconName(cursor.getInt(2));
            device.setLocationId(cursor.getString(3));
            device.setRoomId(cursor.getString(4));
            device.setBindingId(cursor.getString(5));
            device.setFavorite(cursor.getString(6));
            device.setDeviceType(cursor.getInt(7));
            device.setRelay(cursor.getString(8));
            devices.add(device);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return devices;
    }

    // Check whether the binding id is still unused at the location
    public Boolean isAvailableBindingId(int bindingId, String locationID){
        read();
        // Starts as true and becomes false if any row matches, so true means no device at that
        // location uses this binding id yet.
        Boolean available=true;
        List<Device> devices = new ArrayList<Device>();
        String [] projection = {
                DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY
        };
        // The binding id is matched as text against Integer.toString(bindingId). For example,
        // bindingId 3 at location "2" finds a row storing binding_id "3" and location_id "2", but
        // not one storing "03".
        String selection = DbContract.Device.COLUMN_NAME_BINDING_ID + " = ? and "+DbContract.Device.COLUMN_NAME_LOCATION_ID + " = ?";
        String [] selectionArgs = {Integer.toString(bindingId),locationID};
        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()) {
            available=false;
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return available;
    }
    // Query device list from list id returning a list of devices
    public List <Device> getAllListDeviceId(List<String> deviceId){

        read();

        List<Device> devices = new ArrayList<Device>();
        String [] projection = {
                DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY
        };
        // Stays null when the id list is empty, so the null check below then skips the close and
        // an empty list is returned.
        Cursor cursor=null;
        // Runs one query per id, so results follow the input order. A repeated id yields the
        // device twice, and an unknown id adds nothing.
        for(int i=0;i<deviceId.size();i++) {
            String selection = DbContract.Device._ID + " = ?";
            // parseInt followed by toString normalises entries such as "07" to "7". An entry that
            // is not a decimal integer throws NumberFormatException out of this method.
            String[] selectionArgs = {Integer.toString(Integer.parseInt(deviceId.get(i)))};
            cursor = db.query(DbContract.Device.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.setId(cursor.getInt(0));
                device.setName(cursor.getString(1));
                device.setIconName(cursor.getInt(2));
                device.setLocationId(cursor.getString(3));
                device.setRoomId(cursor.getString(4));
                device.setBindingId(cursor.getString(5));
                device.setFavorite(cursor.getString(6));
                device.setDeviceType(cursor.getInt(7));
                device.setRelay(cursor.getString(8));
                devices.add(device);
            }
            cursor.close();
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return devices;
    }

    // Query all devices ordered by id, newest first

    public List <Device> getLastDeviceId(){

        read();

        List<Device> devices = new ArrayList<Device>();
        String [] projection = {
                DbContract.Device._ID,
                DbContract.Device.COLUMN_NAME_NAME,
                DbContract.Device.COLUMN_NAME_ICON_NAME,
                DbContract.Device.COLUMN_NAME_LOCATION_ID,
                DbContract.Device.COLUMN_NAME_ROOM_ID,
                DbContract.Device.COLUMN_NAME_BINDING_ID,
                DbContract.Device.COLUMN_NAME_FAVORITE,
                DbContract.Device.COLUMN_NAME_DEVICETYPE,
                DbContract.Device.COLUMN_NAME_RELAY
        };

        // Sorting by _ID descending puts the highest id first. With AUTOINCREMENT that is the most
        // recently inserted device, so element 0 is the newest row. Every row is still returned,
        // and the list is empty when the table is.
        String sortOrder =
                DbContract.Device._ID + " DESC";

        Cursor cursor = db.query(DbContract.Device.TABLE_NAME,projection,null,null,null,null,sortOrder);
        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.getInt(0));
            device.setName(cursor.getString(1));
            device.setIconName(cursor.getInt(2));
            device.setLocationId(cursor.getString(3));
            device.setRoomId(cursor.getString(4));
            device.setBindingId(cursor.getString(5));
            device.setFavorite(cursor.getString(6));
            device.setDeviceType(cursor.getInt(7));
            device.setRelay(cursor.getString(8));
            devices.add(device);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return devices;
    }

    // Add device into db

    public void addDevice(Device device)
    {
        // Writes use the writable handle from open(), not read().
        open();
        // Column values of the new row
        ContentValues values = new ContentValues();
        // _ID is not supplied, so SQLite assigns the next id. The id from insert is not returned;
        // getLastDeviceId lists the new row first.
        values.put(DbContract.Device.COLUMN_NAME_NAME, device.getName());
        values.put(DbContract.Device.COLUMN_NAME_ICON_NAME, device.getIconName());
        values.put(DbContract.Device.COLUMN_NAME_LOCATION_ID, device.getLocationId());
        values.put(DbContract.Device.COLUMN_NAME_ROOM_ID, device.getRoomId());
        values.put(DbContract.Device.COLUMN_NAME_BINDING_ID, device.getBindingId());
        values.put(DbContract.Device.COLUMN_NAME_FAVORITE, device.getFavorite());
        values.put(DbContract.Device.COLUMN_NAME_DEVICETYPE, device.getDeviceType());
        values.put(DbContract.Device.COLUMN_NAME_RELAY, device.getRelay());
        // Insert the new row
        db.insert(DbContract.Device.TABLE_NAME, null, values);
        close();
        db.close();
    }

    // Delete device from the database
    public void deleteDeviceId(int id){
        // Deleting an id that does not exist removes nothing and raises no error.
        open();
        // Define 'where' part of query.
        String selection = DbContract.Device._ID + " LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { Integer.toString(id) };
        // The pattern holds no % or _ wildcards, so LIKE acts as a whole-value match: "5" deletes
        // id 5 but not id 15 or 50.
        db.delete(DbContract.Device.TABLE_NAME,selection ,selectionArgs);
        close();
        db.close();
    }

    // Delete device from the database from room id
    public void deleteDeviceRoomId(int id){
        open();
        // Define 'where' part of query.
        String selection = DbContract.Device.COLUMN_NAME_ROOM_ID + " LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(id)};
        // Removes every device whose room_id text equals the given id. For example, id 3 deletes
        // all rows storing "3", whatever their location.
        db.delete(DbContract.Device.TABLE_NAME,selection ,selectionArgs);
        close();
        db.close();
    }

    // Delete the first deviceSize devices of the list from the database
    public void deleteDeviceList(List<Device>device,int deviceSize){
        open();
        String selection = DbContract.Device._ID + " LIKE ?";
        // Only the first deviceSize entries are deleted, one statement each. A size of 0 deletes
        // nothing, and a size larger than the list throws IndexOutOfBoundsException.
        for(int i=0;i<deviceSize;i++){
            String[] selectionArgs = { Integer.toString(device.get(i).getId())};
            db.delete(DbContract.Device.TABLE_NAME,selection ,selectionArgs);
        }
        close();
        db.close();
    }
    // Update device from the database
    public void updateDevice(Device device,int deviceId)
    {
        open();
        // New column values
        ContentValues values = new ContentValues();
        // All eight columns are rewritten from the Device, not just the ones that changed, so
        // every field should be set before calling.
        values.put(DbContract.Device.COLUMN_NAME_NAME, device.getName());
        values.put(DbContract.Device.COLUMN_NAME_ICON_NAME, device.getIconName());
        values.put(DbContract.Device.COLUMN_NAME_LOCATION_ID, device.getLocationId());
        values.put(DbContract.Device.COLUMN_NAME_ROOM_ID, device.getRoomId());
        values.put(DbContract.Device.COLUMN_NAME_BINDING_ID, device.getBindingId());
        values.put(DbContract.Device.COLUMN_NAME_FAVORITE, device.getFavorite());
        values.put(DbContract.Device.COLUMN_NAME_DEVICETYPE, device.getDeviceType());
        values.put(DbContract.Device.COLUMN_NAME_RELAY, device.getRelay());
        // Which row to update, based on the ID
        String selection = DbContract.Device._ID + " LIKE ?";
        // The row is chosen by the deviceId argument, not by device.getId(), so the two values
        // must agree for the intended row to change.
        String[] selectionArgs = { Integer.toString(deviceId) };

        // Rows are matched with the same wildcard-free LIKE as the deletes, so only the row whose
        // id equals deviceId is updated.
        db.update(
                DbContract.Device.TABLE_NAME,
                values,
                selection,
                selectionArgs);
        close();
        db.close();
    }
}
