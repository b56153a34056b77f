/*
 * A plain holder for one row of the device_state table: one device's settings within one scene.
 * The id is the row key and is set only from a read; deviceId and sceneId point to the device and
 * the scene. All settings are kept as strings. Other code compares them to fixed texts: selected
 * is "true" or "false", and state is "on" or "off". The data source copies every field to and from
 * the table's columns.
 */
package com.dorlelin.smartbridge.DeviceState;

public class DeviceState {

    /**
     * The id stays 0 unless setId is called; neither constructor sets it, so a new object has no
     * row key until it is read back.
     */
    private int id, deviceId, sceneId;
    /**
     * Fields that hold fixed texts must match them exactly, since readers compare with equals and
     * SQL "="; for example "True" would not pass the selected = "true" filter.
     */
    private String selected, state, hvac, fan, timer, timerHour, sleep, currentTemperature, targetTemperature,
            temperatureSensor, brightnessSensor, motionSensor, reservedSensor;

    /**
     * Used when reading rows: the data source fills each field through the setters.
     */
    public DeviceState() {
    }

    /**
     * Parameters run in the same order as the table columns that follow _id, so a new column must
     * be added here, in the fields and in every mapping in the data source.
     */
    public DeviceState(int deviceId, int sceneId, String selected, String state, String hvac, String fan, String timer,
                       String timerHour, String sleep, String currentTemperature, String targetTemperature,
                       String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {

        this.deviceId = deviceId;

        this.sceneId = sceneId;

        this.selected = selected;

        this.state = state;

        this.hvac = hvac;

        this.fan = fan;

        this.timer = timer;

        this.timerHour = timerHour;

        this.sleep = sleep;

        this.currentTemperature = currentTemperature;

        this.targetTemperature = targetTemperature;

        this.temperatureSensor = temperatureSensor;

        this.brightnessSensor = brightnessSensor;

        this.motionSensor = motionSensor;

        this.reservedSensor = reservedSensor;
    }

    /**
     * Returns 0 for an object that was built in code rather than read from the table.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * Only the exact text "true" makes this row count as selected in the scene query.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getState() {
        return state;
    }

    /**
     * The row holder toggles only on "on" or "off"; any other text stops a tap from changing it.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getHvac() {
        return hvac;
    }

    public void setHvac(String hvac) {
        this.hvac = hvac;
    }

    public String getFan() {
        return fan;
    }

    public void setFan(String fan) {
        this.fan = fan;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getTimerHour() {
        return timerHour;
    }

    public void setTimerHour(String timerHour) {
        this.timerHour = timerHour;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public String getTargetTemperature() {
        return targetTemperature;
    }

    public void setTargetTemperature(String targetTemperature) {
        this.targetTemperature = targetTemperature;
    }

    public String getTemperatureSensor() {
        return temperatureSensor;
    }

    public void setTemperatureSensor(String temperatureSensor) {
        this.temperatureSensor = temperatureSensor;
    }

    public String getBrightnessSensor() {
        return brightnessSensor;
    }

    public void setBrightnessSensor(String brightnessSensor) {
        this.brightnessSensor = brightnessSensor;
    }

    public String getMotionSensor() {
        return motionSensor;
    }

    public void setMotionSensor(String motionSensor) {
        this.motionSensor = motionSensor;
    }

    public String getReservedSensor() {
        return reservedSensor;
    }

    public void setReservedSensor(String reservedSensor) {
        this.reservedSensor = reservedSensor;
    }
}
