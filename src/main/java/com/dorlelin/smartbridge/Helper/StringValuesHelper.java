package com.dorlelin.smartbridge.Helper;

import android.graphics.Bitmap;

/**
 * Singleton holding the UI state shared between the dialogs, handlers and adapters.
 */
public class StringValuesHelper {

    private static final StringValuesHelper ourInstance = new StringValuesHelper();

    public static StringValuesHelper getInstance() {
        return ourInstance;
    }

    private StringValuesHelper() {
    }

    // Tag of the screen showing device cards: "Add Devices", "New Scene", "Scene Detail", "Favorite", "Rooms".
    public String recyclerView = "";

    public int deviceLocationId;
    public int deviceRoomId;
    public int sceneId;
    public int sceneTypeIconName;
    public int deviceTypeIconName;
    public int deviceTypeId;

    public Boolean sceneFavorite = false;
    public Boolean favorite = false;
    public Boolean relay = false;

    public Bitmap wallpaper;
}
