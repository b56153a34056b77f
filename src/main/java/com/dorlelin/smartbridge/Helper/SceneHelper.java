/*
 * Replays a stored scene by reading every DeviceState row for a scene id. For each row marked
 * selected it looks up the device and sends one command through BroadcastService, chosen by device
 * type. The sends are bracketed by sceneModeOn before the loop and sceneModeOff after it, and
 * nothing is sent when the scene has no rows. Each broadcast call sits in its own try block that
 * discards exceptions, so one failed send does not stop the devices after it. The data sources are
 * created anew on every call and nothing is cached between calls.
 */
package com.dorlelin.smartbridge.Helper;

import android.content.Context;

import com.dorlelin.smartbridge.BroadcastService.BroadcastService;
import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceDataSource;
import com.dorlelin.smartbridge.DeviceState.DeviceState;
import com.dorlelin.smartbridge.DeviceState.DeviceStateDataSource;

import java.util.List;

public class SceneHelper {
    private static final SceneHelper ourInstance = new SceneHelper();

    public static SceneHelper getInstance() {
        return ourInstance;
    }

    private SceneHelper() {

    }

    public void getScene(Context context, int sceneId) {
        DeviceStateDataSource deviceStateDataSource;
        DeviceDataSource deviceDataSource;
        List<DeviceState> deviceStateList;

        deviceStateDataSource = new DeviceStateDataSource(context);
        deviceDataSource = new DeviceDataSource(context);
        deviceStateList = deviceStateDataSource.getAllDeviceState(sceneId);
        if (!deviceStateList.isEmpty()) {
            try {
                // A failure here is swallowed and the device commands are still sent.
                BroadcastService.getInstance().sceneModeOn(context);
            } catch (Exception e) {

            }
            for (int i = 0; i < deviceStateList.size(); i++) {
                // Only the exact string "true" selects a row; any other value skips it.
                if (deviceStateList.get(i).getSelected().equals("true")) {
                    Device device;
                    // Only the first matching device is used; an empty lookup throws
                    // IndexOutOfBoundsException outside any try block, which ends the method
                    // before sceneModeOff.
                    device = deviceDataSource.getDeviceId(deviceStateList.get(i).getDeviceId()).get(0);
                    if (device.getDeviceType() == 2) {
                        if (deviceStateList.get(i).getState().equals("on")) {
                            try{
                                BroadcastService.getInstance().openDevice(context, device.getBindingId() );
                            }catch(Exception e){

                            }
                        } else if (deviceStateList.get(i).getState().equals("off")) {
                            try{
                                BroadcastService.getInstance().closeDevice(context, device.getBindingId());
                            }catch(Exception e){

                            }
                        } else {
                            try {
                                // Any state other than "on" or "off" is read as a level and scaled
                                // with integer division, so 0..100 maps into 30..100: 50 gives
                                // 350/10+30 = 65. Non-numeric text throws NumberFormatException,
                                // which is caught, so nothing is sent.
                                int dimerValue = (7 * Integer.parseInt(deviceStateList.get(i).getState())) / 10 + 30;
                                BroadcastService.getInstance().dimmerDevice(context, device.getBindingId(), String.valueOf(dimerValue));
                            }catch(Exception e){

                            }
                        }
                    }else if(device.getDeviceType() == 4 ){
                        // Any state other than "on" sends 0, so a thermostat row always produces a
                        // command.
                        int ON = 0;
                        if(deviceStateList.get(i).getState().equals("on")){
                            ON = 1;
                        }
                        try{
                            // The hvac and fan values are combined with + into one argument; the
                            // other stored settings pass through unchanged.
                            BroadcastService.getInstance().thermostatDevice(context, device.getBindingId(),String.valueOf(ON), deviceStateList.get(i).getHvac() + deviceStateList.get(i).getFan() , deviceStateList.get(i).getSleep(), deviceStateList.get(i).getTargetTemperature(), deviceStateList.get(i).getTimer(), deviceStateList.get(i).getTimerHour());
                        }catch(Exception e){

                        }
                    }else if(device.getDeviceType() == 6){
                        if (deviceStateList.get(i).getState().equals("on")) {
                            try{
                                // Types 6 to 10 each drive a fixed relay channel equal to the type
                                // minus 5, so 6 is channel 1 and 10 is channel 5. The last
                                // argument is 1 only for "on" and 0 for every other state, and no
                                // binding id is sent.
                                BroadcastService.getInstance().relayModule(context, 1,1 );
                            }catch(Exception e){
                            }
                        }else{
                            try{
                                BroadcastService.getInstance().relayModule(context, 1,0);
                            }catch(Exception e){
                            }
                        }

                    }else if(device.getDeviceType() == 7){
                        if (deviceStateList.get(i).getState().equals("on")) {
                            try{
                                BroadcastService.getInstance().relayModule(context, 2,1 );
                            }catch(Exception e){

                            }
                        }else{
                            try{
                                BroadcastService.getInstance().relayModule(context, 2,0);
                            }catch(Exception e){

                            }
                        }
                    }else if(device.getDeviceType() == 8){
                        if (deviceStateList.get(i).getState().equals("on")) {
                            try{
                                BroadcastService.getInstance().relayModule(context, 3,1 );
                            }catch(Exception e){

                            }
                        }else{
                            try{
                                BroadcastService.getInstance().relayModule(context, 3,0);
                            }catch(Exception e){

                            }
                        }
                    }else if(device.getDeviceType() == 9){
                        if (deviceStateList.get(i).getState().equals("on")) {
                            try{
                                BroadcastService.getInstance().relayModule(context, 4,1 );
                            }catch(Exception e){

                            }
                        }else{
                            try{
                                BroadcastService.getInstance().relayModule(context, 4,0);
                            }catch(Exception e){

                            }
                        }
                    }else if(device.getDeviceType() == 10){
                        if (deviceStateList.get(i).getState().equals("on")) {
                            try{
                                BroadcastService.getInstance().relayModule(context, 5,1 );
                            }catch(Exception e){

                            }
                        }else{
                            try{
                                BroadcastService.getInstance().relayModule(context, 5,0);
                            }catch(Exception e){

                            }
                        }
                    } else if(device.getDeviceType() == 11) {
                        try{
                            // Type 11 is always opened, whatever its stored state.
                            BroadcastService.getInstance().openDevice(context, device.getBindingId());
                        }catch(Exception e){
                        }
                    }else if(device.getDeviceType() == 12) { // Toggle Device Type
                        try {
                            // Sends a toggle without reading the stored state.
                            BroadcastService.getInstance().toggleDevice(context, device.getBindingId());

                        }
                        catch(Exception e){}
                    }
                    else {
                        // For all remaining types only "on" opens; any other state, a numeric
                        // level included, closes the device.
                        if (deviceStateList.get(i).getState().equals("on")) {
                            try{
                                BroadcastService.getInstance().openDevice(context, device.getBindingId());

                            }catch(Exception e){

                            }
                        } else {
                            try{
                                BroadcastService.getInstance().closeDevice(context, device.getBindingId());
                            }catch(Exception e){

                            }
                        }
                    }
                }




            }try{
                // Reached only when the loop finishes without an uncaught exception; a failure
                // here is also swallowed.
                BroadcastService.getInstance().sceneModeOff(context);
            }catch(Exception e){

            }

        }

    }
}
