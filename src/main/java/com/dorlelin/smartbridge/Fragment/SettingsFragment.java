/*
 * Manages the app's stored locations, rooms, devices and scenes through a series of dialogs, and
 * also lets the user pick a wallpaper. onCreateView creates the five data sources, sizes four
 * square cards and gives each one a list dialog. Tapping a list row goes to one of the inner
 * handler classes, which opens a detail dialog that updates or deletes records, then re-queries
 * and rebuilds the list adapter. State is shared through static view fields that every dialog
 * reassigns, and through the StringValuesHelper and StringHelper singletons, which carry the
 * current location, room, type, favourite flags, scene card lists and favourite card lists between
 * dialogs. Device binding works in three steps: startTime registers a broadcast receiver and arms
 * a 30-second timeout, the binding message is sent, and the receiver copies the bound id from the
 * reply into the binding field.
 */
package com.dorlelin.smartbridge.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelin.smartbridge.BroadcastService.BroadcastService;
import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceCard;
import com.dorlelin.smartbridge.Device.DeviceDataSource;
import com.dorlelin.smartbridge.Device.DeviceListAdapter;
import com.dorlelin.smartbridge.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartbridge.Device.DeviceRecyclerViewHolders;
import com.dorlelin.smartbridge.DeviceState.DeviceState;
import com.dorlelin.smartbridge.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartbridge.DeviceType.DeviceType;
import com.dorlelin.smartbridge.DeviceType.DeviceTypeRecyclerViewAdapter;
import com.dorlelin.smartbridge.Helper.ImageHelper;
import com.dorlelin.smartbridge.Helper.ImagePicker;
import com.dorlelin.smartbridge.Helper.SpacesItemDecorationHelper;
import com.dorlelin.smartbridge.Helper.StaticValuesHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;
import com.dorlelin.smartbridge.Location.Location;
import com.dorlelin.smartbridge.Location.LocationDataSource;
import com.dorlelin.smartbridge.Location.LocationListAdapter;
import com.dorlelin.smartbridge.Location.LocationListClickHandler;
import com.dorlelin.smartbridge.Location.NewLocationListClickHandler;
import com.dorlelin.smartbridge.Location.SceneDetailLocationListClickHandler;
import com.dorlelin.smartbridge.R;
import com.dorlelin.smartbridge.Room.Room;
import com.dorlelin.smartbridge.Room.RoomDataSource;
import com.dorlelin.smartbridge.Room.RoomListAdapter;
import com.dorlelin.smartbridge.Room.RoomListClickHandler;
import com.dorlelin.smartbridge.Scene.Scene;
import com.dorlelin.smartbridge.Scene.SceneDataSource;
import com.dorlelin.smartbridge.Scene.SceneListAdapter;
import com.dorlelin.smartbridge.SceneType.SceneType;
import com.dorlelin.smartbridge.SceneType.SceneTypeRecyclerViewAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class SettingsFragment extends Fragment {

    /**
     * Opens the detail dialog for the tapped location. Done saves edits in place. Remove cascades
     * through the location's device states, devices, rooms and scenes, and then deletes the
     * location row itself. Location id 1 is never removed; for that id the remove button only
     * shows a message.
     */
    public class LocationDetailListClickHandler implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // The list is read again here rather than taken from the adapter. This works because
            // the adapter was also built from getAllLocations, so position i should reach the same
            // row. If locations were added or removed since the adapter was built, i can point at
            // a different location.
            allLocationList = locationDataSource.getAllLocations();
            final Location location = allLocationList.get(i);
            // The dialog is shown before its window is changed. Outside taps are disabled and the
            // default window background is made transparent, so only the inflated layout's own
            // drawing is visible.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(locationView.getContext());
            View mView = inflater.inflate(R.layout.location_detail_dialog, null);
            mBuilder.setView(mView);
            AlertDialog updateLocationDialog = mBuilder.create();
            updateLocationDialog.show();
            updateLocationDialog.setCanceledOnTouchOutside(false);
            updateLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The static location fields are pointed at this dialog's views. The new-location
            // dialog writes to the same fields, so whichever dialog opened last owns them. The
            // listeners below must be attached after these lookups so they act on this dialog's
            // widgets.
            locationDoneButton = (Button) mView.findViewById(R.id.done_button);
            locationCancelButton = (Button) mView.findViewById(R.id.cancel_button);
            locationNameEditText = (EditText) mView.findViewById(R.id.location_name_edit_text);
            lanIpEditText = (EditText) mView.findViewById(R.id.lan_ip_edit_text);
            lanPortEditText = (EditText) mView.findViewById(R.id.lan_port_edit_text);
            wanIpEditText = (EditText) mView.findViewById(R.id.wan_ip_edit_text);
            wanPortEditText = (EditText) mView.findViewById(R.id.wan_port_edit_text);
            locationDetailTextView = (TextView) mView.findViewById(R.id.location_detail_text_view);
            locationRemoveButton = (Button) mView.findViewById(R.id.location_remove_button);
            locationRemoveCardView = (CardView) mView.findViewById(R.id.location_remove_card_view);
            locationIdEditText = (EditText) mView.findViewById(R.id.location_id_edit_text);
            locationPasswordEditText = (EditText) mView.findViewById(R.id.location_password_edit_text);

            locationNameEditText.setText(location.getName());
            lanIpEditText.setText(location.getLanIp());
            lanPortEditText.setText(location.getLanPort());
            wanIpEditText.setText(location.getWanIp());
            wanPortEditText.setText(location.getWanPort());
            locationIdEditText.setText(location.getServerId());
            locationPasswordEditText.setText(location.getPassword());
            // Records the location under edit in the shared deviceLocationId. The remove handler
            // compares this value with the saved default location to decide whether favourite
            // cards need pruning. Any dialog opened later may overwrite it.
            StringValuesHelper.getInstance().deviceLocationId = location.getId();
            locationDetailTextView.setText(getResources().getString(R.string.location_detail));
            locationRemoveCardView.setVisibility(View.VISIBLE);

            locationDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the name and the server id are required. The LAN, WAN and password
                    // fields may be left empty and are saved as typed. The name is trimmed and
                    // then capitalised per word by WordUtils.capitalize, so "  front porch " is
                    // saved as "Front Porch".
                    if (!locationNameEditText.getText().toString().isEmpty() && !locationIdEditText.getText().toString().isEmpty()) {
                        // The row is updated by the id of the location captured when the dialog
                        // opened, not by list position. A reorder while the dialog is open
                        // therefore cannot redirect the update to another row.
                        locationDataSource.updateLocation(new Location(WordUtils.capitalize(locationNameEditText.getText().toString().trim()), lanIpEditText.getText().toString(),
                                lanPortEditText.getText().toString(), wanIpEditText.getText().toString(), wanPortEditText.getText().toString(), "", "", "",
                                locationIdEditText.getText().toString(), locationPasswordEditText.getText().toString()), location.getId());
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), getContext());
                        updateLocationDialog.dismiss();
                        // A fresh adapter is built from a new query so the edited name shows. The
                        // item click listener set earlier stays on the list view and keeps working
                        // with the new adapter.
                        allLocationList = locationDataSource.getAllLocations();
                        LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                        locationListView.setAdapter(myListAdapter);
                    } else {
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                    }
                }
            });

            locationCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateLocationDialog.dismiss();
                }
            });

            locationRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Location 1 is the fallback default, which is restored when the current
                    // default is removed, so it is never deleted. The separate check after this
                    // block shows the first_location message instead. Exactly one of the two
                    // branches runs for any id.
                    if (location.getId() != 1) {

                        // Cascade, step one: for every device in the location, its device-state
                        // rows are deleted first. Any exception in the device steps lands in the
                        // outer catch and is ignored, and removal goes on with the rooms, the
                        // scenes and the location row.
                        try {
                            if (!deviceDataSource.getLocationDevices(location.getId()).isEmpty()) {
                                for (int j = 0; j < deviceDataSource.getLocationDevices(location.getId()).size(); j++) {
                                    if (!deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getLocationDevices(location.getId()).get(j).getId()).isEmpty()) {
                                        for (int k = 0; k < deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getLocationDevices(location.getId()).get(j).getId()).size(); k++) {
                                            deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getLocationDevices(location.getId()).get(j).getId()).get(k).getDeviceId());
                                        }
                                    }
                                }
                            }

                            if (!deviceDataSource.getLocationDevices(location.getId()).isEmpty()) {
                                // The device list is read once, before the deletes, so index i
                                // stays on the same device.
                                List<Device> deviceList = deviceDataSource.getLocationDevices(location.getId());
                                for (int i = 0; i < deviceList.size(); i++) {
                                    // deleteDeviceRoomId is given the device's room id, so it
                                    // deletes every device in that room at once, not just this
                                    // one. A room id that is not a number throws
                                    // NumberFormatException here, outside the inner try, and ends
                                    // the device loop through the outer catch.
                                    deviceDataSource.deleteDeviceRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
                                    // As in the room handler, a broadcast or favourite failure for
                                    // one device does not stop the loop.
                                    try {
                                    // Each device in the captured list is sent a delete by its
                                    // binding id, even after its row is already gone. A failure
                                    // here, or in the favourite pruning below, only skips the rest
                                    // of this iteration.
                                    BroadcastService.getInstance().deleteDevice(getContext(), deviceList.get(i).getBindingId());
                                    // Favourite cards are only kept for the default location
                                    // stored under the "locationId" preference. That is why
                                    // pruning happens only when the location being removed,
                                    // recorded in deviceLocationId when the dialog opened, is that
                                    // default.
                                    if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                        // Favourite cards are found through the id list, which
                                        // runs parallel to favoriteDeviceCardList. If the device
                                        // is not a favourite, indexOf gives -1 and get throws, and
                                        // the inner catch takes it.
                                        int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(deviceList.get(i).getId());
                                        DeviceCard deviceCard = StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex);
                                        if (StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                            StringHelper.getInstance().favoriteDeviceCardList.remove(deviceCard);
                                            StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                        }
                                    }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (getContext() != null) {
                            }
                        }

                        // Rooms are fetched once and deleted one by one by id. An empty list skips
                        // the loop. Scenes are handled the same way next.
                        List<Room> locationRooms = roomDataSource.getRoomLocationId(location.getId());
                        if (!locationRooms.isEmpty()) {
                            for (int j = 0; j < locationRooms.size(); j++) {
                                roomDataSource.deleteRoomId(locationRooms.get(j).getId());
                            }
                        }

                        List<Scene> locationScenes = sceneDataSource.getSceneLocationId(location.getId());
                        if (!locationScenes.isEmpty()) {
                            for (int k = 0; k < locationScenes.size(); k++) {
                                sceneDataSource.deleteSceneId(locationScenes.get(k).getId());
                            }
                        }

                        // The location row is deleted last, after its dependent rooms and scenes,
                        // so no room or scene is left pointing at a missing location.
                        locationDataSource.deleteLocationId(location.getId());
                        // If the removed location was the saved default, the default falls back to
                        // "1", the location that cannot be removed. Both favourite lists are
                        // cleared because every card in them belonged to the location that is now
                        // gone.
                        if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(location.getId()))) {
                            StringHelper.getInstance().setDefault(v.getContext(), "locationId", "1");
                            StringHelper.getInstance().favoriteDeviceCardList.clear();
                            StringHelper.getInstance().favoriteDeviceCardIdList.clear();
                        }

                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), getContext());
                        updateLocationDialog.dismiss();
                        // The list is refreshed so the removed location disappears. The dialog has
                        // already been dismissed above.
                        allLocationList = locationDataSource.getAllLocations();
                        LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                        locationListView.setAdapter(myListAdapter);
                    }
                    if (location.getId() == 1) {
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.first_location), getContext());
                    }
                }
            });
        }
    }

    /**
     * Opens the detail dialog for the tapped room. Done renames the room or moves it to a
     * location. Remove deletes the room's device states, its devices and then the room; unlike
     * locations, no room id is protected.
     */
    public class RoomDetailListClickHandler implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // As with locations, the list is re-queried and indexed by position. This relies on
            // getAllRooms returning rows in the same order the adapter was given.
            allRoomList = roomDataSource.getAllRooms();
            final Room room = allRoomList.get(position);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(roomView.getContext());
            View mView = inflater.inflate(R.layout.room_detail_dialog, null);
            mBuilder.setView(mView);
            AlertDialog updateRoomDialog = mBuilder.create();
            updateRoomDialog.show();
            updateRoomDialog.setCanceledOnTouchOutside(false);
            updateRoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Done and Cancel are local to this dialog. The remove, detail, location-card and
            // location-name views go into the shared static fields, which the new-room dialog also
            // reassigns.
            Button doneButton = (Button) mView.findViewById(R.id.done_button);
            Button cancelButton = (Button) mView.findViewById(R.id.cancel_button);
            roomRemoveButton = (Button) mView.findViewById(R.id.room_remove_button);
            roomRemoveCardView = (CardView) mView.findViewById(R.id.room_remove_card_view);
            roomRemoveCardView.setVisibility(View.VISIBLE);
            roomDetailTextView = (TextView) mView.findViewById(R.id.room_detail_text_view);
            locationIdCardView = (CardView) mView.findViewById(R.id.location_id_card_view);
            locationNameTextView = (TextView) mView.findViewById(R.id.location_name_text_view);
            final EditText roomNameEditText = (EditText) mView.findViewById(R.id.room_name_edit_text);

            // deviceLocationId starts as the room's current location. Done saves whatever this
            // shared value holds when it is pressed, so anything that changes it before then moves
            // the room. Room location ids are stored as text and parsed here; a non-number throws.
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(room.getLocationId());
            roomNameEditText.setText(room.getName());
            roomDetailTextView.setText(getResources().getString(R.string.room_detail));
            // get(0) assumes the room's location still exists. An empty result throws
            // IndexOutOfBoundsException, and the dialog, already shown, is left without its
            // listeners.
            locationNameTextView.setText(locationDataSource.getLocationId(Integer.parseInt(room.getLocationId())).get(0).getName());

            // Opens a list of all locations. Picking a row is handled by LocationListClickHandler,
            // a separate class, not by this fragment.
            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(mView.getContext(), mView, inflater, R.layout.add_device_location_list_dialog);
                    addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ListView customListView = (ListView) addDeviceLocationListView.findViewById(R.id.location_list_view);
                    List<Location> allLocationList = locationDataSource.getAllLocations();
                    LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), allLocationList);
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new LocationListClickHandler());
                }
            });

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the name is checked. The location comes from the shared
                    // deviceLocationId, which was seeded above, so it is never empty.
                    if (roomNameEditText.getText().toString().isEmpty()) {
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                    } else {
                        roomDataSource.updateRoom(new Room(WordUtils.capitalize(roomNameEditText.getText().toString().trim()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)), room.getId());
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), getContext());
                        updateRoomDialog.dismiss();
                        allRoomList = roomDataSource.getAllRooms();
                        RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                        roomListView.setAdapter(myListAdapter);
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateRoomDialog.dismiss();
                }
            });

            // Remove follows the same cascade as the location handler, limited to this room:
            // device states, then devices, then the room row. Failures inside the cascade are
            // ignored, and the room row is deleted regardless.
            roomRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!deviceDataSource.getRoomDevices(room.getId()).isEmpty()) {
                            for (int j = 0; j < deviceDataSource.getRoomDevices(room.getId()).size(); j++) {
                                if (!deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(j).getId()).isEmpty()) {
                                    for (int k = 0; k < deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(j).getId()).size(); k++) {
                                        deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(j).getId()).get(k).getDeviceId());
                                    }
                                }
                            }
                        }

                        if (!deviceDataSource.getRoomDevices(room.getId()).isEmpty()) {
                            // Read once, before the deletes, so index i stays on the same device.
                            List<Device> deviceList = deviceDataSource.getRoomDevices(room.getId());
                            for (int i = 0; i < deviceList.size(); i++) {
                                deviceDataSource.deleteDeviceRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
                                try {
                                    BroadcastService.getInstance().deleteDevice(getContext(), deviceList.get(i).getBindingId());

                                    // Favourite pruning runs only when the room's location,
                                    // recorded in deviceLocationId when the dialog opened, is the
                                    // saved default. As elsewhere, indexOf returning -1 makes get
                                    // throw, and the inner catch takes it.
                                    if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                        int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(deviceList.get(i).getId());
                                        DeviceCard deviceCard = StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex);
                                        if (StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                            StringHelper.getInstance().favoriteDeviceCardList.remove(deviceCard);
                                            StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                        }
                    } catch (Exception e) {
                        if (getContext() != null) {
                        }
                    }

                    // Runs after the try, so the room row goes even if a device step threw. The
                    // list is then re-read and redrawn.
                    roomDataSource.deleteRoomId(room.getId());

                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), getContext());
                    updateRoomDialog.dismiss();
                    allRoomList = roomDataSource.getAllRooms();
                    RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                    roomListView.setAdapter(myListAdapter);
                }
            });
        }
    }

    /**
     * Opens the detail dialog for a saved scene. It refills the shared StringHelper lists (device
     * states, device cards and devices) from the scene's state rows. Edits are made on those
     * shared lists and on the StringValuesHelper values, and Done writes both back to the
     * database.
     */
    public class SceneDetailListClickHandler implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            List<String> deviceIdList = StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList);
            deviceIdList.clear();
            // The shared lists are emptied before they are refilled, so they hold only this
            // scene's entries. The new-scene flow empties them the same way, because both dialogs
            // use the same lists.
            StringHelper.getInstance().deviceStateList.clear();
            StringHelper.getInstance().deviceCardList.clear();
            StringHelper.getInstance().deviceList.clear();

            allSceneList = sceneDataSource.getAllScenes();
            // The scene goes into the scene field, and its id into the shared sceneId. The remove
            // handler deletes by that shared id, and the built-in-scene check below reads it.
            scene = allSceneList.get(position);
            StringValuesHelper.getInstance().sceneId = scene.getId();
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View sceneDetailView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneView.getContext(), sceneView, inflater, R.layout.scene_detail_dialog);
            final Dialog sceneDetailDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
            sceneDetailDialog.setCanceledOnTouchOutside(false);

            // The scene list view is taken from the scene list dialog, not from the detail dialog.
            // Save and remove use it to redraw the list behind the detail dialog.
            ListView sceneListView = (ListView) sceneView.findViewById(R.id.scene_list_view);
            sceneDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            List<Device> deviceList;
            List<String> sceneDeviceIdList = new ArrayList<>();
            // Each state row gives one device id. The same rows are copied into the shared state
            // list in query order, and that order is the indexing the rest of this method relies
            // on.
            List<DeviceState> deviceStateList = deviceStateDataSource.getAllDeviceState(scene.getId());

            for (int i = 0; i < deviceStateList.size(); i++) {
                sceneDeviceIdList.add(String.valueOf(deviceStateList.get(i).getDeviceId()));
                StringHelper.getInstance().deviceStateList.add(deviceStateList.get(i));
            }

            // The card loop pairs deviceList.get(i) with deviceStateList.get(i). It therefore
            // needs getAllListDeviceId to return exactly one device per state, in the same order.
            // If fewer come back, the loops end early and the later pairs are dropped.
            deviceList = deviceDataSource.getAllListDeviceId(sceneDeviceIdList);

            for (int i = 0; i < deviceList.size(); i++) {
                final List<Room> roomList = roomDataSource.getRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
                // The card's last argument is false for device types 1, 3, 6, 7, 8, 9, 10, 11 and
                // 12, and true for every other type. For example, a type 2 or type 4 device gets
                // true and a type 3 device gets false. The two branches differ only in that
                // argument.
                if (deviceList.get(i).getDeviceType() != 1 && deviceList.get(i).getDeviceType() != 3 && deviceList.get(i).getDeviceType() != 6 &&
                        deviceList.get(i).getDeviceType() != 7 && deviceList.get(i).getDeviceType() != 8 && deviceList.get(i).getDeviceType() != 9 &&
                        deviceList.get(i).getDeviceType() != 10 && deviceList.get(i).getDeviceType() != 11 && deviceList.get(i).getDeviceType() != 12) {
                    // State "off" switches the card to the device's off icon and a grey
                    // background, rgb(200, 200, 200); any other state keeps its own icon on white.
                    // Status is "On" only when the state's selected flag is exactly "true".
                    StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(),
                            deviceStateList.get(i).getState().equals("off") ?
                                    StringHelper.getInstance().getOffIcon(deviceList.get(i), getContext()) : deviceList.get(i).getIconName(),
                            deviceList.get(i).getName(), roomList.get(0).getName(), deviceStateList.get(i).getSelected().equals("true") ? "On" : "Off",
                            deviceStateList.get(i).getState().equals("off") ? Color.rgb(200, 200, 200) : Color.WHITE, true));
                } else {
                    StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(),
                            deviceStateList.get(i).getState().equals("off") ?
                                    StringHelper.getInstance().getOffIcon(deviceList.get(i), getContext()) : deviceList.get(i).getIconName(),
                            deviceList.get(i).getName(), roomList.get(0).getName(), deviceStateList.get(i).getSelected().equals("true") ? "On" : "Off",
                            deviceStateList.get(i).getState().equals("off") ? Color.rgb(200, 200, 200) : Color.WHITE, false));
                }
            }
            // The shared device list is rebuilt from the ids on the cards, so it holds the same
            // devices as the cards. The picker's Done rebuilds it the same way.
            StringHelper.getInstance().deviceList = deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));
            // The grid in the detail dialog shows only the devices whose state is selected.
            // Unselected devices stay in the shared lists so the picker can turn them on again.
            List<Device> selectedDeviceList = new ArrayList<>();
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceStateList.get(i).getSelected().equals("true")) {
                    selectedDeviceList.add(deviceList.get(i));
                }
            }
            // A horizontal grid with two rows, so extra devices scroll sideways. Up to 100 item
            // views are cached off screen, and drawing caches are enabled at high quality.
            sceneDeviceGridLayout = new GridLayoutManager(sceneDetailView.getContext(), 2, GridLayoutManager.HORIZONTAL, false);
            sceneDeviceRecyclerView = (RecyclerView) sceneDetailView.findViewById(R.id.device_recycler_view);
            sceneDeviceRecyclerView.setHasFixedSize(true);
            sceneDeviceRecyclerView.setItemViewCacheSize(100);
            sceneDeviceRecyclerView.setDrawingCacheEnabled(true);
            sceneDeviceRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            sceneDeviceRecyclerView.setLayoutManager(sceneDeviceGridLayout);
            // Adapters in this package are told the mode through this shared string. It becomes
            // "Add Devices" while the picker is open, and is set back to "Scene Detail" on each
            // way the picker closes: Done, Cancel or the back key.
            StringValuesHelper.getInstance().recyclerView = "Scene Detail";

            DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(sceneDetailView.getContext(), selectedDeviceList);
            sceneDeviceRecyclerView.setAdapter(drcAdapter);
            sceneDoneButton = (Button) sceneDetailView.findViewById(R.id.done_button);
            sceneCancelButton = (Button) sceneDetailView.findViewById(R.id.cancel_button);
            sceneIconLayout = (LinearLayout) sceneDetailView.findViewById(R.id.scene_icon_layout);
            sceneIconImageView = (ImageView) sceneDetailView.findViewById(R.id.scene_type_image_view);
            sceneNameTextView = (TextView) sceneDetailView.findViewById(R.id.scene_name_text_view);
            addRemoveDeviceCardView = (CardView) sceneDetailView.findViewById(R.id.add_devices_card_view);
            sceneFavorite = (SwitchButton) sceneDetailView.findViewById(R.id.favorite_switch_button);
            sceneRemoveButton = (Button) sceneDetailView.findViewById(R.id.scene_remove_button);
            sceneRemoveCardView = (CardView) sceneDetailView.findViewById(R.id.scene_remove_card_view);
            sceneDeviceLayout = (RelativeLayout) sceneDetailView.findViewById(R.id.scene_device_layout);
            sceneDetailTextView = (TextView) sceneDetailView.findViewById(R.id.scene_detail_text_view);
            locationIdCardView = (CardView) sceneDetailView.findViewById(R.id.location_id_card_view);
            locationNameTextView = (TextView) sceneDetailView.findViewById(R.id.location_name_text_view);
            chooseLocation = (TextView) sceneDetailView.findViewById(R.id.choose_location);

            // The shared icon, favourite and location values are seeded from the scene. Done saves
            // these shared values, not the scene fields, so a choice made in the scene-type dialog
            // or on the favourite switch reaches the database through them.
            StringValuesHelper.getInstance().sceneTypeIconName = scene.getIconName();
            StringValuesHelper.getInstance().sceneFavorite = Boolean.parseBoolean(scene.getFavorite());
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(scene.getLocationId());
            sceneIconImageView.setImageResource(scene.getIconName());
            sceneNameTextView.setText(scene.getName());
            locationNameTextView.setText(locationDataSource.getLocationId(Integer.parseInt(scene.getLocationId())).get(0).getName());
            // The switch is set before its listener is attached, and sceneFavorite has already
            // been set by hand above. Without that, the shared value could still hold the previous
            // dialog's state.
            sceneFavorite.setChecked(Boolean.parseBoolean(scene.getFavorite()));
            sceneFavoriteSwitchButtonAction(sceneFavorite);
            // The device strip is hidden when the scene has no selected state row. The card check
            // below then shows it if any shared card is selected. Both checks read the same data
            // when the dialog opens.
            if (deviceStateDataSource.getAllSelectedDeviceState(scene.getId()).isEmpty()) {
                sceneDeviceLayout.setVisibility(View.GONE);
            } else {
                sceneDeviceLayout.setVisibility(View.VISIBLE);
            }
            sceneDetailTextView.setText(getResources().getString(R.string.scene_detail));
            chooseLocation.setText("");
            if (StringHelper.getInstance().isDeviceCardSelected(StringHelper.getInstance().deviceCardList)) {
                sceneDeviceLayout.setVisibility(View.VISIBLE);
            }
            // Scenes 1-4 are built in and cannot be removed
            if (StringValuesHelper.getInstance().sceneId != 1 && StringValuesHelper.getInstance().sceneId != 2 && StringValuesHelper.getInstance().sceneId != 3 && StringValuesHelper.getInstance().sceneId != 4) {
                sceneRemoveCardView.setVisibility(View.VISIBLE);
            } else {
                sceneRemoveCardView.setVisibility(View.GONE);
            }

            sceneIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the scene-type picker as a two-column grid with spacing between items.
                    // Selection is handled inside SceneTypeRecyclerViewAdapter.
                    sceneTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.scene_type_dialog);
                    sceneTypeDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                    List<SceneType> rowListItem = StringHelper.getInstance().getAllSceneTypeList();
                    sceneTypeLayout = new GridLayoutManager(sceneTypeView.getContext(), 2);
                    RecyclerView rView = (RecyclerView) sceneTypeView.findViewById(R.id.scene_type_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(sceneTypeLayout);

                    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.device_type_spacing);
                    rView.addItemDecoration(new SpacesItemDecorationHelper(spacingInPixels));

                    SceneTypeRecyclerViewAdapter drcAdapter = new SceneTypeRecyclerViewAdapter(sceneTypeView.getContext(), rowListItem);
                    rView.setAdapter(drcAdapter);
                }
            });

            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            addRemoveDeviceCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRemoveDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.scene_add_remove_device_dialog);
                    addRemoveDeviceDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addRemoveDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    addRemoveDeviceDoneButton = (Button) addRemoveDeviceView.findViewById(R.id.done_button);
                    addRemoveDeviceCancelButton = (Button) addRemoveDeviceView.findViewById(R.id.cancel_button);
                    addAllDeviceButton = (Button) addRemoveDeviceView.findViewById(R.id.add_all_button);

                    // These are the scene's own devices (those with a state row in it), in the
                    // order of its cards and states. The add-all loop indexes the shared card and
                    // state lists by the same position.
                    GridLayoutManager deviceLayout = new GridLayoutManager(addRemoveDeviceView.getContext(), getResources().getInteger(R.integer.favorite_device_type_column));
                    // The picker lists this scene's devices, the same deviceList the cards were
                    // built from. Row i therefore lines up with the shared card i and state i.
                    final RecyclerView rView = (RecyclerView) addRemoveDeviceView.findViewById(R.id.add_remove_device_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(deviceLayout);

                    StringValuesHelper.getInstance().recyclerView = "Add Devices";

                    final DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(addRemoveDeviceView.getContext(), deviceList);
                    rView.setAdapter(drcAdapter);

                    addAllDeviceButton.setOnClickListener(new View.OnClickListener() {
                        // flag belongs to this listener object, which is created each time the
                        // picker opens. So the first click after opening always selects all, and
                        // the next click clears all.
                        Boolean flag = false;

                        @Override
                        public void onClick(View v) {
                            if (!flag) {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    // findViewHolderForLayoutPosition returns null for rows that
                                    // are not laid out. Only on-screen rows get their icon changed
                                    // here; the card status and state flag change for every index
                                    // either way.
                                    DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                    StringHelper.getInstance().deviceCardList.get(i).setStatus("On");
                                    StringHelper.getInstance().deviceStateList.get(i).setSelected("true");
                                    if (viewHolder != null) {
                                        viewHolder.selected.setImageResource(R.drawable.check_circle);
                                    }
                                    // The button text and the flag are set inside the loop. With
                                    // an empty device list, neither changes, and the button keeps
                                    // offering the same action.
                                    addAllDeviceButton.setText(getResources().getString(R.string.remove_all));
                                    flag = true;
                                }
                            } else {
                                for (int j = 0; j < deviceList.size(); j++) {
                                    DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(j);
                                    StringHelper.getInstance().deviceCardList.get(j).setStatus("Off");
                                    StringHelper.getInstance().deviceStateList.get(j).setSelected("false");
                                    if (viewHolder != null) {
                                        viewHolder.selected.setImageResource(R.drawable.circle);
                                    }
                                    addAllDeviceButton.setText(getResources().getString(R.string.add_all));
                                    flag = false;
                                }
                            }
                        }
                    });

                    addRemoveDeviceDoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Done rebuilds the shared device list from the card ids, shows the
                            // strip if any card is selected, and replaces the detail grid's
                            // adapter with one built from the shared device list. The selections
                            // themselves already live in the shared lists.
                            StringHelper.getInstance().deviceList = deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));
                            StringValuesHelper.getInstance().recyclerView = "Scene Detail";
                            if (StringHelper.getInstance().isDeviceCardSelected(StringHelper.getInstance().deviceCardList)) {
                                sceneDeviceLayout.setVisibility(View.VISIBLE);
                            }

                            DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(sceneDetailView.getContext(), StringHelper.getInstance().deviceList);
                            sceneDeviceRecyclerView.setAdapter(drcAdapter);
                            addRemoveDeviceDialog.dismiss();
                        }
                    });
                    addRemoveDeviceCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StringValuesHelper.getInstance().recyclerView = "Scene Detail";
                            addRemoveDeviceDialog.dismiss();
                        }
                    });

                    // The listener returns true for every key, so the dialog consumes all key
                    // events. Only the back key closes it, and that path restores the "Scene
                    // Detail" mode like Cancel does.
                    addRemoveDeviceDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                StringValuesHelper.getInstance().recyclerView = "Scene Detail";
                                addRemoveDeviceDialog.dismiss();
                            }
                            return true;
                        }
                    });
                }
            });

            sceneDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the name is required. The name field is a TextView, and whatever text
                    // it holds is trimmed and capitalised per word before saving.
                    if (sceneNameTextView.getText().toString().isEmpty()) {
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                    } else {
                        sceneDataSource.updateScene(new Scene(WordUtils.capitalize(sceneNameTextView.getText().toString().trim()),
                                StringValuesHelper.getInstance().sceneTypeIconName, String.valueOf(StringValuesHelper.getInstance().sceneFavorite), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)), scene.getId());
                        // Each edited shared state i is written over the database row that
                        // deviceStateList holds at index i. This depends on the shared list still
                        // having the order in which it was copied from those rows when the dialog
                        // opened.
                        for (int i = 0; i < deviceStateList.size(); i++) {
                            deviceStateDataSource.updateDeviceState(StringHelper.getInstance().deviceStateList.get(i), deviceStateList.get(i).getId());
                        }
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), getContext());
                        sceneDetailDialog.dismiss();
                        allSceneList = sceneDataSource.getAllScenes();
                        SceneListAdapter myListAdapter = new SceneListAdapter(sceneView.getContext(), allSceneList);
                        sceneListView.setAdapter(myListAdapter);
                    }
                }
            });

            sceneCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sceneDetailDialog.dismiss();
                }
            });

            sceneRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // deleteDeviceStateSceneId is given the scene id, so the first pass deletes
                    // every state of the scene. The loop bound is re-queried on each check, and
                    // after that first delete it is zero, so the loop ends.
                    if (!deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).isEmpty()) {
                        for (int i = 0; i < deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).size(); i++) {
                            deviceStateDataSource.deleteDeviceStateSceneId(deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).get(i).getSceneId());
                        }
                    }

                    // The scene row is deleted by the shared sceneId, which was set when the
                    // dialog opened. The built-in scenes 1 to 4 never reach this code because
                    // their remove card is hidden.
                    sceneDataSource.deleteSceneId(StringValuesHelper.getInstance().sceneId);
                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                    sceneDetailDialog.dismiss();
                    allSceneList = sceneDataSource.getAllScenes();
                    SceneListAdapter myListAdapter = new SceneListAdapter(sceneDetailView.getContext(), allSceneList);
                    sceneListView.setAdapter(myListAdapter);
                }
            });
        }
    }

    /**
     * Opens the detail dialog for a saved device. From it the user can change the icon and type,
     * rebind it, move it between locations and rooms, toggle the favourite and relay flags, save,
     * cancel or remove it. The shared StringValuesHelper values hold the current choices until
     * Done writes them back.
     */
    public class DeviceDetailListClickHandler implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The devices are re-queried and indexed by the tapped position. This assumes
            // getAllDevices keeps the order the list adapter was built with.
            allDeviceList = deviceDataSource.getAllDevices();
            Device device = allDeviceList.get(position);
            // A local inflater is taken from the tapped view's context. The device-type picker
            // below uses it too.
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View newDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(deviceView.getContext(), deviceView, inflater, R.layout.device_detail_dialog);
            Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deviceDoneButton = (Button) newDeviceView.findViewById(R.id.done_button);
            deviceCancelButton = (Button) newDeviceView.findViewById(R.id.cancel_button);
            deviceIconImageView = (ImageView) newDeviceView.findViewById(R.id.device_icon_image_view);
            binding = (CardView) newDeviceView.findViewById(R.id.binding);
            bindingId = (EditText) newDeviceView.findViewById(R.id.binding_id_edit_text);
            bindingIcon = (ImageView) newDeviceView.findViewById(R.id.binding_icon);
            roomIdCardView = (CardView) newDeviceView.findViewById(R.id.room_id_card_view);
            roomNameTextView = (TextView) newDeviceView.findViewById(R.id.room_name_text_view);
            deviceFavorite = (SwitchButton) newDeviceView.findViewById(R.id.favorite_switch_button);
            deviceNameEditText = (EditText) newDeviceView.findViewById(R.id.device_name_edit_text);
            deviceRemoveButton = (Button) newDeviceView.findViewById(R.id.device_remove_button);
            deviceRemoveCardView = (CardView) newDeviceView.findViewById(R.id.device_remove_card_view);
            deviceDetailTextView = (TextView) newDeviceView.findViewById(R.id.device_detail_text_view);
            locationIdCardView = (CardView) newDeviceView.findViewById(R.id.location_id_card_view);
            locationNameTextView = (TextView) newDeviceView.findViewById(R.id.location_name_text_view);
            avLoadingIndicatorView = (AVLoadingIndicatorView) newDeviceView.findViewById(R.id.avi);
            relaySwitch = (SwitchButton) newDeviceView.findViewById(R.id.relay_switch_button);
            relay = (CardView) newDeviceView.findViewById(R.id.relay_card_view);

            // The shared icon, location and room ids are seeded from the device. The icon,
            // location and room pickers change these shared values, and Done saves them, so
            // nothing is read back from the widgets except the name and the binding id.
            StringValuesHelper.getInstance().deviceTypeIconName = device.getIconName();
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(device.getLocationId());
            StringValuesHelper.getInstance().deviceRoomId = Integer.parseInt(device.getRoomId());

            avLoadingIndicatorView.hide();
            bindingIcon.setVisibility(View.VISIBLE);
            deviceIconImageView.setImageResource(device.getIconName());
            deviceNameEditText.setText(device.getName());
            bindingId.setText(device.getBindingId());
            locationNameTextView.setText(locationDataSource.getLocationId(Integer.parseInt(device.getLocationId())).get(0).getName());
            roomNameTextView.setText(roomDataSource.getRoomId(Integer.parseInt(device.getRoomId())).get(0).getName());
            deviceFavorite.setChecked(Boolean.parseBoolean(device.getFavorite()));
            // The relay switch is set before its listener is attached, so the listener does not
            // fire for this value. The shared relay flag is set by hand for that reason, and the
            // favourite flag likewise.
            relaySwitch.setChecked(Boolean.parseBoolean(device.getRelay()));
            StringValuesHelper.getInstance().relay = Boolean.parseBoolean(device.getRelay());
            relaySwitchButtonAction(relaySwitch);
            StringValuesHelper.getInstance().favorite = Boolean.parseBoolean(device.getFavorite());
            deviceRemoveCardView.setVisibility(View.VISIBLE);
            favoriteSwitchButtonAction(deviceFavorite);
            deviceDetailTextView.setText(getResources().getString(R.string.device_detail));

            // The type id is worked out from the device's icon by getIconDeviceType, not read from
            // the stored type. It decides below whether the binding card or the relay card is
            // shown, and which Done path runs.
            StringValuesHelper.getInstance().deviceTypeId = StringHelper.getInstance().getIconDeviceType(device, getContext());

            // Device types 6-10 use a relay instead of binding
            if (StringValuesHelper.getInstance().deviceTypeId != 6 && StringValuesHelper.getInstance().deviceTypeId != 7 &&
                    StringValuesHelper.getInstance().deviceTypeId != 8 && StringValuesHelper.getInstance().deviceTypeId != 9 &&
                    StringValuesHelper.getInstance().deviceTypeId != 10) {
                binding.setVisibility(View.VISIBLE);
                relay.setVisibility(View.GONE);
                relaySwitch.setVisibility(View.GONE);
            } else {
                binding.setVisibility(View.GONE);
                relay.setVisibility(View.VISIBLE);
                relaySwitch.setVisibility(View.VISIBLE);
            }

            deviceIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the device-type picker as a five-column grid. The device icon is
                    // resized to a square whose side is the value getWindowHeight returns for the
                    // picker's window.
                    deviceTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.device_type_dialog);
                    deviceTypeDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    deviceTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    int lenght = StringHelper.getInstance().getWindowHeight(deviceTypeDialog.getWindow().getWindowManager());
                    deviceIconImageView.getLayoutParams().height = lenght;
                    deviceIconImageView.getLayoutParams().width = lenght;
                    List<DeviceType> rowListItem = StringHelper.getInstance().getAllDeviceTypeList(getContext());
                    deviceTypeLayout = new GridLayoutManager(deviceTypeView.getContext(), 5);
                    RecyclerView rView = (RecyclerView) deviceTypeView.findViewById(R.id.device_type_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(deviceTypeLayout);

                    DeviceTypeRecyclerViewAdapter drcAdapter = new DeviceTypeRecyclerViewAdapter(deviceTypeView.getContext(), rowListItem);
                    rView.setAdapter(drcAdapter);
                }
            });

            binding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Binding starts in a fixed order: the icon is hidden, the spinner shown, and
                    // startTime registers the receiver before the message is sent, so a quick
                    // reply is not missed. If sending throws, a message appears but the spinner
                    // keeps running until the 30-second timeout hides it.
                    bindingIcon.setVisibility(View.INVISIBLE);
                    avLoadingIndicatorView.show();
                    startTime();
                    try {
                        BroadcastService.getInstance().sendMessage(view.getContext(), bindingMessage);
                    } catch (Exception e) {
                        if (getContext() != null) {
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.broadcast_service_not_running), getContext());
                        }
                    }
                }
            });

            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the location picker. Picking a row is handled by
                    // LocationListClickHandler.
                    addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.add_device_location_list_dialog);
                    addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ListView customListView = (ListView) addDeviceLocationListView.findViewById(R.id.location_list_view);
                    List<Location> allLocationList = locationDataSource.getAllLocations();
                    LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), allLocationList);
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new LocationListClickHandler());
                }
            });

            roomIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDeviceRoomListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.add_device_room_list_dialog);
                    addDeviceRoomListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceRoomListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ListView customListView = (ListView) addDeviceRoomListView.findViewById(R.id.room_list_view);
                    // Only rooms of the current shared location are offered. After a different
                    // location is picked, this list follows it.
                    List<Room> allRoomList = roomDataSource.getRoomLocationId(StringValuesHelper.getInstance().deviceLocationId);
                    RoomListAdapter myListAdapter = new RoomListAdapter(addDeviceRoomListView.getContext(), allRoomList);
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new RoomListClickHandler());
                }
            });

            deviceDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There are two save paths. Types outside 6 to 10 need a name, a binding id
                    // and a room, and the binding id is checked. Types 6 to 10 skip binding: they
                    // save with a name and a room, and store the binding field as typed, even if
                    // it is empty.
                    if (StringValuesHelper.getInstance().deviceTypeId != 6 && StringValuesHelper.getInstance().deviceTypeId != 7 &&
                            StringValuesHelper.getInstance().deviceTypeId != 8 && StringValuesHelper.getInstance().deviceTypeId != 9 &&
                            StringValuesHelper.getInstance().deviceTypeId != 10) {
                        if (!deviceNameEditText.getText().toString().isEmpty() && !bindingId.getText().toString().isEmpty() &&
                                !roomNameTextView.getText().toString().equals("")) {
                            try {
                                // The binding id must be free in this location or left as it was
                                // in the same location. A non-numeric id throws
                                // NumberFormatException, which is reported as missing fields, as
                                // when adding, and nothing is saved.
                                if (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)) || (bindingId.getText().toString().equals(device.getBindingId())
                                        && String.valueOf(StringValuesHelper.getInstance().deviceLocationId).equals(device.getLocationId()))) {

                                    deviceDataSource.updateDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                            StringValuesHelper.getInstance().deviceTypeIconName, String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                            String.valueOf(StringValuesHelper.getInstance().deviceRoomId), bindingId.getText().toString(),
                                            String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId,
                                            String.valueOf(StringValuesHelper.getInstance().relay)), device.getId());

                                    // Favourite cards exist only for the saved default location.
                                    // If the device's location is not the default, neither list is
                                    // touched, even when the favourite flag changed.
                                    if (StringHelper.getInstance().getDefault(getContext(), "locationId")
                                            .equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                        int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                        // A device not in the list gives index -1 and a null card.
                                        // contains(null) then returns false, so a favourite device
                                        // that is missing is added, and a non-favourite one is
                                        // left alone.
                                        DeviceCard deviceCard = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                        if (String.valueOf(StringValuesHelper.getInstance().favorite).equals("true")) {
                                            if (!StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                                // New cards are added to the end of both lists, so
                                                // card k and id k stay paired. The last argument is
                                                // false only for types 1, 11 and 12.
                                                if (StringValuesHelper.getInstance().deviceTypeId != 1 && StringValuesHelper.getInstance().deviceTypeId != 11
                                                        && StringValuesHelper.getInstance().deviceTypeId != 12) {
                                                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(device.getId(), StringValuesHelper.getInstance().deviceTypeIconName,
                                                            WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName(),
                                                            "On", Color.WHITE, true));
                                                    StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                                } else {
                                                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(device.getId(), StringValuesHelper.getInstance().deviceTypeIconName,
                                                            WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName(),
                                                            "On", Color.WHITE, false));
                                                    StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                                }
                                            } else {
                                                // An existing card is edited in place with the new
                                                // name, icon and room name, then stored back at the
                                                // same index. The id list needs no change.
                                                deviceCard.setDeviceName(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()));
                                                deviceCard.setDevicePhoto(StringValuesHelper.getInstance().deviceTypeIconName);
                                                deviceCard.setRoomName(roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName());
                                                StringHelper.getInstance().favoriteDeviceCardList.set(deviceCardIndex, deviceCard);
                                            }
                                        } else {
                                            // Removing by the same index from both lists keeps the
                                            // remaining cards paired with their ids.
                                            if (StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                                StringHelper.getInstance().favoriteDeviceCardList.remove(deviceCard);
                                                StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                            }
                                        }
                                    }

                                    // Raised after any successful save on this path, and also
                                    // after a new device is added. It is read outside this
                                    // fragment.
                                    StaticValuesHelper.getInstance().updateFlag = true;
                                    // A thermostat's state rows whose hvac is empty get the
                                    // defaults hvac "1", fan "0", timer "0", timer hour "1", sleep
                                    // "0", no current temperature and target "5". These are the
                                    // values new devices and new scenes give type 4 states. Rows
                                    // that already have an hvac value keep their own.
                                    if (StringValuesHelper.getInstance().deviceTypeIconName == R.drawable.thermostat) {
                                        for (int j = 0; j < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); j++) {
                                            if (deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(j).getHvac().equals("")) {
                                                DeviceState deviceState = deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(j);
                                                deviceState.setHvac("1");
                                                deviceState.setFan("0");
                                                deviceState.setTimer("0");
                                                deviceState.setTimerHour("1");
                                                deviceState.setSleep("0");
                                                deviceState.setCurrentTemperature(null);
                                                deviceState.setTargetTemperature("5");
                                                deviceStateDataSource.updateDeviceState(deviceState, deviceState.getId());
                                            }
                                        }
                                    }

                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), view.getContext());
                                    dialog.dismiss();
                                    allDeviceList = deviceDataSource.getAllDevices();
                                    DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                    deviceListView.setAdapter(myListAdapter);

                                } else {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.exists_id), getContext());
                                }
                            } catch (NumberFormatException e) {
                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                            } catch (Exception e) {
                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), view.getContext());
                                dialog.dismiss();
                                allDeviceList = deviceDataSource.getAllDevices();
                                DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                deviceListView.setAdapter(myListAdapter);
                            }
                        } else {
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                        }
                    } else if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")) {
                        deviceDataSource.updateDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                StringValuesHelper.getInstance().deviceTypeIconName, String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                String.valueOf(StringValuesHelper.getInstance().deviceRoomId), bindingId.getText().toString(),
                                String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId,
                                String.valueOf(StringValuesHelper.getInstance().relay)), device.getId());
                        if (StringValuesHelper.getInstance().deviceTypeIconName == R.drawable.thermostat) {
                            for (int j = 0; j < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); j++) {
                                if (deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(j).getHvac().equals("")) {
                                    DeviceState deviceState = deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(j);
                                    deviceState.setHvac("1");
                                    deviceState.setFan("0");
                                    deviceState.setTimer("0");
                                    deviceState.setTimerHour("1");
                                    deviceState.setSleep("0");
                                    deviceState.setCurrentTemperature(null);
                                    deviceState.setTargetTemperature("5");
                                    deviceStateDataSource.updateDeviceState(deviceState, deviceState.getId());
                                }
                            }
                        }
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), view.getContext());
                        dialog.dismiss();
                        List<Device> deviceList = deviceDataSource.getAllDevices();
                        DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), deviceList);
                        deviceListView.setAdapter(myListAdapter);
                    } else {
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                    }
                }
            });

            deviceCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // On cancel, a binding id that differs from the saved one and is still
                        // free in the location is released: it was bound in this dialog but never
                        // saved. Errors, including a non-numeric id, are ignored, and the dialog
                        // always closes.
                        if (!bindingId.getText().toString().equals(device.getBindingId())) {
                            if (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), 
                                    String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                BroadcastService.getInstance().deleteDevice(getContext(), bindingId.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });

            deviceRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal branches on the stored device type, while Done branches on the type
                    // worked out from the icon. Types outside 6 to 10 first send a broadcast
                    // delete for the binding id.
                    if (device.getDeviceType() != 6 && device.getDeviceType() != 7 &&
                            device.getDeviceType() != 8 && device.getDeviceType() != 9 &&
                            device.getDeviceType() != 10) {

                        try {
                            // The broadcast delete is in the same try as the database deletes. If
                            // it throws, the state rows and the device row stay, the dialog stays
                            // open, and no message is shown.
                            BroadcastService.getInstance().deleteDevice(getContext(), device.getBindingId());

                            if (!deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).isEmpty()) {
                                for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                    deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i).getDeviceId());
                                }
                            }
                            deviceDataSource.deleteDeviceId(device.getId());
                            if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                // As in Done, index -1 gives a null card and no removal. A
                                // favourite card is removed from both lists at the same index only
                                // when the device's location is the default.
                                int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                DeviceCard deviceCard = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                if (StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                    StringHelper.getInstance().favoriteDeviceCardList.remove(deviceCard);
                                    StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                }
                            }

                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                            dialog.dismiss();
                            allDeviceList = deviceDataSource.getAllDevices();
                            DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                            deviceListView.setAdapter(myListAdapter);

                        } catch (Exception e) {
                            if (getContext() != null) {
                            }
                        }
                    } else {
                        // Types 6 to 10 have no binding, so only the state rows and the device row
                        // are deleted, with no broadcast and no favourite-card pruning.
                        if (!deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).isEmpty()) {
                            for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i).getDeviceId());
                            }
                        }
                        deviceDataSource.deleteDeviceId(device.getId());
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                        dialog.dismiss();
                        allDeviceList = deviceDataSource.getAllDevices();
                        DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                        deviceListView.setAdapter(myListAdapter);
                    }
                }
            });

        }
    }

    /**
     * Orders devices by their ids compared as text, not as numbers. For example, ids 10 and 9
     * become "10" and "9", and "10" sorts first because '1' comes before '9'.
     */
    public class SortDevice implements Comparator<Device> {

        @Override
        public int compare(Device o1, Device o2) {
            return (String.valueOf(o1.getId()).compareTo(String.valueOf(o2.getId())));
        }
    }

    /**
     * These static fields are shared by every dialog this fragment opens. Each dialog reassigns
     * the ones it uses, so only the most recently opened dialog's widgets can be reached through
     * them.
     */
    public static LayoutInflater inflater;
    public static Button newLocationButton;
    public static Button newRoomButton;
    public static Button newSceneButton;
    public static Button newDeviceButton;
    public static Button cancelButton;
    public static View locationView;
    public static View roomView;
    public static View deviceView;
    public static View newLocationView;
    public static View newRoomView;
    public static View newDeviceView;
    public static View sceneView;
    public static Dialog locationDialog;
    public static Dialog roomDialog;
    public static Dialog deviceDialog;
    public static Dialog sceneDialog;
    public static Dialog newLocationDialog;
    public static Dialog newRoomDialog;
    public static Dialog newDeviceDialog;
    /**
     * Hold the result of the last query. Each handler re-queries before indexing, so a value here
     * can be stale between dialogs.
     */
    public List<Location> allLocationList;
    public List<Room> allRoomList;
    public List<Device> allDeviceList;
    public List<Scene> allSceneList;
    /**
     * Devices offered by the new-scene dialog. They are refreshed from the chosen location each
     * time the add/remove picker opens, and the add-all loop counts through them.
     */
    public List<Device> deviceList;

    public static Button locationDoneButton;
    public static Button locationCancelButton;
    public static Button locationListCancelButton;
    public static TextView locationNameTextView;
    public static ListView locationListView;
    public static EditText locationNameEditText;
    public static EditText lanIpEditText;
    public static EditText lanPortEditText;
    public static EditText wanIpEditText;
    public static EditText wanPortEditText;
    public static EditText locationIdEditText;
    public static EditText locationPasswordEditText;
    public static TextView locationDetailTextView;
    public static Button locationRemoveButton;
    public static CardView locationRemoveCardView;


    public static Button roomDoneButton;
    public static Button roomCancelButton;
    public static Button roomListCancelButton;
    public static ListView roomListView;
    public static EditText roomNameEditText;
    public static TextView roomDetailTextView;
    public static CardView locationIdCardView;
    public static Button roomRemoveButton;
    public static CardView roomRemoveCardView;

    public static View deviceTypeView;
    public static Dialog deviceTypeDialog;
    public static Button deviceCancelButton;
    public static Button deviceDoneButton;
    public static Button deviceListCancelButton;
    public static EditText deviceNameEditText;
    public static EditText bindingId;
    public static TextView roomNameTextView;
    public static SwitchButton deviceFavorite;
    public static SwitchButton relaySwitch;
    public static ImageView deviceIconImageView;
    public static ImageView bindingIcon;
    public static TextView deviceDetailTextView;
    public static ListView deviceListView;
    public static GridLayoutManager deviceTypeLayout;
    public static CardView binding;
    public static CardView relay;
    public static CardView roomIdCardView;
    public static CardView favoritesCardView;
    public static Button deviceRemoveButton;
    public static CardView deviceRemoveCardView;
    public static ImageView wallpaper;
    public static AVLoadingIndicatorView avLoadingIndicatorView;


    public static View addDeviceLocationListView;
    public static View addDeviceRoomListView;
    public static Dialog addDeviceLocationListDialog;
    public static Dialog addDeviceRoomListDialog;


    /**
     * Created in onCreateView and kept static so that the inner handlers and nested listeners can
     * all reach the same instances.
     */
    public static LocationDataSource locationDataSource;
    public static RoomDataSource roomDataSource;
    public static DeviceDataSource deviceDataSource;
    public static SceneDataSource sceneDataSource;
    public static DeviceStateDataSource deviceStateDataSource;

    /**
     * Row layout of the horizontal device strip in the scene dialogs; each opening creates a new
     * one.
     */
    GridLayoutManager sceneDeviceGridLayout;
    public static RecyclerView sceneDeviceRecyclerView;
    public static Scene scene;

    public static CardView addRemoveDeviceCardView;
    public static View addRemoveDeviceView;
    public static Dialog addRemoveDeviceDialog;
    public static Button addRemoveDeviceDoneButton;
    public static Button addRemoveDeviceCancelButton;

    public static View sceneTypeView;
    public static Dialog sceneTypeDialog;
    public static GridLayoutManager sceneTypeLayout;
    public static LinearLayout sceneIconLayout;
    public static TextView sceneNameTextView;
    public static SwitchButton sceneFavorite;
    public static CardView sceneRemoveCardView;
    public static ImageView sceneIconImageView;
    public static RelativeLayout sceneDeviceLayout;
    public static Button sceneDoneButton;
    public static Button sceneCancelButton;
    public static Button sceneRemoveButton;
    public static View sceneDetailView;
    public static Dialog sceneDetailDialog;
    public static TextView sceneDetailTextView;
    public static TextView chooseLocation;


    public static Button addAllDeviceButton;

    /**
     * Request code for the image picker. onActivityResult only acts on this code.
     */
    private final int IMAGE_PICKER_CODE = 1;

    /**
     * Sent unchanged by both binding buttons to start binding. The reply comes back through the
     * broadcast receiver below.
     */
    public final String bindingMessage = "FF300401000035FE";

    IntentFilter filter;

    {
        // Built in an instance initializer, so each fragment instance gets a filter for the
        // receive action named in StaticValuesHelper. startTime registers the receiver with it.
        filter = new IntentFilter(StaticValuesHelper.getInstance().KeyUartReceiveBrodcastReceiver);
    }

    /**
     * Handles two commands. SENDMESSAGE carries a hex reply; when it is a bind reply, the spinner
     * stops and the binding id field is filled. FAILED_TAG with SCENEMODEON turns scene mode off.
     * Any exception, such as a null command or a reply too short to index, is swallowed.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String command = intent.getStringExtra(StaticValuesHelper.getInstance().SENDCOMMAND);

                if (command.equals(StaticValuesHelper.getInstance().SENDMESSAGE)) {
                    String dataReceive = intent.getStringExtra(StaticValuesHelper.getInstance().UartReceiverMessage);
                    // The reply text is turned into bytes, and byte 1 is compared with
                    // BroadcastService.BIND_REPLY. A reply does not cancel the timeout or
                    // unregister the receiver; both stay until the timer runs.
                    byte[] dataByte = StringHelper.getInstance().hexStringToByteArray(dataReceive);
                    // A binding reply carries the bound id in byte 3
                    if (dataByte[1] == BroadcastService.BIND_REPLY) {
                        avLoadingIndicatorView.hide();
                        bindingIcon.setVisibility(View.VISIBLE);

                        Log.e("bind", dataReceive);
                        bindingId.setText(String.valueOf(StringHelper.getInstance().hexadecimalToDecimal(dataByte[3])));
                    }
                }

                if (command.equals(StaticValuesHelper.getInstance().FAILED_TAG)) {
                    String closebrodcast = intent.getStringExtra(StaticValuesHelper.getInstance().FAILED_TAG);
                    if (closebrodcast.equals(StaticValuesHelper.getInstance().SCENEMODEON)) {
                        BroadcastService.getInstance().sceneModeOff(context);
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Registers the receiver, then drops any pending timeout and arms a new one for 30 * 1000 =
     * 30000 ms. A second binding tap therefore restarts the full 30 seconds instead of leaving two
     * timeouts pending.
     */
    public void startTime() {
        getActivity().registerReceiver(broadcastReceiver, filter);
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 30 * 1000L);
    }

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the fragment.
     */
    private Handler mHandler = new Handler();

    // Stops waiting for a binding reply once the timeout has passed
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered. That is why the call is wrapped, and the UI is reset either way.
                getActivity().unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {

            }
            avLoadingIndicatorView.hide();
            bindingIcon.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The static inflater is set from the framework's argument. The dialogs built later
        // inflate with it unless a handler takes its own.
        this.inflater = inflater;

        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        BitmapFactory.decodeResource(getResources(), R.color.white);

        wallpaper = (ImageView) rootView.findViewById(R.id.wallpaper);
        // Shows the wallpaper bitmap held in StringValuesHelper. onActivityResult replaces it
        // after a new image is picked.
        wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);

        // Each data source is built with the root view's context. The handlers use them only after
        // this point, since every dialog is opened from a card set up below.
        locationDataSource = new LocationDataSource(rootView.getContext());
        roomDataSource = new RoomDataSource(rootView.getContext());
        deviceDataSource = new DeviceDataSource(rootView.getContext());
        sceneDataSource = new SceneDataSource(rootView.getContext());
        deviceStateDataSource = new DeviceStateDataSource(rootView.getContext());

        // Logs the id of every device state, device, room and scene each time the view is created.
        // Nothing else is done with these lists.
        List<DeviceState> deviceStateList;
        deviceStateList = deviceStateDataSource.getAllDeviceStates();
        for (int i = 0;i < deviceStateList.size(); i++) {
            Log.e("devicestates", String.valueOf(deviceStateList.get(i).getDeviceId()));
        }

        List<Device> devices;
        devices = deviceDataSource.getAllDevices();
        for (int i = 0;i < devices.size(); i++) {
            Log.e("devices", String.valueOf(devices.get(i).getId()));
        }

        List<Room> roomList;
        roomList = roomDataSource.getAllRooms();
        for (int i = 0;i < roomList.size(); i++) {
            Log.e("rooms", String.valueOf(roomList.get(i).getId()));
        }

        List<Scene> sceneList;
        sceneList = sceneDataSource.getAllScenes();
        for (int i = 0;i < sceneList.size(); i++) {
            Log.e("scenes", String.valueOf(sceneList.get(i).getId()));
        }


        CardView locationsCardView = (CardView) rootView.findViewById(R.id.locations_card_view);
        CardView roomsCardView = (CardView) rootView.findViewById(R.id.rooms_card_view);
        CardView devicesCardView = (CardView) rootView.findViewById(R.id.devices_card_view);
        CardView scenesCardView = (CardView) rootView.findViewById(R.id.scenes_card_view);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // The four cards are squares with a side of one fifth of the value getWindowHeight
        // returns. For 1920, each side is 384.
        int height = StringHelper.getInstance().getWindowHeight(wm) / 5;
        locationsCardView.getLayoutParams().height = height;
        locationsCardView.getLayoutParams().width = height;
        roomsCardView.getLayoutParams().height = height;
        roomsCardView.getLayoutParams().width = height;
        devicesCardView.getLayoutParams().height = height;
        devicesCardView.getLayoutParams().width = height;
        scenesCardView.getLayoutParams().height = height;
        scenesCardView.getLayoutParams().width = height;

        locationsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                locationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.location_list_dialog);
                locationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                locationDialog.setCanceledOnTouchOutside(false);
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                newLocationButton = (Button) locationView.findViewById(R.id.new_location_button);
                locationListCancelButton = (Button) locationView.findViewById(R.id.location_list_cancel_button);

                locationListView = (ListView) locationView.findViewById(R.id.location_list_view);

                allLocationList = locationDataSource.getAllLocations();
                // The detail handler is attached only when locations exist. Saving the first new
                // location attaches it at that point, so an empty list becomes tappable after one
                // add.
                if (!allLocationList.isEmpty()) {
                    locationListView.setOnItemClickListener(new LocationDetailListClickHandler());
                }
                LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                locationListView.setAdapter(myListAdapter);

                newLocationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new-location dialog reuses the detail layout with the remove card
                        // hidden, and it takes over the same static location fields as the detail
                        // dialog.
                        newLocationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.location_detail_dialog);
                        newLocationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        newLocationDialog.setCanceledOnTouchOutside(false);
                        newLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        locationDoneButton = (Button) newLocationView.findViewById(R.id.done_button);
                        locationCancelButton = (Button) newLocationView.findViewById(R.id.cancel_button);
                        locationNameEditText = (EditText) newLocationView.findViewById(R.id.location_name_edit_text);
                        lanIpEditText = (EditText) newLocationView.findViewById(R.id.lan_ip_edit_text);
                        lanPortEditText = (EditText) newLocationView.findViewById(R.id.lan_port_edit_text);
                        wanIpEditText = (EditText) newLocationView.findViewById(R.id.wan_ip_edit_text);
                        wanPortEditText = (EditText) newLocationView.findViewById(R.id.wan_port_edit_text);
                        locationDetailTextView = (TextView) newLocationView.findViewById(R.id.location_detail_text_view);
                        locationRemoveButton = (Button) newLocationView.findViewById(R.id.location_remove_button);
                        locationRemoveCardView = (CardView) newLocationView.findViewById(R.id.location_remove_card_view);
                        locationIdEditText = (EditText) newLocationView.findViewById(R.id.location_id_edit_text);
                        locationPasswordEditText = (EditText) newLocationView.findViewById(R.id.location_password_edit_text);

                        locationRemoveCardView.setVisibility(View.GONE);
                        locationDetailTextView.setText(getResources().getString(R.string.new_location));
                        locationDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The name and the server id are required. Here the name is
                                // capitalised per word but not trimmed, unlike the detail dialog's
                                // update.
                                if (locationNameEditText.getText().toString().isEmpty() || locationIdEditText.getText().toString().isEmpty()) {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                } else {
                                    locationDataSource.addLocation(new Location(WordUtils.capitalize(locationNameEditText.getText().toString()), lanIpEditText.getText().toString(), lanPortEditText.getText().toString(),
                                            wanIpEditText.getText().toString(), wanPortEditText.getText().toString(), "", "", "", locationIdEditText.getText().toString(), locationPasswordEditText.getText().toString()));
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newLocationDialog.dismiss();
                                    allLocationList = locationDataSource.getAllLocations();
                                    LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                                    locationListView.setAdapter(myListAdapter);
                                    locationListView.setOnItemClickListener(new LocationDetailListClickHandler());
                                }
                            }
                        });

                        locationCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                newLocationDialog.dismiss();
                            }
                        });
                    }
                });

                locationListCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locationDialog.dismiss();
                    }
                });
            }
        });

        roomsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                roomView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.room_list_dialog);
                roomDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                roomDialog.setCanceledOnTouchOutside(false);
                roomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                newRoomButton = (Button) roomView.findViewById(R.id.new_room_button);
                roomListCancelButton = (Button) roomView.findViewById(R.id.room_list_cancel_button);

                roomListView = (ListView) roomView.findViewById(R.id.room_list_view);

                allRoomList = roomDataSource.getAllRooms();
                // As with locations, the detail handler is attached only when there are rooms, and
                // the first saved room attaches it.
                if (!allRoomList.isEmpty()) {
                    roomListView.setOnItemClickListener(new RoomDetailListClickHandler());
                }
                RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                roomListView.setAdapter(myListAdapter);


                newRoomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new-room dialog reuses the room detail layout with the remove card
                        // hidden. It takes over the static room and location views, including
                        // locationIdCardView, which the device and scene dialogs also use.
                        newRoomView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(roomView.getContext(), roomView, inflater, R.layout.room_detail_dialog);
                        newRoomDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        newRoomDialog.setCanceledOnTouchOutside(false);
                        newRoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        roomDoneButton = (Button) newRoomView.findViewById(R.id.done_button);
                        roomCancelButton = (Button) newRoomView.findViewById(R.id.cancel_button);
                        roomNameEditText = (EditText) newRoomView.findViewById(R.id.room_name_edit_text);
                        roomDetailTextView = (TextView) newRoomView.findViewById(R.id.room_detail_text_view);
                        locationIdCardView = (CardView) newRoomView.findViewById(R.id.location_id_card_view);
                        locationNameTextView = (TextView) newRoomView.findViewById(R.id.location_name_text_view);
                        roomRemoveButton = (Button) newRoomView.findViewById(R.id.room_remove_button);
                        roomRemoveCardView = (CardView) newRoomView.findViewById(R.id.room_remove_card_view);

                        roomRemoveCardView.setVisibility(View.GONE);
                        roomDetailTextView.setText(getResources().getString(R.string.new_room));

                        // A new room defaults to location 1. The location picker here uses
                        // NewLocationListClickHandler, and the room is saved with whatever
                        // deviceLocationId holds when Done is pressed.
                        StringValuesHelper.getInstance().deviceLocationId = 1;


                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newRoomView.getContext(), newRoomView,
                                        inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                ListView customListView = (ListView) addDeviceLocationListView.findViewById(R.id.location_list_view);
                                List<Location> allLocationList = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), allLocationList);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new NewLocationListClickHandler());
                            }
                        });

                        roomDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (roomNameEditText.getText().toString().isEmpty()) {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                } else {
                                    roomDataSource.addRoom(new Room(WordUtils.capitalize(roomNameEditText.getText().toString().trim()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)));
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newRoomDialog.dismiss();
                                    allRoomList = roomDataSource.getAllRooms();
                                    RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                                    roomListView.setAdapter(myListAdapter);
                                    roomListView.setOnItemClickListener(new RoomDetailListClickHandler());
                                }
                            }
                        });

                        roomCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                newRoomDialog.dismiss();
                            }
                        });
                    }
                });

                roomListCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomDialog.dismiss();
                    }
                });
            }
        });

        devicesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.device_list_dialog);
                deviceDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                deviceDialog.setCanceledOnTouchOutside(false);
                newDeviceButton = (Button) deviceView.findViewById(R.id.new_device_button);
                deviceListCancelButton = (Button) deviceView.findViewById(R.id.device_list_cancel_button);

                deviceListView = (ListView) deviceView.findViewById(R.id.device_list_view);

                allDeviceList = deviceDataSource.getAllDevices();

                DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                deviceListView.setAdapter(myListAdapter);
                // Unlike locations and rooms, the device handler is attached even when the list is
                // empty.
                deviceListView.setOnItemClickListener(new DeviceDetailListClickHandler());

                deviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                newDeviceButton = (Button) deviceView.findViewById(R.id.new_device_button);
                newDeviceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(deviceView.getContext(), deviceView, inflater, R.layout.device_detail_dialog);
                        newDeviceDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        newDeviceDialog.setCanceledOnTouchOutside(false);
                        newDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        deviceDoneButton = (Button) newDeviceView.findViewById(R.id.done_button);
                        deviceCancelButton = (Button) newDeviceView.findViewById(R.id.cancel_button);
                        deviceIconImageView = (ImageView) newDeviceView.findViewById(R.id.device_icon_image_view);
                        binding = (CardView) newDeviceView.findViewById(R.id.binding);
                        bindingId = (EditText) newDeviceView.findViewById(R.id.binding_id_edit_text);
                        bindingIcon = (ImageView) newDeviceView.findViewById(R.id.binding_icon);
                        roomIdCardView = (CardView) newDeviceView.findViewById(R.id.room_id_card_view);
                        roomNameTextView = (TextView) newDeviceView.findViewById(R.id.room_name_text_view);
                        deviceFavorite = (SwitchButton) newDeviceView.findViewById(R.id.favorite_switch_button);
                        deviceNameEditText = (EditText) newDeviceView.findViewById(R.id.device_name_edit_text);
                        deviceRemoveButton = (Button) newDeviceView.findViewById(R.id.device_remove_button);
                        deviceRemoveCardView = (CardView) newDeviceView.findViewById(R.id.device_remove_card_view);
                        favoritesCardView = (CardView) newDeviceView.findViewById(R.id.favorites_card_view);
                        deviceDetailTextView = (TextView) newDeviceView.findViewById(R.id.device_detail_text_view);
                        locationIdCardView = (CardView) newDeviceView.findViewById(R.id.location_id_card_view);
                        locationNameTextView = (TextView) newDeviceView.findViewById(R.id.location_name_text_view);
                        avLoadingIndicatorView = (AVLoadingIndicatorView) newDeviceView.findViewById(R.id.avi);
                        relaySwitch = (SwitchButton) newDeviceView.findViewById(R.id.relay_switch_button);
                        relay = (CardView) newDeviceView.findViewById(R.id.relay_card_view);

                        // A new device starts with the light icon, type 1 and location 1.
                        // deviceRoomId is not reset, but the room name is cleared, so Done refuses
                        // to save until a room has been picked in this dialog.
                        StringValuesHelper.getInstance().deviceTypeIconName = R.drawable.light;
                        StringValuesHelper.getInstance().deviceTypeId = 1;
                        StringValuesHelper.getInstance().deviceLocationId = 1;

                        avLoadingIndicatorView.hide();
                        bindingIcon.setVisibility(View.VISIBLE);
                        relay.setVisibility(View.GONE);
                        relaySwitch.setVisibility(View.GONE);
                        roomNameTextView.setText("");
                        deviceRemoveCardView.setVisibility(View.GONE);
                        deviceDetailTextView.setText(getResources().getString(R.string.new_device));

                        // The favourite and relay switches are set before their listeners are
                        // attached, so the shared flags are set by hand to match: favourite on,
                        // relay off.
                        StringValuesHelper.getInstance().favorite = true;
                        StringValuesHelper.getInstance().relay = false;
                        relaySwitch.setChecked(false);

                        deviceFavorite.setChecked(true);
                        favoriteSwitchButtonAction(deviceFavorite);
                        relaySwitchButtonAction(relaySwitch);

                        deviceIconImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deviceTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.device_type_dialog);
                                deviceTypeDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                deviceTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                int lenght = StringHelper.getInstance().getWindowHeight(deviceTypeDialog.getWindow().getWindowManager());
                                deviceIconImageView.getLayoutParams().height = lenght;
                                deviceIconImageView.getLayoutParams().width = lenght;
                                List<DeviceType> rowListItem = StringHelper.getInstance().getAllDeviceTypeList(getContext());
                                deviceTypeLayout = new GridLayoutManager(deviceTypeView.getContext(), 5);
                                RecyclerView rView = (RecyclerView) deviceTypeView.findViewById(R.id.device_type_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(deviceTypeLayout);

                                DeviceTypeRecyclerViewAdapter drcAdapter = new DeviceTypeRecyclerViewAdapter(deviceTypeView.getContext(), rowListItem);
                                rView.setAdapter(drcAdapter);
                            }
                        });

                        binding.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same binding sequence as in the detail dialog: hide the icon,
                                // show the spinner, register the receiver and arm the timeout,
                                // then send.
                                bindingIcon.setVisibility(View.INVISIBLE);
                                avLoadingIndicatorView.show();
                                startTime();
                                try {
                                    BroadcastService.getInstance().sendMessage(getContext(), bindingMessage);
                                } catch (Exception e) {
                                    if (getContext() != null) {
                                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.broadcast_service_not_running), getContext());
                                    }
                                }
                            }
                        });

                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView,
                                        inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                ListView customListView = (ListView) addDeviceLocationListView.findViewById(R.id.location_list_view);
                                List<Location> allLocationList = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), allLocationList);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new LocationListClickHandler());
                            }
                        });

                        roomIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                addDeviceRoomListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.add_device_room_list_dialog);
                                addDeviceRoomListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceRoomListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView = (ListView) addDeviceRoomListView.findViewById(R.id.room_list_view);
                                List<Room> allRoomList = roomDataSource.getRoomLocationId(StringValuesHelper.getInstance().deviceLocationId);
                                RoomListAdapter myListAdapter = new RoomListAdapter(addDeviceRoomListView.getContext(), allRoomList);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new RoomListClickHandler());
                            }
                        });

                        deviceDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StringValuesHelper.getInstance().deviceTypeId != 6 && StringValuesHelper.getInstance().deviceTypeId != 7 &&
                                        StringValuesHelper.getInstance().deviceTypeId != 8 && StringValuesHelper.getInstance().deviceTypeId != 9 &&
                                        StringValuesHelper.getInstance().deviceTypeId != 10) {
                                    // The binding path here also requires the location name. The
                                    // binding id must be free in the chosen location; a
                                    // non-numeric id, or any other failure, lands in the catch and
                                    // shows the missing-fields message.
                                    if (!deviceNameEditText.getText().toString().isEmpty() && !bindingId.getText().toString().isEmpty()
                                            && !roomNameTextView.getText().toString().equals("") && !locationNameTextView.getText().toString().equals("")) {
                                        try {
                                            if (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {

                                                deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                        StringValuesHelper.getInstance().deviceTypeIconName, String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                                        String.valueOf(StringValuesHelper.getInstance().deviceRoomId), bindingId.getText().toString(), String.valueOf(StringValuesHelper.getInstance().favorite),
                                                        StringValuesHelper.getInstance().deviceTypeId, String.valueOf(StringValuesHelper.getInstance().relay)));

                                                // getLastDeviceId is read right after the insert to
                                                // get the new row's id. A favourite card is added
                                                // only when the device is in the default location
                                                // and the favourite is on; its last argument is
                                                // false for types 1, 11 and 12.
                                                List<Device> device = deviceDataSource.getLastDeviceId();

                                                if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))
                                                        && StringValuesHelper.getInstance().favorite) {
                                                    if (device.get(0).getDeviceType() != 1 && device.get(0).getDeviceType() != 11
                                                            && device.get(0).getDeviceType() != 12) {
                                                        StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(device.get(0).getId(), device.get(0).getIconName(), device.get(0).getName(),
                                                                roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName(), "On", Color.WHITE, true));
                                                        StringHelper.getInstance().favoriteDeviceCardIdList.add(device.get(0).getId());
                                                    } else {
                                                        StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(device.get(0).getId(), device.get(0).getIconName(), device.get(0).getName(),
                                                                roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName(), "On", Color.WHITE, false));
                                                        StringHelper.getInstance().favoriteDeviceCardIdList.add(device.get(0).getId());
                                                    }
                                                }

                                                StaticValuesHelper.getInstance().updateFlag = true;

                                                // For each favourite scene in the device's location,
                                                // one state row is added with selected "false" and
                                                // state "on", so the device appears in those scenes
                                                // unselected. Type 4 gets the extra defaults; type 2
                                                // and every other type get empty strings in the same
                                                // places.
                                                List<Device> lastDeviceIdList = deviceDataSource.getLastDeviceId();
                                                List<Scene> sceneList = sceneDataSource.getAllFavoriteScenesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));
                                                for (int i = 0; i < sceneList.size(); i++) {
                                                    if (StringValuesHelper.getInstance().deviceTypeId == 2) {
                                                        deviceStateDataSource.addDeviceState(new DeviceState(lastDeviceIdList.get(0).getId(), sceneList.get(i).getId(), "false", "on", "", "", "", "", "", "", "", "", "", "", ""));
                                                    } else if (StringValuesHelper.getInstance().deviceTypeId == 4) {
                                                        deviceStateDataSource.addDeviceState(new DeviceState(lastDeviceIdList.get(0).getId(), sceneList.get(i).getId(), "false", "on", "1", "0", "0", "1",
                                                                "0", null, "5", "", "", "", ""));
                                                    } else {
                                                        deviceStateDataSource.addDeviceState(new DeviceState(lastDeviceIdList.get(0).getId(), sceneList.get(i).getId(), "false", "on", "",
                                                                "", "", "", "", "", "", "", "", "", ""));
                                                    }
                                                }

                                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                                newDeviceDialog.dismiss();
                                                allDeviceList = deviceDataSource.getAllDevices();
                                                DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                                deviceListView.setAdapter(myListAdapter);
                                            } else {
                                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.exists_id), getContext());
                                            }
                                        } catch (Exception e) {
                                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                        }
                                    } else {
                                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                    }
                                } else if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")) {

                                    deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                            StringValuesHelper.getInstance().deviceTypeIconName, String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                            String.valueOf(StringValuesHelper.getInstance().deviceRoomId), bindingId.getText().toString(), String.valueOf(StringValuesHelper.getInstance().favorite),
                                            StringValuesHelper.getInstance().deviceTypeId, String.valueOf(StringValuesHelper.getInstance().relay)));

                                    List<Device> lastDeviceIdList = deviceDataSource.getLastDeviceId();
                                    List<Scene> sceneList = sceneDataSource.getAllFavoriteScenesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));
                                    for (int i = 0; i < sceneList.size(); i++) {
                                        if (StringValuesHelper.getInstance().deviceTypeId == 2) {
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDeviceIdList.get(0).getId(), sceneList.get(i).getId(), "false", "on", "", "", "", "", "", "", "", "", "", "", ""));
                                        } else if (StringValuesHelper.getInstance().deviceTypeId == 4) {
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDeviceIdList.get(0).getId(), sceneList.get(i).getId(), "false", "on", "1", "0", "0", "1",
                                                    "0", null, "5", "", "", "", ""));
                                        } else {
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDeviceIdList.get(0).getId(), sceneList.get(i).getId(), "false", "on", "",
                                                    "", "", "", "", "", "", "", "", "", ""));
                                        }
                                    }
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newDeviceDialog.dismiss();
                                    List<Device> deviceList = deviceDataSource.getAllDevices();

                                    DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), deviceList);
                                    deviceListView.setAdapter(myListAdapter);

                                } else {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                }
                            }
                        });

                        deviceCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Cancelling a new device releases a typed binding id only
                                    // when it is free in the location, which means it was bound
                                    // but not saved. Parsing and broadcast errors are ignored.
                                    if (!bindingId.getText().toString().isEmpty()) {
                                        if (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                            BroadcastService.getInstance().deleteDevice(getContext(), bindingId.getText().toString());
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                newDeviceDialog.dismiss();
                            }
                        });
                    }
                });

                deviceListCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceDialog.dismiss();
                    }
                });
            }
        });

        scenesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sceneView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.scene_list_dialog);
                sceneDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                sceneDialog.setCanceledOnTouchOutside(false);
                sceneDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ListView sceneListView = (ListView) sceneView.findViewById(R.id.scene_list_view);
                allSceneList = sceneDataSource.getAllScenes();

                SceneListAdapter myListAdapter = new SceneListAdapter(sceneView.getContext(), allSceneList);
                sceneListView.setAdapter(myListAdapter);
                // The scene detail handler is always attached. It indexes getAllScenes by
                // position, in the same order this adapter is built from.
                sceneListView.setOnItemClickListener(new SceneDetailListClickHandler());

                newSceneButton = (Button) sceneView.findViewById(R.id.new_room_button);
                cancelButton = (Button) sceneView.findViewById(R.id.cancel_button);

                newSceneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Set to -1 so that no earlier scene's id is left in the shared sceneId
                        // while a new scene is edited.
                        StringValuesHelper.getInstance().sceneId = -1;

                        List<String> deviceIdList = StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList);
                        deviceIdList.clear();
                        StringHelper.getInstance().deviceStateList.clear();
                        StringHelper.getInstance().deviceCardList.clear();
                        StringHelper.getInstance().deviceList.clear();

                        sceneDetailView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneView.getContext(), sceneView, inflater, R.layout.scene_detail_dialog);
                        sceneDetailDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        sceneDetailDialog.setCanceledOnTouchOutside(false);
                        sceneDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // A new scene starts in location 1, and its candidate devices are that
                        // location's devices.
                        StringValuesHelper.getInstance().deviceLocationId = 1;
                        deviceList = deviceDataSource.getAllDevicesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));
                        sceneDeviceGridLayout = new GridLayoutManager(sceneDetailView.getContext(), 2, GridLayoutManager.HORIZONTAL, false);
                        sceneDeviceRecyclerView = (RecyclerView) sceneDetailView.findViewById(R.id.device_recycler_view);
                        sceneDeviceRecyclerView.setHasFixedSize(true);
                        sceneDeviceRecyclerView.setLayoutManager(sceneDeviceGridLayout);

                        // One card per device, all with status "Off" on white, using the same type
                        // rule for the last argument as the detail dialog. roomList.get(0) assumes
                        // each device's room row exists.
                        for (int i = 0; i < deviceList.size(); i++) {
                            final List<Room> roomList = roomDataSource.getRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
                            if (deviceList.get(i).getDeviceType() != 1 && deviceList.get(i).getDeviceType() != 3 && deviceList.get(i).getDeviceType() != 6 &&
                                    deviceList.get(i).getDeviceType() != 7 && deviceList.get(i).getDeviceType() != 8 && deviceList.get(i).getDeviceType() != 9 &&
                                    deviceList.get(i).getDeviceType() != 10 && deviceList.get(i).getDeviceType() != 11 && deviceList.get(i).getDeviceType() != 12) {
                                StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(), deviceList.get(i).getIconName(), deviceList.get(i).getName(), roomList.get(0).getName(), "Off", Color.WHITE, true));
                            } else {
                                StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(), deviceList.get(i).getIconName(), deviceList.get(i).getName(), roomList.get(0).getName(), "Off", Color.WHITE, false));
                            }
                        }

                        // States are built in the same order as the cards, so card i and state i
                        // describe the same device. Scene id 1 is placed in each state for now;
                        // saving replaces it with the new scene's id.
                        for (int j = 0; j < deviceList.size(); j++) {
                            if (deviceList.get(j).getDeviceType() == 2) {
                                StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(j).getId(), 1, "false", "on", "", "", "", "", "", "", "", "", "", "", ""));
                            } else if (deviceList.get(j).getDeviceType() == 4) {
                                StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(j).getId(), 1, "false", "on", "1", "0", "0", "1",
                                        "0", null, "5", "", "", "", ""));
                            } else {
                                StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(j).getId(), 1, "false", "on", "", "", "", "", "", "", "", "", "", "", ""));
                            }
                        }

                        StringValuesHelper.getInstance().recyclerView = "New Scene";

                        sceneDoneButton = (Button) sceneDetailView.findViewById(R.id.done_button);
                        sceneCancelButton = (Button) sceneDetailView.findViewById(R.id.cancel_button);
                        sceneIconLayout = (LinearLayout) sceneDetailView.findViewById(R.id.scene_icon_layout);
                        sceneIconImageView = (ImageView) sceneDetailView.findViewById(R.id.scene_type_image_view);
                        sceneNameTextView = (TextView) sceneDetailView.findViewById(R.id.scene_name_text_view);
                        addRemoveDeviceCardView = (CardView) sceneDetailView.findViewById(R.id.add_devices_card_view);
                        sceneFavorite = (SwitchButton) sceneDetailView.findViewById(R.id.favorite_switch_button);
                        sceneRemoveCardView = (CardView) sceneDetailView.findViewById(R.id.scene_remove_card_view);
                        sceneDeviceLayout = (RelativeLayout) sceneDetailView.findViewById(R.id.scene_device_layout);
                        sceneDetailTextView = (TextView) sceneDetailView.findViewById(R.id.scene_detail_text_view);
                        locationIdCardView = (CardView) sceneDetailView.findViewById(R.id.location_id_card_view);
                        locationNameTextView = (TextView) sceneDetailView.findViewById(R.id.location_name_text_view);
                        chooseLocation = (TextView) sceneDetailView.findViewById(R.id.choose_location);

                        // Defaults: home icon, favourite on, remove card hidden, device strip
                        // hidden, and the choose-location prompt shown.
                        StringValuesHelper.getInstance().sceneTypeIconName = R.drawable.home;
                        StringValuesHelper.getInstance().sceneFavorite = true;
                        sceneFavorite.setChecked(true);
                        sceneFavoriteSwitchButtonAction(sceneFavorite);
                        sceneRemoveCardView.setVisibility(View.GONE);
                        sceneDeviceLayout.setVisibility(View.GONE);
                        sceneDetailTextView.setText(getResources().getString(R.string.new_scene));
                        chooseLocation.setText(getResources().getString(R.string.choose_location));

                        sceneIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sceneTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.scene_type_dialog);
                                sceneTypeDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                                List<SceneType> rowListItem = StringHelper.getInstance().getAllSceneTypeList();
                                sceneTypeLayout = new GridLayoutManager(sceneTypeView.getContext(), 2);
                                RecyclerView rView = (RecyclerView) sceneTypeView.findViewById(R.id.scene_type_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(sceneTypeLayout);

                                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.device_type_spacing);
                                rView.addItemDecoration(new SpacesItemDecorationHelper(spacingInPixels));

                                SceneTypeRecyclerViewAdapter drcAdapter = new SceneTypeRecyclerViewAdapter(sceneTypeView.getContext(), rowListItem);
                                rView.setAdapter(drcAdapter);
                            }
                        });

                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView = (ListView) addDeviceLocationListView.findViewById(R.id.location_list_view);
                                List<Location> allLocationList = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), allLocationList);
                                customListView.setAdapter(myListAdapter);
                                // Picking a location is handled by
                                // SceneDetailLocationListClickHandler, which is not part of this
                                // fragment.
                                customListView.setOnItemClickListener(new SceneDetailLocationListClickHandler());
                            }
                        });

                        addRemoveDeviceCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addRemoveDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.scene_add_remove_device_dialog);
                                addRemoveDeviceDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addRemoveDeviceDialog.setCanceledOnTouchOutside(false);
                                addRemoveDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                addRemoveDeviceDoneButton = (Button) addRemoveDeviceView.findViewById(R.id.done_button);
                                addRemoveDeviceCancelButton = (Button) addRemoveDeviceView.findViewById(R.id.cancel_button);
                                addAllDeviceButton = (Button) addRemoveDeviceView.findViewById(R.id.add_all_button);

                                GridLayoutManager deviceLayout = new GridLayoutManager(addRemoveDeviceView.getContext(), getResources().getInteger(R.integer.favorite_device_type_column));
                                final RecyclerView rView = (RecyclerView) addRemoveDeviceView.findViewById(R.id.add_remove_device_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(deviceLayout);

                                // The candidate devices are re-read from the current shared
                                // location each time the picker opens, and the add-all loop is
                                // bounded by this list's size.
                                deviceList = deviceDataSource.getAllDevicesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));
                                StringValuesHelper.getInstance().recyclerView = "Add Devices";

                                final DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(addRemoveDeviceView.getContext(), deviceList);
                                rView.setAdapter(drcAdapter);

                                addAllDeviceButton.setOnClickListener(new View.OnClickListener() {
                                    Boolean flag = false;

                                    @Override
                                    public void onClick(View view) {
                                        if (!flag) {
                                            for (int i = 0; i < deviceList.size(); i++) {
                                                DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                                StringHelper.getInstance().deviceCardList.get(i).setStatus("On");
                                                // The add-all toggle works as in the scene detail
                                                // picker. Only rows that are laid out get their icon
                                                // changed; the status and selected flag change at
                                                // every index.
                                                StringHelper.getInstance().deviceStateList.get(i).setSelected("true");
                                                if (viewHolder != null) {
                                                    viewHolder.selected.setImageResource(R.drawable.check_circle);
                                                }
                                                addAllDeviceButton.setText(getResources().getString(R.string.remove_all));
                                                flag = true;
                                            }
                                        } else {
                                            for (int i = 0; i < deviceList.size(); i++) {
                                                DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                                StringHelper.getInstance().deviceCardList.get(i).setStatus("Off");
                                                StringHelper.getInstance().deviceStateList.get(i).setSelected("false");
                                                if (viewHolder != null) {
                                                    viewHolder.selected.setImageResource(R.drawable.circle);
                                                }
                                                addAllDeviceButton.setText(getResources().getString(R.string.add_all));
                                                flag = false;
                                            }
                                        }
                                    }
                                });

                                addRemoveDeviceDoneButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Done rebuilds the shared device list from the card ids
                                        // and resets the mode to "New Scene". Cancel and the back
                                        // key also reset it.
                                        StringHelper.getInstance().deviceList = deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));
                                        StringValuesHelper.getInstance().recyclerView = "New Scene";
                                        if (StringHelper.getInstance().isDeviceCardSelected(StringHelper.getInstance().deviceCardList)) {
                                            sceneDeviceLayout.setVisibility(View.VISIBLE);
                                        }

                                        DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(sceneDetailView.getContext(), StringHelper.getInstance().deviceList);
                                        drcAdapter.notifyDataSetChanged();
                                        sceneDeviceRecyclerView.setAdapter(drcAdapter);
                                        addRemoveDeviceDialog.dismiss();
                                    }
                                });
                                addRemoveDeviceCancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StringValuesHelper.getInstance().recyclerView = "New Scene";
                                        addRemoveDeviceDialog.dismiss();
                                    }
                                });

                                addRemoveDeviceDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            StringValuesHelper.getInstance().recyclerView = "New Scene";
                                            addRemoveDeviceDialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                            }
                        });

                        sceneDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sceneNameTextView.getText().toString().isEmpty()) {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                } else {
                                    // The scene is inserted first, and getLastSceneId then
                                    // supplies the id for every state. All shared states are
                                    // inserted, selected or not: three devices give three rows,
                                    // with selected "true" only on the ones chosen.
                                    sceneDataSource.addScene(new Scene(WordUtils.capitalize(sceneNameTextView.getText().toString().trim()),
                                            StringValuesHelper.getInstance().sceneTypeIconName, String.valueOf(StringValuesHelper.getInstance().sceneFavorite),
                                            String.valueOf(StringValuesHelper.getInstance().deviceLocationId)));

                                    List<Scene> lastSceneList = sceneDataSource.getLastSceneId();
                                    Log.e("lastSceneId", lastSceneList.get(0).getName());
                                    for (int i = 0; i < StringHelper.getInstance().deviceStateList.size(); i++) {
                                        StringHelper.getInstance().deviceStateList.get(i).setSceneId(lastSceneList.get(0).getId());
                                        Log.e("deviceStateList", String.valueOf(StringHelper.getInstance().deviceStateList.get(i).getState()));
                                        deviceStateDataSource.addDeviceState(StringHelper.getInstance().deviceStateList.get(i));
                                    }
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());

                                    sceneDetailDialog.dismiss();
                                    allSceneList = sceneDataSource.getAllScenes();
                                    SceneListAdapter myListAdapter = new SceneListAdapter(sceneView.getContext(), allSceneList);
                                    sceneListView.setAdapter(myListAdapter);
                                }
                            }
                        });

                        sceneCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sceneDetailDialog.dismiss();
                            }
                        });
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sceneDialog.dismiss();
                    }
                });
            }
        });

        CardView wallpaper = (CardView) rootView.findViewById(R.id.wallpaper_card_view);
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the system image picker on external images. The result comes back to
                // onActivityResult under IMAGE_PICKER_CODE.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, IMAGE_PICKER_CODE);
            }
        });

        // Info Button
        CardView info = (CardView) rootView.findViewById(R.id.info_card_view);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info dialog comes from the same factory. Outside taps do not close it, and
                // no listeners are added here.
                StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.info_dialog);
                Dialog infoDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                infoDialog.setCanceledOnTouchOutside(false);
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
        return rootView;
    }

    /**
     * Copies the switch state into the shared relay flag on every change. Done reads that flag, so
     * it must be attached to the dialog's current switch.
     */
    public void relaySwitchButtonAction(SwitchButton relay) {
        final Boolean[] check = {false};
        relay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (relay.isChecked()) {
                    check[0] = true;
                    StringValuesHelper.getInstance().relay = true;
                } else {
                    check[0] = false;
                    StringValuesHelper.getInstance().relay = false;
                }
            }
        });
    }

    /**
     * Same pattern for the device favourite flag, which Done and the new-device save read.
     */
    public void favoriteSwitchButtonAction(SwitchButton favorite) {
        final Boolean[] check = {true};
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (favorite.isChecked()) {
                    check[0] = true;
                    Log.e("fcv", String.valueOf(check[0]));
                    StringValuesHelper.getInstance().favorite = true;
                } else {
                    check[0] = false;
                    Log.e("fcv", String.valueOf(check[0]));
                    StringValuesHelper.getInstance().favorite = false;
                }
            }
        });
    }

    /**
     * Same pattern for the scene favourite flag, which both scene Done handlers save.
     */
    public void sceneFavoriteSwitchButtonAction(SwitchButton favorite) {
        final Boolean[] check = {true};
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (favorite.isChecked()) {
                    check[0] = true;
                    Log.e("fcv", String.valueOf(check[0]));
                    StringValuesHelper.getInstance().sceneFavorite = true;
                } else {
                    check[0] = false;
                    Log.e("fcv", String.valueOf(check[0]));
                    StringValuesHelper.getInstance().sceneFavorite = false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case IMAGE_PICKER_CODE:
                // On success, the picked image is saved through ImageHelper. Errors are printed
                // and otherwise ignored.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bitmap selectedImage = ImagePicker.getImageFromResult(getContext(), resultCode, imageReturnedIntent);
                        ImageHelper.getInstance().saveImage(selectedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for any result under this request code, including a cancelled pick. The
                // stored image is read back and shown, so the wallpaper always matches what is
                // saved. The static ImageView is updated, not the card named wallpaper in
                // onCreateView.
                Bitmap bitmap = ImageHelper.getInstance().readImage(getContext());
                StringValuesHelper.getInstance().wallpaper = bitmap;
                wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);
                break;
        }
    }

    /**
     * The start, resume, pause and stop overrides only log and call super.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("Scenes", "onStart of Fragment");
    }

    @Override
    public void onResume() {
        Log.e("Scenes", "onResume of Fragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("Scenes", "OnPause of Fragment");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("Scenes", "onStop of Fragment");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A binding wait still running when the screen goes ends here: its timeout is dropped and
        // its receiver released.
        mHandler.removeCallbacks(mUpdateTimeTask);
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        // Logs the teardown once the timeout and receiver have been released.
        Log.d("Settings", "Fragment.onDestroyView() has been called.");
    }
}
