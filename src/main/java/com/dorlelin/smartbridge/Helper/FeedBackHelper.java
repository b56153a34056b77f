/*
 * Routes incoming device feedback to three screens: each of three listener objects forwards the
 * same thirteen string fields, unchanged, to a static feedBackStateChange method on
 * FavoriteFragment, RoomsFragment or DeviceRecyclerViewAdapter. Three FeedBack objects are built
 * from these listeners, each taking exactly one listener in its own constructor slot and null in
 * the other two. A caller therefore picks the receiving screen by choosing feedBack, roomFeedBack
 * or deviceFeedBack.
 */
package com.dorlelin.smartbridge.Helper;

import com.dorlelin.smartbridge.BroadcastService.DeviceFeedBackOnTaskCompleted;
import com.dorlelin.smartbridge.BroadcastService.FeedBack;
import com.dorlelin.smartbridge.BroadcastService.FeedBackOnTaskCompleted;
import com.dorlelin.smartbridge.BroadcastService.RoomsFeedBackOnTaskCompleted;
import com.dorlelin.smartbridge.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartbridge.Fragment.FavoriteFragment;
import com.dorlelin.smartbridge.Fragment.RoomsFragment;

public class FeedBackHelper {


    /**
     * Built at class load; its constructor runs the field initializers below, so every listener
     * and FeedBack object exists once getInstance() returns.
     */
    private static final FeedBackHelper ourInstance = new FeedBackHelper();

    public static FeedBackHelper getInstance() {
        return ourInstance;
    }

    private FeedBackHelper() {
    }

    /**
     * The call goes to a static method, so this listener holds no reference to any fragment or
     * adapter instance.
     */
    public FeedBackOnTaskCompleted onTaskCompleted= new FeedBackOnTaskCompleted() {
        @Override
        public void onTaskCompleted(String id, String state, String mode, String fan, String sleep, String currentTemperature, String targetTemperature, String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
            FavoriteFragment.feedBackStateChange(id, state, mode, fan, sleep, currentTemperature, targetTemperature, timer, timerHour, temperatureSensor, brightnessSensor, motionSensor, reservedSensor);
        }
    };

    public RoomsFeedBackOnTaskCompleted roomsOnTaskCompleted= new RoomsFeedBackOnTaskCompleted() {
        @Override
        public void onTaskCompleted(String id, String state, String mode, String fan, String sleep, String currentTemperature, String targetTemperature, String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
            RoomsFragment.feedBackStateChange(id, state, mode, fan, sleep, currentTemperature, targetTemperature, timer, timerHour, temperatureSensor, brightnessSensor, motionSensor, reservedSensor);
        }
    };

    public DeviceFeedBackOnTaskCompleted deviceOnTaskCompleted= new DeviceFeedBackOnTaskCompleted() {
        @Override
        public void onTaskCompleted(String id, String state, String mode, String fan, String sleep, String currentTemperature, String targetTemperature, String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
            DeviceRecyclerViewAdapter.feedBackStateChange(id, state, mode, fan, sleep, currentTemperature, targetTemperature, timer, timerHour, temperatureSensor, brightnessSensor, motionSensor, reservedSensor);
        }
    };

    /**
     * Instance field initializers run in textual order, so the listeners above must stay declared
     * before these lines; moved below, they would still be null when passed in here.
     */
    public FeedBack feedBack = new FeedBack(onTaskCompleted, null, null);
    /**
     * The rooms listener goes in the second constructor slot; the slot position, not the field
     * name, decides which callback FeedBack is given.
     */
    public FeedBack roomFeedBack = new FeedBack(null, roomsOnTaskCompleted, null);
    public FeedBack deviceFeedBack = new FeedBack(null, null, deviceOnTaskCompleted);

}
