/*
 * Reads and writes the device_state table through a DbHelper, mapping each row to a DeviceState.
 * Each public method gets its own connection, does one query, insert, delete or update, and then
 * closes. Callers therefore do not call open, read or close around them. The four read methods
 * share one column order and one index mapping; they differ only in the filter: none, scene, scene
 * plus selected, or device. Writes put all fifteen columns except _id, so the table's _id is never
 * written from here.
 */
package com.dorlelin.smartbridge.DeviceState;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartbridge.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceStateDataSource {

    // Database fields
    private SQLiteDatabase db;
    /**
     * The fifteen data columns in the DeviceState constructor's order, without _id.
     */
    private String[] allColumns = { "device_id", "scene_id", "selected",
            "state", "hvac", "fan", "timer", "timer_hour", "sleep", "current_temperature",
            "target_temperature", "temperature_sensor", "brightness_sensor",
            "motion_sensor", "reserved_sensor"};

    /**
     * Obtained once in the constructor and reused by every call.
     */
    private DbHelper dbHelper;

    /**
     * Constructs a DeviceStateDataSource
     */
    public DeviceStateDataSource(Context context) {
        this.dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Writable connection, used by the insert, delete and update methods.
     */
    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Readable connection, used by the four query methods.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Closes the helper, which closes the database connections it opened.
     */
    public void close() {
        dbHelper.close();
    }


    // GET ------------------------------------------------------------------
    public List<DeviceState> getAllDeviceStates() {

        read();

        List<DeviceState> deviceStates = new ArrayList<>();

        // This column order fixes the indexes read below: 0 is _id, 1 is device_id, and so on up
        // to 15 for reserved_sensor. Reordering it needs all four readers changed. With no
        // selection, every row is returned.
        Cursor cursor = db.query("device_state", new String[]{
                "_id",
                "device_id",
                "scene_id",
                "selected",
                "state",
                "hvac",
                "fan",
                "timer",
                "timer_hour",
                "sleep",
                "current_temperature",
                "target_temperature",
                "temperature_sensor",
                "brightness_sensor",
                "motion_sensor",
                "reserved_sensor"}, null, null, null, null, null, null);

        // The cursor starts before the first row, so each row is visited once; an empty table
        // gives an empty list, not null.
        while (cursor.moveToNext()) {

            DeviceState deviceState = new DeviceState();

            // The only place where a DeviceState gets its id.
            deviceState.setId(cursor.getInt(0));

            deviceState.setDeviceId(cursor.getInt(1));

            deviceState.setSceneId(cursor.getInt(2));

            deviceState.setSelected(cursor.getString(3));

            deviceState.setState(cursor.getString(4));

            deviceState.setHvac(cursor.getString(5));

            deviceState.setFan(cursor.getString(6));

            deviceState.setTimer(cursor.getString(7));

            deviceState.setTimerHour(cursor.getString(8));

            deviceState.setSleep(cursor.getString(9));

            deviceState.setCurrentTemperature(cursor.getString(10));

            deviceState.setTargetTemperature(cursor.getString(11));

            deviceState.setTemperatureSensor(cursor.getString(12));

            deviceState.setBrightnessSensor(cursor.getString(13));

            deviceState.setMotionSensor(cursor.getString(14));

            deviceState.setReservedSensor(cursor.getString(15));

            deviceStates.add(deviceState);
        }

        // The cursor is closed before the connection is closed.
        if (cursor != null) {
            cursor.close();
        }

        // The list holds new objects filled from the cursor, so it stays usable after the
        // connection is closed.
        close();

        db.close();

        return deviceStates;
    }

    public List<DeviceState> getAllDeviceState(int sceneId) {

        read();

        List<DeviceState> deviceStates = new ArrayList<>();

        // The scene id is bound as text for the "?" so it is not spliced into the SQL string.
        String[] sceneArr = {Integer.toString(sceneId)};

        Cursor cursor = db.query("device_state", new String[] {
                        "_id",
                        "device_id",
                        "scene_id",
                        "selected",
                        "state",
                        "hvac",
                        "fan",
                        "timer",
                        "timer_hour",
                        "sleep",
                        "current_temperature",
                        "target_temperature",
                        "temperature_sensor",
                        "brightness_sensor",
                        "motion_sensor",
                        "reserved_sensor"}, "scene_id = ?", sceneArr,
                null, null, null);

        // Same index mapping as getAllDeviceStates; only the scene filter differs.
        while (cursor.moveToNext()) {

            DeviceState deviceState = new DeviceState();

            deviceState.setId(cursor.getInt(0));

            deviceState.setDeviceId(cursor.getInt(1));

            deviceState.setSceneId(cursor.getInt(2));

            deviceState.setSelected(cursor.getString(3));

            deviceState.setState(cursor.getString(4));

            deviceState.setHvac(cursor.getString(5));

            deviceState.setFan(cursor.getString(6));

            deviceState.setTimer(cursor.getString(7));

            deviceState.setTimerHour(cursor.getString(8));

            deviceState.setSleep(cursor.getString(9));

            deviceState.setCurrentTemperature(cursor.getString(10));

            deviceState.setTargetTemperature(cursor.getString(11));

            deviceState.setTemperatureSensor(cursor.getString(12));

            deviceState.setBrightnessSensor(cursor.getString(13));

            deviceState.setMotionSensor(cursor.getString(14));

            deviceState.setReservedSensor(cursor.getString(15));

            deviceStates.add(deviceState);
        }

        if (cursor != null) {
            cursor.close();
        }

        close();

        db.close();

        return deviceStates;
    }

    public List<DeviceState> getAllSelectedDeviceState(int sceneId) {

        read();

        List<DeviceState> deviceStates = new ArrayList<>();

        // Both conditions must hold: for scene 3 with rows whose selected is "true", "false" and
        // null, only the "true" row is returned.
        String selection = "scene_id = ? AND selected = ?";
        String[] selectionArgs = {Integer.toString(sceneId), "true"};

        Cursor cursor = db.query("device_state", new String[] {
                        "_id",
                        "device_id",
                        "scene_id",
                        "selected",
                        "state",
                        "hvac",
                        "fan",
                        "timer",
                        "timer_hour",
                        "sleep",
                        "current_temperature",
                        "target_temperature",
                        "temperature_sensor",
                        "brightness_sensor",
                        "motion_sensor",
                        "reserved_sensor"}, selection, selectionArgs,
                null, null, null);

        while (cursor.moveToNext()) {

            DeviceState deviceState = new DeviceState();

            deviceState.setId(cursor.getInt(0));

            deviceState.setDeviceId(cursor.getInt(1));

            deviceState.setSceneId(cursor.getInt(2));

            deviceState.setSelected(cursor.getString(3));

            deviceState.setState(cursor.getString(4));

            deviceState.setHvac(cursor.getString(5));

            deviceState.setFan(cursor.getString(6));

            deviceState.setTimer(cursor.getString(7));

            deviceState.setTimerHour(cursor.getString(8));

            deviceState.setSleep(cursor.getString(9));

            deviceState.setCurrentTemperature(cursor.getString(10));

            deviceState.setTargetTemperature(cursor.getString(11));

            deviceState.setTemperatureSensor(cursor.getString(12));

            deviceState.setBrightnessSensor(cursor.getString(13));

            deviceState.setMotionSensor(cursor.getString(14));

            deviceState.setReservedSensor(cursor.getString(15));

            deviceStates.add(deviceState);
        }

        if (cursor != null) {
            cursor.close();
        }

        close();

        db.close();

        return deviceStates;
    }

    public List<DeviceState> getAllDeviceStateDeviceId(int deviceId) {

        read();

        List<DeviceState> deviceStates = new ArrayList<>();

        // Returns this device's rows across all scenes, one object per row.
        String selection = "device_id = ?";
        String[] selectionArgs = {Integer.toString(deviceId)};

        Cursor cursor = db.query("device_state", new String[] {
                        "_id",
                        "device_id",
                        "scene_id",
                        "selected",
                        "state",
                        "hvac",
                        "fan",
                        "timer",
                        "timer_hour",
                        "sleep",
                        "current_temperature",
                        "target_temperature",
                        "temperature_sensor",
                        "brightness_sensor",
                        "motion_sensor",
                        "reserved_sensor"}, selection, selectionArgs,
                null, null, null);

        while (cursor.moveToNext()) {

            DeviceState deviceState = new DeviceState();

            deviceState.setId(cursor.getInt(0));

            deviceState.setDeviceId(cursor.getInt(1));

            deviceState.setSceneId(cursor.getInt(2));

            deviceState.setSelected(cursor.getString(3));

            deviceState.setState(cursor.getString(4));

            deviceState.setHvac(cursor.getString(5));

            deviceState.setFan(cursor.getString(6));

            deviceState.setTimer(cursor.getString(7));

            deviceState.setTimerHour(cursor.getString(8));

            deviceState.setSleep(cursor.getString(9));

            deviceState.setCurrentTemperature(cursor.getString(10));

            deviceState.setTargetTemperature(cursor.getString(11));

            deviceState.setTemperatureSensor(cursor.getString(12));

            deviceState.setBrightnessSensor(cursor.getString(13));

            deviceState.setMotionSensor(cursor.getString(14));

            deviceState.setReservedSensor(cursor.getString(15));

            deviceStates.add(deviceState);
        }

        if (cursor != null) {
            cursor.close();
        }

        close();

        db.close();

        return deviceStates;
    }

    /**
     * Inserts a new row from all fields except id, so the table assigns _id.
     */
    public void addDeviceState(DeviceState deviceState) {

        open();

        ContentValues values = new ContentValues();

        values.put("device_id", deviceState.getDeviceId());

        values.put("scene_id", deviceState.getSceneId());

        values.put("selected", deviceState.getSelected());

        values.put("state", deviceState.getState());

        values.put("hvac", deviceState.getHvac());

        values.put("fan", deviceState.getFan());

        values.put("timer", deviceState.getTimer());

        values.put("timer_hour", deviceState.getTimerHour());

        values.put("sleep", deviceState.getSleep());

        values.put("current_temperature", deviceState.getCurrentTemperature());

        values.put("target_temperature", deviceState.getTargetTemperature());

        values.put("temperature_sensor", deviceState.getTemperatureSensor());

        values.put("brightness_sensor", deviceState.getBrightnessSensor());

        values.put("motion_sensor", deviceState.getMotionSensor());

        values.put("reserved_sensor", deviceState.getReservedSensor());

        // The new row id that insert returns is not kept, so deviceState.getId() is unchanged
        // afterward.
        db.insert("device_state", null, values);

        close();

        db.close();
    }

    // DELETE ---------------------------------------------------------------------------------------------------
    public void deleteDeviceStateSceneId(int sceneId) {

        open();

        // LIKE with a plain number and no wildcards only matches the same text, so 3 matches scene
        // 3 but not 13.
        String selection = "scene_id LIKE ?";
        String[] selectionArgs = {String.valueOf(sceneId)};
        // Removes every device_state row of that scene, selected or not.
        db.delete("device_state", selection, selectionArgs);

        close();

        db.close();
    }

    public void deleteDeviceStateDeviceId(int deviceId) {

        open();

        // Same matching as the scene delete: every row of this device in all scenes is removed.
        String selection = "device_id LIKE ?";
        String[] selectionArgs = {String.valueOf(deviceId)};
        db.delete("device_state", selection, selectionArgs);

        close();

        db.close();
    }

    // UPDATE -------------------------------------------------------------------------------------------------------------
    public void updateDeviceState(DeviceState deviceState, int id) {

        open();

        ContentValues values = new ContentValues();

        values.put("device_id", deviceState.getDeviceId());

        values.put("scene_id", deviceState.getSceneId());

        values.put("selected", deviceState.getSelected());

        values.put("state", deviceState.getState());

        values.put("hvac", deviceState.getHvac());

        values.put("fan", deviceState.getFan());

        values.put("timer", deviceState.getTimer());

        values.put("timer_hour", deviceState.getTimerHour());

        values.put("sleep", deviceState.getSleep());

        values.put("current_temperature", deviceState.getCurrentTemperature());

        values.put("target_temperature", deviceState.getTargetTemperature());

        values.put("temperature_sensor", deviceState.getTemperatureSensor());

        values.put("brightness_sensor", deviceState.getBrightnessSensor());

        values.put("motion_sensor", deviceState.getMotionSensor());

        values.put("reserved_sensor", deviceState.getReservedSensor());

        // With no wildcards this matches one _id exactly; 5 does not hit 15.
        String selection = "_id LIKE ?";
        String[] selectionArgs = {Integer.toString(id)};

        // If no row has that _id, nothing changes and no row is inserted.
        db.update("device_state", values, selection, selectionArgs);

        close();

        db.close();
    }
}
