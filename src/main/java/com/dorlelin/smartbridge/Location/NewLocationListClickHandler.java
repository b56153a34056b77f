/*
 * Shows the tapped location's name, stores its row id in StringValuesHelper and resets the room to
 * -1 before closing the add-device location dialog.
 */
package com.dorlelin.smartbridge.Location;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartbridge.Fragment.SettingsFragment;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;

import java.util.List;

public class NewLocationListClickHandler implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Location> locations = SettingsFragment.locationDataSource.getAllLocations();
        // The position must match the order getAllLocations returns, since the list is read again
        // here.
        Location location = locations.get(position); // Lokasyonu belirliyoruz
        SettingsFragment.locationNameTextView.setText(location.getName());
        if(SettingsFragment.roomNameTextView != null){
            SettingsFragment.roomNameTextView.setText("");
        }

        StringValuesHelper.getInstance().deviceLocationId = location.getId();
        StringValuesHelper.getInstance().deviceRoomId = -1;
        SettingsFragment.addDeviceLocationListDialog.dismiss();
    }
}
