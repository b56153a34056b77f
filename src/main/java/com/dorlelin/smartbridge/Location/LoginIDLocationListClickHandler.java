/*
 * Fills the login form from a stored location: its password and server id go into the input
 * fields, the picker dialog closes and the location's row id is kept in LoginActivity.
 */
package com.dorlelin.smartbridge.Location;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartbridge.LoginActivity;

import java.util.List;

public class LoginIDLocationListClickHandler implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        List<Location> locations = LoginActivity.locationDataSource.getAllLocations();
        Location location = locations.get(position); // Lokasyonu belirliyoruz
        
        LoginActivity.mPasswordView.setText(location.getPassword());
        LoginActivity.mIdView.setText(location.getServerId());
        LoginActivity.idDialog.dismiss();
        LoginActivity.locationId = location.getId();
    }
}
