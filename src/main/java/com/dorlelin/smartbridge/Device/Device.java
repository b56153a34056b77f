/*
 * Plain holder for one row of the device table. iconName is a drawable id, favorite and relay
 * hold "true" or "false" as text.
 */
package com.dorlelin.smartbridge.Device;

public class Device {
    /**
     * Stays 0 until setId is called; the database _id reaches this object only through that
     * setter.
     */
    private int id;
    private String name;
    private int iconName;
    private String locationId;
    private String roomId;
    /**
     * Any text passed to BroadcastService's device commands must be decimal text, because frame
     * parses it and keeps only the low byte: "12" goes out as 0C, and "268" (0x10C) also goes out
     * as 0C.
     */
    private String bindingId;
    private String favorite;
    private int deviceType;
    private String relay;

    /**
     * Leaves every int field at 0 and every String at null, so a caller fills the object field by
     * field through the setters.
     */
    public Device() {
    }

    /**
     * The id is not set here; the database assigns _id on insert.
     */
    public Device(String name, int iconName, String locationId, String roomId, String bindingId, String favorite, int deviceType, String relay) {
        // Each argument is stored exactly as given, with no check, so favorite and relay keep
        // whatever text is passed.
        this.name = name;
        this.iconName = iconName;
        this.locationId = locationId;
        this.roomId = roomId;
        this.bindingId = bindingId;
        this.favorite = favorite;
        this.deviceType = deviceType;
        this.relay = relay;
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

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getBindingId() {
        return bindingId;
    }

    /**
     * Any text is accepted here, but a non-numeric binding id makes BroadcastService.frame throw
     * NumberFormatException when it parses the value.
     */
    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getRelay() {
        return relay;
    }

    public void setRelay(String relay) {
        this.relay = relay;
    }
}
