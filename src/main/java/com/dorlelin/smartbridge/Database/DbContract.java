/*
 * Defines the SQLite schema of the local store. Each nested class holds one table's name and
 * column names, and the CREATE and DROP statements at the bottom are built from those same
 * constants. DbHelper runs the create statements, and DeviceDataSource reuses the names in its
 * queries. Renaming a constant here changes every statement that uses it, but it does not change
 * the literal column names written in DbHelper's ALTER statements. Every table gets an
 * auto-incrementing integer _ID from BaseColumns. All other columns, including the ones that point
 * at rows of other tables, are TEXT and carry no foreign-key constraint.
 */
package com.dorlelin.smartbridge.Database;

import android.provider.BaseColumns;

/**
 * Nothing here touches a database; these strings only take effect when DbHelper passes them to
 * execSQL.
 */
public final class DbContract {

    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private DbContract() {}

    /**
     * Holds both the BaseColumns _ID row key and a separate TEXT column named id, so the two must
     * not be confused when querying. Addresses, ports and coordinates are all stored as text, and
     * callers convert them themselves.
     */
    public static class Location implements BaseColumns {
        public static final String TABLE_NAME = "location";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_LAN_IP = "lan_ip";
        public static final String COLUMN_NAME_LAN_PORT = "lan_port";
        public static final String COLUMN_NAME_WAN_IP = "wan_ip";
        public static final String COLUMN_NAME_WAN_PORT = "wan_port";
        public static final String COLUMN_NAME_GEOFENCE = "geofence";
        public static final String COLUMN_NAME_LATITUDE = "latitude";
        public static final String COLUMN_NAME_LONGITUDE = "longitude";
        /**
         * Databases created at schema version 1 lack id and password. DbHelper.onUpgrade adds them
         * using the literal names id and password, which must stay equal to these two constants.
         */
        public static final String COLUMN_NAME_ID="id";
        public static final String COLUMN_NAME_PASSWORD="password";
    }

    /**
     * location_id holds the owning location's key as text; nothing checks that such a location row
     * exists.
     */
    public static class Room implements BaseColumns {
        public static final String TABLE_NAME = "room";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_LOCATION_ID="location_id";
    }

    /**
     * location_id and room_id are TEXT, and DeviceDataSource matches them against decimal strings
     * such as "12". A stored value must be written in that exact form to be found.
     */
    public static class Device implements BaseColumns {
        public static final String TABLE_NAME = "device";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_ICON_NAME = "icon_name";
        public static final String COLUMN_NAME_LOCATION_ID="location_id";
        public static final String COLUMN_NAME_ROOM_ID="room_id";
        public static final String COLUMN_NAME_BINDING_ID = "binding_id";
        /**
         * The favorite queries in DeviceDataSource match only the exact text "true", so any other
         * spelling such as "1" or "True" counts as not favorite.
         */
        public static final String COLUMN_NAME_FAVORITE = "favorite";
        public static final String COLUMN_NAME_DEVICETYPE = "device_type";
        /**
         * Older databases get this column from DbHelper.onUpgrade under the literal name relay,
         * which must stay equal to this constant.
         */
        public static final String COLUMN_NAME_RELAY = "relay";
    }

    /**
     * Scenes belong to a location through the text column location_id, just as rooms and devices
     * do.
     */
    public static class Scene implements BaseColumns {
        public static final String TABLE_NAME = "scene";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_ICON_NAME = "icon_name";
        public static final String COLUMN_NAME_FAVORITE = "favorite";
        public static final String COLUMN_NAME_LOCATION_ID="location_id";
    }

    /**
     * Each row ties a device to a scene through the text columns device_id and scene_id. It keeps
     * that device's settings and readings for the scene, all stored as text.
     */
    public static class DeviceState implements BaseColumns {
        public static final String TABLE_NAME = "device_state";
        public static final String COLUMN_NAME_DEVICE_ID = "device_id";
        public static final String COLUMN_NAME_SCENE_ID = "scene_id";
        public static final String COLUMN_NAME_SELECTED = "selected";
        public static final String COLUMN_NAME_STATE = "state";
        public static final String COLUMN_NAME_HVAC = "hvac";
        public static final String COLUMN_NAME_FAN = "fan";
        public static final String COLUMN_NAME_TIMER = "timer";
        public static final String COLUMN_NAME_TIMER_HOUR = "timer_hour";
        public static final String COLUMN_NAME_SLEEP = "sleep";
        public static final String COLUMN_NAME_CURRENT_TEMPERATURE = "current_temperature";
        public static final String COLUMN_NAME_TARGET_TEMPERATURE = "target_temperature";
        public static final String COLUMN_NAME_TEMPERATURE_SENSOR = "temperature_sensor";
        public static final String COLUMN_NAME_BRIGHTNESS_SENSOR = "brightness_sensor";
        public static final String COLUMN_NAME_MOTION_SENSOR = "motion_sensor";
        public static final String COLUMN_NAME_RESERVED_SENSOR = "reserved_sensor";
    }

