/*
 * Lists the devices of one room in a grid RecyclerView. onCreateView turns each device into a card
 * in the shared StringHelper.deviceCardList, sets the shared screen tag to "Rooms", and stores the
 * view, adapter and device list in static fields. The static feedBackStateChange uses those fields
 * to update a card and redraw the grid, so it needs onCreateView to have run. The feedback
 * broadcast receiver is registered only between onResume and onPause.
 */
package com.dorlelin.smartbridge.Fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceDataSource;
import com.dorlelin.smartbridge.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartbridge.Helper.FeedBackHelper;
import com.dorlelin.smartbridge.Helper.StaticValuesHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;
import com.dorlelin.smartbridge.R;
import com.dorlelin.smartbridge.Room.RoomDataSource;

import java.util.List;

/**
 * Device cards of one room (argument "roomId"), kept in StringHelper.deviceCardList.
 */
public class RoomsFragment extends Fragment {

    /**
     * Static so feedBackStateChange can reach them; each new view overwrites them.
     */
    private static RecyclerView deviceRecyclerView;
    private static DeviceRecyclerViewAdapter deviceAdapter;
    private static List<Device> deviceList;

    public RoomsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rooms, container, false);

        // Needs the arguments Bundle that RoomMenuFragment sets; a missing "roomId" reads as 0.
        int roomId = getArguments().getInt("roomId");
        // get(0) needs the room to exist; an empty result throws.
        String roomName = new RoomDataSource(rootView.getContext()).getRoomId(roomId).get(0).getName();
        deviceList = new DeviceDataSource(rootView.getContext()).getRoomDevices(roomId);

        // The card list is shared, so cards from the previous room are cleared before this room's
        // cards are added.
        StringHelper.getInstance().deviceCardList.clear();
        for (Device device : deviceList) {
            // One card per device, in the same order as deviceList.
            StringHelper.getInstance().deviceCardList.add(DeviceRecyclerViewAdapter.newDeviceCard(device, roomName));
        }

        deviceRecyclerView = (RecyclerView) rootView.findViewById(R.id.device_recycler_view);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        deviceRecyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), getResources().getInteger(R.integer.favorite_device_type_column)));
        // The tag is set before the adapter is built.
        StringValuesHelper.getInstance().recyclerView = "Rooms";
        deviceAdapter = new DeviceRecyclerViewAdapter(rootView.getContext(), deviceList);
        deviceRecyclerView.setAdapter(deviceAdapter);
        return rootView;
    }

    /**
     * Passes the device id and new state to cardStateChange with this room's devices and the
     * shared cards, then redraws every item.
     */
    public static void feedBackStateChange(String id, String state, String mode, String fan, String sleep, String currentTemperature, String targetTemperature,
                                           String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
        DeviceRecyclerViewAdapter.cardStateChange(deviceRecyclerView.getContext(), deviceList, StringHelper.getInstance().deviceCardList, id, state);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keep the receiver active only while this
        // fragment is resumed; unregistering one that isn't registered throws
        // IllegalArgumentException.
        getContext().registerReceiver(FeedBackHelper.getInstance().roomFeedBack, new IntentFilter(StaticValuesHelper.getInstance().KeyUartReceiveBrodcastReceiver));
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring the registration after super.onResume.
        getContext().unregisterReceiver(FeedBackHelper.getInstance().roomFeedBack);
        super.onPause();
    }
}
