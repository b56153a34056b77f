/*
 * Plain holder for one row of the location table. id is the row key (_id), serverId is the
 * concentrator id (the text column "id"); every other field is kept as text.
 */
package com.dorlelin.smartbridge.Location;

public class Location {
    /**
     * Stays 0 until setId is called, and server.onReceive never reads it; that method reaches a
     * location through the id text column instead.
     */
    private int id;
    private String name;
    /**
     * server.onReceive reads this value: empty text means there is no concentrator to ask, so the
     * saved password decides the answer without any socket being opened.
     */
    private String lanIp;
    /**
     * Kept as text and parsed with Integer.parseInt only when server asks the concentrator; ask
     * catches the NumberFormatException from a non-numeric port and returns false.
     */
    private String lanPort;
    private String wanIp;
    private String wanPort;
    private String geofence;
    private String latitude;
    private String longitude;
    private String serverId;
    /**
     * server compares the typed password to this value with equals, so the match is exact and
     * case-sensitive, and it counts only when lanIp is empty.
     */
    private String password;

    /**
     * Leaves id at 0 and every String field at null, so a caller fills the object field by field
     * through the setters.
     */
    public Location() {
    }

    /**
     * The id is not set here; the database assigns _id on insert.
     */
    public Location(String name, String lanIp, String lanPort, String wanIp, String wanPort, String geofence,
                    String latitude, String longitude, String serverId, String password) {
        // Arguments are stored in the order given, with serverId ninth and password tenth; because
        // every argument is a String, swapping two of them still compiles.
        this.name = name;
        this.lanIp = lanIp;
        this.lanPort = lanPort;
        this.wanIp = wanIp;
        this.wanPort = wanPort;
        this.geofence = geofence;
        this.latitude = latitude;
        this.longitude = longitude;
        this.serverId = serverId;
        this.password = password;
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

    public String getLanIp() {
        return lanIp;
    }

    public void setLanIp(String lanIp) {
        this.lanIp = lanIp;
    }

    public String getLanPort() {
        return lanPort;
    }

    public void setLanPort(String lanPort) {
        this.lanPort = lanPort;
    }

    public String getWanIp() {
        return wanIp;
    }

    public void setWanIp(String wanIp) {
        this.wanIp = wanIp;
    }

    public String getWanPort() {
        return wanPort;
    }

    public void setWanPort(String wanPort) {
        this.wanPort = wanPort;
    }

    public String getGeofence() {
        return geofence;
    }

    public void setGeofence(String geofence) {
        this.geofence = geofence;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