    /**
     * Expands to "CREATE TABLE IF NOT EXISTS location (_id INTEGER PRIMARY KEY AUTOINCREMENT,name
     * TEXT,...,password TEXT)". IF NOT EXISTS makes a rerun against an existing table a no-op, so
     * it neither fails nor wipes data. AUTOINCREMENT keeps ids of deleted rows from being reused.
     */
    public static final String SQL_CREATE_TABLE_LOCATION =
            "CREATE TABLE IF NOT EXISTS " + Location.TABLE_NAME + " (" +
                    Location._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Location.COLUMN_NAME_NAME + " TEXT," +
                    Location.COLUMN_NAME_LAN_IP + " TEXT," +
                    Location.COLUMN_NAME_LAN_PORT + " TEXT," +
                    Location.COLUMN_NAME_WAN_IP + " TEXT," +
                    Location.COLUMN_NAME_WAN_PORT + " TEXT," +
                    Location.COLUMN_NAME_GEOFENCE + " TEXT," +
                    Location.COLUMN_NAME_LATITUDE + " TEXT," +
                    Location.COLUMN_NAME_LONGITUDE + " TEXT," +
                    Location.COLUMN_NAME_ID + " TEXT," +
                    Location.COLUMN_NAME_PASSWORD + " TEXT)";

    /**
     * IF EXISTS lets this run without error when the table is absent. DbHelper's upgrade path
     * alters tables instead of dropping them, so existing rows survive.
     */
    public static final String SQL_DELETE_TABLE_LOCATION =
            "DROP TABLE IF EXISTS " + Location.TABLE_NAME;

    /**
     * location_id is TEXT, so the link to a location is compared as text.
     */
    public static final String SQL_CREATE_TABLE_ROOM =
            "CREATE TABLE IF NOT EXISTS " + Room.TABLE_NAME + " (" +
                    Room._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Room.COLUMN_NAME_NAME + " TEXT," +
                    Room.COLUMN_NAME_LOCATION_ID + " TEXT)";

    public static final String SQL_DELETE_TABLE_ROOM =
            "DROP TABLE IF EXISTS " + Room.TABLE_NAME;

    /**
     * relay comes last here, which is also where ALTER TABLE ADD COLUMN appends it on an upgraded
     * database. Fresh and upgraded databases therefore end up with the same column order.
     */
    public static final String SQL_CREATE_TABLE_DEVICE =
            "CREATE TABLE IF NOT EXISTS " + Device.TABLE_NAME + " (" +
                    Device._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Device.COLUMN_NAME_NAME + " TEXT," +
                    Device.COLUMN_NAME_ICON_NAME + " TEXT," +
                    Device.COLUMN_NAME_LOCATION_ID + " TEXT," +
                    Device.COLUMN_NAME_ROOM_ID + " TEXT," +
                    Device.COLUMN_NAME_BINDING_ID + " TEXT," +
                    Device.COLUMN_NAME_FAVORITE + " TEXT," +
                    Device.COLUMN_NAME_DEVICETYPE + " TEXT," +
                    Device.COLUMN_NAME_RELAY + " TEXT)";

    public static final String SQL_DELETE_TABLE_DEVICE =
            "DROP TABLE IF EXISTS " + Device.TABLE_NAME;

    /**
     * favorite follows the same "true" text convention as the device table.
     */
    public static final String SQL_CREATE_TABLE_SCENE =
            "CREATE TABLE IF NOT EXISTS " + Scene.TABLE_NAME + " (" +
                    Scene._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Scene.COLUMN_NAME_NAME + " TEXT," +
                    Scene.COLUMN_NAME_ICON_NAME + " TEXT," +
                    Scene.COLUMN_NAME_FAVORITE + " TEXT," +
                    Scene.COLUMN_NAME_LOCATION_ID + " TEXT)";

    public static final String SQL_DELETE_TABLE_SCENE =
            "DROP TABLE IF EXISTS " + Scene.TABLE_NAME;

    /**
     * Every column except _ID is TEXT, including the temperatures and sensor readings, so numeric
     * use needs conversion by the caller.
     */
    public static final String SQL_CREATE_TABLE_DEVICE_STATE =
            "CREATE TABLE IF NOT EXISTS " + DeviceState.TABLE_NAME + " (" +
                    DeviceState._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DeviceState.COLUMN_NAME_DEVICE_ID + " TEXT," +
                    DeviceState.COLUMN_NAME_SCENE_ID + " TEXT," +
                    DeviceState.COLUMN_NAME_SELECTED + " TEXT," +
                    DeviceState.COLUMN_NAME_STATE + " TEXT," +
                    DeviceState.COLUMN_NAME_HVAC + " TEXT," +
                    DeviceState.COLUMN_NAME_FAN + " TEXT," +
                    DeviceState.COLUMN_NAME_TIMER + " TEXT," +
                    DeviceState.COLUMN_NAME_TIMER_HOUR + " TEXT," +
                    DeviceState.COLUMN_NAME_SLEEP + " TEXT," +
                    DeviceState.COLUMN_NAME_CURRENT_TEMPERATURE + " TEXT," +
                    DeviceState.COLUMN_NAME_TARGET_TEMPERATURE + " TEXT," +
                    DeviceState.COLUMN_NAME_TEMPERATURE_SENSOR + " TEXT," +
                    DeviceState.COLUMN_NAME_BRIGHTNESS_SENSOR + " TEXT," +
                    DeviceState.COLUMN_NAME_MOTION_SENSOR + " TEXT," +
                    DeviceState.COLUMN_NAME_RESERVED_SENSOR + " TEXT)";

    /**
     * Like the other drops, this is harmless when the table does not exist.
     */
    public static final String SQL_DELETE_TABLE_DEVICE_STATE =
            "DROP TABLE IF EXISTS " + DeviceState.TABLE_NAME;
}
