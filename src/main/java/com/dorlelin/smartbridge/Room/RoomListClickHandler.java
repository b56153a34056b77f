package com.dorlelin.smartbridge.Room;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartbridge.Fragment.SettingsFragment;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;

import java.util.List;

/**
 * Room picker of the device dialog: the rows are the rooms of the chosen location, in the order
 * getRoomLocationId returns them.
 */
public class RoomListClickHandler implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Room> rooms = SettingsFragment.roomDataSource.getRoomLocationId(StringValuesHelper.getInstance().deviceLocationId);
        Room room = rooms.get(position);

        SettingsFragment.roomNameTextView.setText(room.getName());
        StringValuesHelper.getInstance().deviceRoomId = room.getId();
        SettingsFragment.addDeviceRoomListDialog.dismiss();
    }
}
