/*
 * Reads and writes rows of the room table through the shared DbHelper. Each public method opens
 * the database itself (read() for queries, open() for writes) and closes it before returning.
 * Queries always return a new list; an empty list means no row matched.
 */
package com.dorlelin.smartbridge.Room;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartbridge.Database.DbContract;
import com.dorlelin.smartbridge.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomDataSource {

    private SQLiteDatabase db;
    private DbHelper dbHelper;
    // Cursor indexes below follow this order: 0 _id, 1 name, 2 location_id.
    private String[] projection = {
            DbContract.Room._ID,
            DbContract.Room.COLUMN_NAME_NAME,
            DbContract.Room.COLUMN_NAME_LOCATION_ID};

    public RoomDataSource(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    // Runs one query on the room table and maps every row into a Room
    private List<Room> query(String selection, String[] selectionArgs) {
        read();
        List<Room> rooms = new ArrayList<Room>();
        Cursor cursor = db.query(DbContract.Room.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            Room room = new Room();
            room.setId(cursor.getInt(0));
            room.setName(cursor.getString(1));
            room.setLocationId(cursor.getString(2));
            rooms.add(room);
        }
        cursor.close();
        close();
        db.close();
        return rooms;
    }

    public List<Room> getAllRooms() {
        return query(null, null);
    }

    // At most one room: the row whose _id is id
    public List<Room> getRoomId(int id) {
        return query(DbContract.Room._ID + " = ?", new String[]{Integer.toString(id)});
    }

    // Rooms of a location; location_id is text, so the id is matched as decimal text
    public List<Room> getRoomLocationId(int locationId) {
        return query(DbContract.Room.COLUMN_NAME_LOCATION_ID + " = ?", new String[]{Integer.toString(locationId)});
    }

    public void addRoom(Room room) {
        open();
        ContentValues values = new ContentValues();
        values.put(DbContract.Room.COLUMN_NAME_NAME, room.getName());
        values.put(DbContract.Room.COLUMN_NAME_LOCATION_ID, room.getLocationId());
        db.insert(DbContract.Room.TABLE_NAME, null, values);
        close();
        db.close();
    }

    // The row is chosen by id, not by room.getId()
    public void updateRoom(Room room, int id) {
        open();
        ContentValues values = new ContentValues();
        values.put(DbContract.Room.COLUMN_NAME_NAME, room.getName());
        values.put(DbContract.Room.COLUMN_NAME_LOCATION_ID, room.getLocationId());
        db.update(DbContract.Room.TABLE_NAME, values, DbContract.Room._ID + " = ?", new String[]{Integer.toString(id)});
        close();
        db.close();
    }

    public void deleteRoomId(int id) {
        open();
        db.delete(DbContract.Room.TABLE_NAME, DbContract.Room._ID + " = ?", new String[]{Integer.toString(id)});
        close();
        db.close();
    }
}
