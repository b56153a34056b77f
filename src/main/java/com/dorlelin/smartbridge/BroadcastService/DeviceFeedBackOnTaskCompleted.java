package com.dorlelin.smartbridge.BroadcastService;

// Called by FeedBack with one device state report (see BroadcastService for the values).
public interface DeviceFeedBackOnTaskCompleted {
    void onTaskCompleted(String id, String state, String mode, String fan, String sleep, String currentTemperature, String targetTemperature, String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor);
}
