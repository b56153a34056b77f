/*
 * Plain holder for one row of the room table. locationId is the owning location's _id as text.
 */
package com.dorlelin.smartbridge.Room;

public class Room {
    private int id;
    private String name;
    private String locationId;

    /**
     * Used when reading from a cursor, where each field is then set one by one.
     */
    public Room() {
    }

    /**
     * The id is not set here; the database assigns _id on insert.
     */
    public Room(String name, String locationId) {
        this.name = name;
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

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
