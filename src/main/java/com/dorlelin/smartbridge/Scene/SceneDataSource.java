/*
 * Reads and writes rows of the scene table through the shared DbHelper. Each public method opens
 * the database itself (read() for queries, open() for writes) and closes it before returning.
 * Queries always return a new list; an empty list means no row matched.
 */
package com.dorlelin.smartbridge.Scene;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartbridge.Database.DbContract;
import com.dorlelin.smartbridge.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class SceneDataSource {

    private SQLiteDatabase db;
    private DbHelper dbHelper;
    // Cursor indexes below follow this order: 0 _id, 1 name, 2 icon_name, 3 favorite, 4 location_id.
    private String[] projection = {
            DbContract.Scene._ID,
            DbContract.Scene.COLUMN_NAME_NAME,
            DbContract.Scene.COLUMN_NAME_ICON_NAME,
            DbContract.Scene.COLUMN_NAME_FAVORITE,
            DbContract.Scene.COLUMN_NAME_LOCATION_ID};

    public SceneDataSource(Context context) {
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

    // Runs one query on the scene table and maps every row into a Scene
    private List<Scene> query(String selection, String[] selectionArgs, String orderBy) {
        read();
        List<Scene> scenes = new ArrayList<Scene>();
        Cursor cursor = db.query(DbContract.Scene.TABLE_NAME, projection, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            Scene scene = new Scene();
            scene.setId(cursor.getInt(0));
            scene.setName(cursor.getString(1));
            scene.setIconName(cursor.getInt(2));
            scene.setFavorite(cursor.getString(3));
            scene.setLocationId(cursor.getString(4));
            scenes.add(scene);
        }
        cursor.close();
        close();
        db.close();
        return scenes;
    }

    public List<Scene> getAllScenes() {
        return query(null, null, null);
    }

    // Scenes of a location; location_id is text, so the id is matched as decimal text
    public List<Scene> getSceneLocationId(int locationId) {
        return query(DbContract.Scene.COLUMN_NAME_LOCATION_ID + " = ?", new String[]{Integer.toString(locationId)}, null);
    }

    // Favourite scenes (favorite = "true") of a location
    public List<Scene> getAllFavoriteScenesLocation(String locationId) {
        return query(DbContract.Scene.COLUMN_NAME_LOCATION_ID + " = ? and " + DbContract.Scene.COLUMN_NAME_FAVORITE + " = ?",
                new String[]{locationId, "true"}, null);
    }

    // All scenes, newest first: element 0 is the scene added last
    public List<Scene> getLastSceneId() {
        return query(null, null, DbContract.Scene._ID + " DESC");
    }

    public void addScene(Scene scene) {
        open();
        ContentValues values = new ContentValues();
        values.put(DbContract.Scene.COLUMN_NAME_NAME, scene.getName());
        values.put(DbContract.Scene.COLUMN_NAME_ICON_NAME, scene.getIconName());
        values.put(DbContract.Scene.COLUMN_NAME_FAVORITE, scene.getFavorite());
        values.put(DbContract.Scene.COLUMN_NAME_LOCATION_ID, scene.getLocationId());
        db.insert(DbContract.Scene.TABLE_NAME, null, values);
        close();
        db.close();
    }

    // The row is chosen by id, not by scene.getId()
    public void updateScene(Scene scene, int id) {
        open();
        ContentValues values = new ContentValues();
        values.put(DbContract.Scene.COLUMN_NAME_NAME, scene.getName());
        values.put(DbContract.Scene.COLUMN_NAME_ICON_NAME, scene.getIconName());
        values.put(DbContract.Scene.COLUMN_NAME_FAVORITE, scene.getFavorite());
        values.put(DbContract.Scene.COLUMN_NAME_LOCATION_ID, scene.getLocationId());
        db.update(DbContract.Scene.TABLE_NAME, values, DbContract.Scene._ID + " = ?", new String[]{Integer.toString(id)});
        close();
        db.close();
    }

    public void deleteSceneId(int id) {
        open();
        db.delete(DbContract.Scene.TABLE_NAME, DbContract.Scene._ID + " = ?", new String[]{Integer.toString(id)});
        close();
        db.close();
    }
}
