/*
 * Switches the scene-editing screen to the tapped location: it resets the chosen room, clears the
 * three shared device lists in StringHelper and refills them from that location's stored devices.
 * Each device yields one card labelled with its room name and one default state. deviceList is
 * then reloaded from the card ids, so all three lists cover the same devices. Finally the scene
 * device views are emptied, their layout is hidden and the dialog closes.
 */
package com.dorlelin.smartbridge.Location;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceCard;
import com.dorlelin.smartbridge.DeviceState.DeviceState;
import com.dorlelin.smartbridge.Fragment.SettingsFragment;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;
import com.dorlelin.smartbridge.Room.Room;

import java.util.List;

public class SceneDetailLocationListClickHandler implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        List<Location> locations = SettingsFragment.locationDataSource.getAllLocations();
        Location location = locations.get(position); // Lokasyonu belirliyoruz
        SettingsFragment.locationNameTextView.setText(location.getName());
        StringValuesHelper.getInstance().deviceLocationId = location.getId();
        StringValuesHelper.getInstance().deviceRoomId = -1;
        // The lists are cleared first so devices of the previously chosen location do not stay
        // behind.
        StringHelper.getInstance().deviceStateList.clear();
        StringHelper.getInstance().deviceCardList.clear();
        StringHelper.getInstance().deviceList.clear();

        List<Device> deviceList = SettingsFragment.deviceDataSource.getAllDevicesLocation(String.valueOf(location.getId()));
        for(int i=0;i<deviceList.size();i++){
            // roomList.get(0) below needs each device's room id to be numeric and to match a
            // stored room.
            List<Room> roomList = SettingsFragment.roomDataSource.getRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
            // Example: a type 4 or type 5 device gets a card whose last flag is true, while types
            // 1, 3 and 6 to 12 get false.
            if(deviceList.get(i).getDeviceType() != 1 && deviceList.get(i).getDeviceType() != 3 &&
                    deviceList.get(i).getDeviceType() != 6 && deviceList.get(i).getDeviceType() != 7 &&
                    deviceList.get(i).getDeviceType() != 8 &&
                    deviceList.get(i).getDeviceType() != 9 && deviceList.get(i).getDeviceType() != 10 &&
                    deviceList.get(i).getDeviceType() != 11 && deviceList.get(i).getDeviceType() != 12)
            {
                StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(),deviceList.get(i).getIconName(),deviceList.get(i).getName(),roomList.get(0).getName(),"Off",Color.WHITE,true));
            }else {
                StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(),deviceList.get(i).getIconName(),deviceList.get(i).getName(),roomList.get(0).getName(),"Off",Color.WHITE,false));

            }
        }
        for(int i=0;i<deviceList.size();i++){

            // Type 4 gets its own preset values; type 2 and every other type get the same default
            // state.
            if(deviceList.get(i).getDeviceType() == 2){
                StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),1,"false","on","","","","","","","","","","","")); // type2 aktif/pasif cihaz
            }else if(deviceList.get(i).getDeviceType() == 4){
                StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),1,"false","on","1","0","0","1","0",null,"5","","","","")); // type4 dim cihaz
            }else {
                StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),1,"false","on","","","","","","","","","","","")); // type1, 3 ve default cihazlar

            }

        }
        // Reloaded using the ids collected from the cards just built.
        StringHelper.getInstance().deviceList = SettingsFragment.deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));

        SettingsFragment.sceneDeviceRecyclerView.removeAllViews();
        SettingsFragment.sceneDeviceLayout.setVisibility(View.GONE);
        SettingsFragment.addDeviceLocationListDialog.dismiss();
    }
}
