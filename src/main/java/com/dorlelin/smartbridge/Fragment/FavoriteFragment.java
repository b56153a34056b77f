/*
 * Builds the favourites screen for the location saved as default "locationId": a grid of favourite
 * scenes and a grid of favourite device cards. The views and the device list are kept in static
 * fields, so the static layout and feedback methods can run again without a fragment instance,
 * once onCreateView has set them. Device cards are rebuilt from the database into StringHelper's
 * shared favourite lists. State reports reach them through FeedBackHelper.feedBack, which is
 * registered between onResume and onPause and calls feedBackStateChange.
 */
package com.dorlelin.smartbridge.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceCard;
import com.dorlelin.smartbridge.Device.DeviceDataSource;
import com.dorlelin.smartbridge.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartbridge.Helper.FeedBackHelper;
import com.dorlelin.smartbridge.Helper.SceneHelper;
import com.dorlelin.smartbridge.Helper.StaticValuesHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;
import com.dorlelin.smartbridge.Location.FavoriteLocationListClickHandler;
import com.dorlelin.smartbridge.Location.LocationDataSource;
import com.dorlelin.smartbridge.Location.LocationListAdapter;
import com.dorlelin.smartbridge.R;
import com.dorlelin.smartbridge.Room.RoomDataSource;
import com.dorlelin.smartbridge.Scene.Scene;
import com.dorlelin.smartbridge.Scene.SceneDataSource;
import com.dorlelin.smartbridge.Scene.SceneListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite scenes and favourite device cards of the current location (default "locationId").
 */
public class FavoriteFragment extends Fragment {

    /**
     * These are public and static so other classes can reach them; they hold what the latest
     * onCreateView created.
     */
    public static LocationDataSource locationDataSource;
    public static TextView locationTextView;
    public static Dialog locationDialog;

    /**
     * Set in onCreateView; the static methods below read them, so that method must run before any
     * of them.
     */
    private static GridView sceneGridView;
    private static RecyclerView deviceRecyclerView;
    private static DeviceRecyclerViewAdapter deviceAdapter;
    private static List<Device> deviceList;

    public FavoriteFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        locationDataSource = new LocationDataSource(rootView.getContext());
        locationTextView = (TextView) rootView.findViewById(R.id.location_text_view);
        sceneGridView = (GridView) rootView.findViewById(R.id.scene_grid_view);
        deviceRecyclerView = (RecyclerView) rootView.findViewById(R.id.device_recycler_view);
        deviceRecyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), getResources().getInteger(R.integer.favorite_device_type_column)));

        // The saved default is parsed as an int, and a location with that id must exist, because
        // get(0) is taken.
        String locationId = StringHelper.getInstance().getDefault(rootView.getContext(), "locationId");
        locationTextView.setText(locationDataSource.getLocationId(Integer.parseInt(locationId)).get(0).getName());

        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View locationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.add_device_location_list_dialog);
                locationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ListView locationListView = (ListView) locationView.findViewById(R.id.location_list_view);
                // Lists every saved location, not only the current one.
                locationListView.setAdapter(new LocationListAdapter(locationView.getContext(), locationDataSource.getAllLocations()));
                locationListView.setOnItemClickListener(new FavoriteLocationListClickHandler());
            }
        });

        // Both sections are filled each time the view is made, and the same methods can refresh
        // them later for the current default location.
        sceneGridViewLayout();
        deviceGridViewLayout();
        return rootView;
    }

    public static void sceneGridViewLayout() {
        // The location is read again on each call, so a changed default shows that location's
        // favourite scenes.
        String locationId = StringHelper.getInstance().getDefault(sceneGridView.getContext(), "locationId");
        final List<Scene> sceneList = new SceneDataSource(sceneGridView.getContext()).getAllFavoriteScenesLocation(locationId);
        sceneGridView.setAdapter(new SceneListAdapter(sceneGridView.getContext(), sceneList));
        sceneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap passes the id of the scene at that position in the list loaded by this
                // call.
                SceneHelper.getInstance().getScene(view.getContext(), sceneList.get(position).getId());
            }
        });
    }

    public static void deviceGridViewLayout() {
        Context context = deviceRecyclerView.getContext();
        String locationId = StringHelper.getInstance().getDefault(context, "locationId");
        RoomDataSource roomDataSource = new RoomDataSource(context);
        // The cards follow the database each time they are shown; a device that had a card keeps its on/off state.
        List<DeviceCard> cards = StringHelper.getInstance().favoriteDeviceCardList;
        List<Integer> cardIds = StringHelper.getInstance().favoriteDeviceCardIdList;
        // Copies are taken because the shared lists are cleared in place, so every holder of these
        // list objects sees the new contents.
        List<DeviceCard> oldCards = new ArrayList<>(cards);
        List<Integer> oldIds = new ArrayList<>(cardIds);
        cards.clear();
        cardIds.clear();
        deviceList = new DeviceDataSource(context).getAllFavoriteDevicesLocation(locationId);
        for (Device device : deviceList) {
            // The device's room id must be numeric and the room must exist, because get(0) is
            // taken.
            String roomName = roomDataSource.getRoomId(Integer.parseInt(device.getRoomId())).get(0).getName();
            DeviceCard card = DeviceRecyclerViewAdapter.newDeviceCard(device, roomName);
            // A device whose old card showed "Off" stays off, while a new device or one that was
            // on starts on. For example, old ids [3, 7] with 7 off and new devices [7, 9] give 7
            // off and 9 on.
            int old = oldIds.indexOf(device.getId());
            if (old >= 0 && oldCards.get(old).getStatus().equals("Off")) {
                DeviceRecyclerViewAdapter.setCardState(context, card, device, "off");
            }
            // cards and cardIds stay parallel, so the same index means the same device.
            cards.add(card);
            cardIds.add(device.getId());
        }

        // Set before the adapter, so its binds and taps read "Favorite" and look cards up in
        // favoriteDeviceCardList.
        StringValuesHelper.getInstance().recyclerView = "Favorite";
        deviceAdapter = new DeviceRecyclerViewAdapter(deviceRecyclerView.getContext(), deviceList);
        // Setting the adapter calls its onAttachedToRecyclerView, which makes it the shown adapter
        // for deviceFeedBack.
        deviceRecyclerView.setAdapter(deviceAdapter);
    }

    public static void updateList() {
        // Only redraws the grid; the card states must already be changed in the shared list.
        deviceAdapter.notifyDataSetChanged();
    }

    public static void feedBackStateChange(String id, String state, String mode, String fan, String sleep, String currentTemperature, String targetTemperature,
                                           String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
        // Applies the adapter's card rule to this fragment's favourite devices and cards.
        DeviceRecyclerViewAdapter.cardStateChange(deviceRecyclerView.getContext(), deviceList, StringHelper.getInstance().favoriteDeviceCardList, id, state);
        updateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, which keeps the pair
        // balanced; feedBack must remain the same object for the unregister to find it.
        getContext().registerReceiver(FeedBackHelper.getInstance().feedBack, new IntentFilter(StaticValuesHelper.getInstance().KeyUartReceiveBrodcastReceiver));
    }

    @Override
    public void onPause() {
        getContext().unregisterReceiver(FeedBackHelper.getInstance().feedBack);
        super.onPause();
    }
}
