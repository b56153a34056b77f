/*
 * Plain holder for one row of the scene table. iconName is a drawable id, favorite holds "true"
 * or "false" and locationId the owning location's _id, both as text.
 */
package com.dorlelin.smartbridge.Scene;

public class Scene {
    private int id;
    private String name;
    private int iconName;
    private String favorite;
    private String locationId;

    /**
     * Used when reading from a cursor, where each field is then set one by one.
     */
    public Scene() {
    }

    /**
     * The id is not set here; the database assigns _id on insert.
     */
    public Scene(String name, int iconName, String favorite, String locationId) {
        this.name = name;
        this.iconName = iconName;
        this.favorite = favorite;
        this.locationId = locationId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconName() {
        return iconName;
    }

    public void setIconName(int iconName) {
        this.iconName = iconName;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
