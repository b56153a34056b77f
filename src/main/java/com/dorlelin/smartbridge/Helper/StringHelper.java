/*
 * App-wide singleton that holds the card, state and device lists shared between screens, plus
 * small helpers. The lists are public ArrayLists edited in place by other classes; for example,
 * RoomsFragment clears and refills deviceCardList. The other helpers read and write default
 * SharedPreferences, filter selected cards or states, map icons to device types by list position,
 * and convert hex text to bytes.
 */
package com.dorlelin.smartbridge.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceCard;
import com.dorlelin.smartbridge.DeviceState.DeviceState;
import com.dorlelin.smartbridge.DeviceType.DeviceType;
import com.dorlelin.smartbridge.R;
import com.dorlelin.smartbridge.SceneType.SceneType;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the shared card/state lists and small helpers for preferences, device types and hex.
 */
public class StringHelper {

    private static final StringHelper ourInstance = new StringHelper();

    public static StringHelper getInstance() {
        return ourInstance;
    }

    private StringHelper() {
    }

    /**
     * Cards of the screen being shown; setCardPhotoStatusDeviceCard edits this list only.
     */
    public List<DeviceCard> deviceCardList = new ArrayList<>();
    public List<DeviceCard> favoriteDeviceCardList = new ArrayList<>();
    /**
     * Searched by selectedDeviceStateList and setStateDeviceState.
     */
    public List<DeviceState> deviceStateList = new ArrayList<>();
    public List<Device> deviceList = new ArrayList<>();
    public List<Integer> favoriteDeviceCardIdList = new ArrayList<>();

    public void alertMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * commit writes synchronously, so a value is already stored when the caller goes on, for
     * example before starting another activity.
     */
    public void setDefault(Context context, String key, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // Location 1 is the fallback when nothing is stored.
    public String getDefault(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Every key shares this fallback, not only "locationId".
        return sharedPref.getString(key, "1");
    }

    // Ids, as text, of the cards selected ("On"), in card order.
    public List<String> deviceIdList(List<DeviceCard> deviceCards) {
        List<String> ids = new ArrayList<>();
        for (DeviceCard deviceCard : deviceCards) {
            // The match is exact and case-sensitive. Example: cards with ids 4, 7 and 9 and
            // statuses On, Off, On give ["4", "9"].
            if (deviceCard.getStatus().equals("On")) {
                ids.add(String.valueOf(deviceCard.getDeviceId()));
            }
        }
        return ids;
    }

    /**
     * Stops at the first "On" card; an empty list gives false.
     */
    public Boolean isDeviceCardSelected(List<DeviceCard> deviceCards) {
        for (DeviceCard deviceCard : deviceCards) {
            if (deviceCard.getStatus().equals("On")) {
                return true;
            }
        }
        return false;
    }

    // Device ids, as text, of the selected states, in order.
    public List<String> deviceStateIdList(List<DeviceState> deviceStates) {
        List<String> ids = new ArrayList<>();
        for (DeviceState deviceState : deviceStates) {
            // Only the exact text "true" counts as selected.
            if (deviceState.getSelected().equals("true")) {
                ids.add(String.valueOf(deviceState.getDeviceId()));
            }
        }
        return ids;
    }

    // States of deviceStateList for the given device ids, in the ids' order.
    public List<DeviceState> selectedDeviceStateList(List<String> ids) {
        // Each id is checked against every state, so duplicate ids repeat states, and several
        // states with one device id are all added. Example: ids ["9","4"] give the states of 9,
        // then those of 4.
        List<DeviceState> states = new ArrayList<>();
        for (String id : ids) {
            for (DeviceState deviceState : deviceStateList) {
                if (String.valueOf(deviceState.getDeviceId()).equals(id)) {
                    states.add(deviceState);
                }
            }
        }
        return states;
    }

    /**
     * Updates every state with this device id; no match leaves the list unchanged.
     */
    public void setStateDeviceState(int deviceId, String state) {
        for (DeviceState deviceState : deviceStateList) {
            if (deviceState.getDeviceId() == deviceId) {
                deviceState.setState(state);
            }
        }
    }

    /**
     * Changes the colour and photo of every card in deviceCardList with this device id;
     * favoriteDeviceCardList isn't touched.
     */
    public void setCardPhotoStatusDeviceCard(int deviceId, int colour, int photo, Context context) {
        for (DeviceCard deviceCard : deviceCardList) {
            if (deviceCard.getDeviceId() == deviceId) {
                deviceCard.setCardView(colour);
                deviceCard.setDevicePhoto(photo);
            }
        }
    }

    // Device types 1..12: type id = position + 1.
    public List<DeviceType> getAllDeviceTypeList(Context context) {
        List<DeviceType> types = new ArrayList<>();
        types.add(new DeviceType(R.drawable.light, R.drawable.light_off));
        types.add(new DeviceType(R.drawable.dimmer, R.drawable.dimmer_off));
        types.add(new DeviceType(R.drawable.socket, R.drawable.socket_off));
        types.add(new DeviceType(R.drawable.thermostat, R.drawable.thermostat_off));
        types.add(new DeviceType(R.drawable.curtain, R.drawable.curtain_off));
        types.add(new DeviceType(R.drawable.relay_1, R.drawable.relay_1_off));
        types.add(new DeviceType(R.drawable.relay_2, R.drawable.relay_2_off));
        types.add(new DeviceType(R.drawable.relay_3, R.drawable.relay_3_off));
        types.add(new DeviceType(R.drawable.relay_4, R.drawable.relay_4_off));
        types.add(new DeviceType(R.drawable.relay_5, R.drawable.relay_5_off));
        types.add(new DeviceType(R.drawable.door, R.drawable.door_off));
        types.add(new DeviceType(R.drawable.toggle, R.drawable.toggle_off));
        return types;
    }

    // Built-in scenes 1-4 use these icons in this order.
    public List<SceneType> getAllSceneTypeList() {
        List<SceneType> types = new ArrayList<>();
        types.add(new SceneType(R.drawable.home));
        types.add(new SceneType(R.drawable.away));
        types.add(new SceneType(R.drawable.night));
        types.add(new SceneType(R.drawable.morning));
        return types;
    }

    // Type id of the type whose on icon is the device's icon; the stored type when none matches.
    public int getIconDeviceType(Device device, Context context) {
        List<DeviceType> types = getAllDeviceTypeList(context);
        for (int i = 0; i < types.size(); i++) {
            // The first type whose on-icon resource equals the device's icon wins.
            if (types.get(i).getIconName() == device.getIconName()) {
                return i + 1;
            }
        }
        // If no icon matches, the device's stored type is used.
        return device.getDeviceType();
    }

    public int getOffIcon(Device device, Context context) {
        List<DeviceType> types = getAllDeviceTypeList(context);
        // Index is type id minus 1. Example: a dimmer icon gives type 2, index 1, and so
        // dimmer_off. A stored type outside 1..12 with no icon match makes get throw.
        return types.get(getIconDeviceType(device, context) - 1).getOffIconName();
    }

    public int getWindowHeight(WindowManager windowManager) {
        Point size = new Point();
        // Height in pixels as reported by the default display.
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }

    // "FF2002..." -> {0xFF, 0x20, 0x02, ...}
    public byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Masking undoes sign extension: byte -56 gives 200.
     */
    public int hexadecimalToDecimal(byte b) {
        return b & 0xFF;
    }
}
