/*
 * Plain holder for what one device card shows: the device id, photo and card view as ints, the
 * name, room name and status text, and a selection flag. It has no logic beyond getters and
 * setters.
 */
package com.dorlelin.smartbridge.Device;

public class DeviceCard {
    private int deviceId;
    private int devicePhoto;
    private String deviceName;
    private String roomName;
    private String status;
    private int cardView;
    /**
     * This is a Boolean wrapper rather than a boolean, so it can be null. Unboxing a null value
     * into a boolean throws a NullPointerException.
     */
    private Boolean selected;

    /**
     * Leaves the ints at 0 and the strings and selected at null until the setters are called.
     */
    public DeviceCard(){

    }

    /**
     * Stores every argument as given, without checks, so null strings or a null selected pass
     * straight through.
     */
    public DeviceCard(int deviceId, int devicePhoto, String deviceName, String roomName, String status, int cardView, Boolean selected) {
        this.deviceId = deviceId;
        this.devicePhoto = devicePhoto;
        this.deviceName = deviceName;
        this.roomName = roomName;
        this.status = status;
        this.cardView = cardView;
        this.selected = selected;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDevicePhoto() {
        return devicePhoto;
    }

    public void setDevicePhoto(int devicePhoto) {
        this.devicePhoto = devicePhoto;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCardView() {
        return cardView;
    }

    public void setCardView(int cardView) {
        this.cardView = cardView;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

}
