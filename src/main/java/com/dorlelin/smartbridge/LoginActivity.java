/*
 * Signs in with a numeric id and password. With no stored locations, the first sign-in saves a
 * "Home" location with that id and password, adds four favourite scenes, stores locationId "1" and
 * opens MainActivity without contacting the server. Otherwise it looks up the saved locations for
 * that id, gives the password and id to the server class, and broadcasts a request. The OkPass
 * receiver waits for the OKPASS reply and, when it is confirmed, stores the chosen location and
 * opens MainActivity. The static fields give code outside this class access to the views, dialog
 * and chosen location.
 */
package com.dorlelin.smartbridge;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlelin.smartbridge.BroadcastService.server;
import com.dorlelin.smartbridge.Helper.StaticValuesHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Location.Location;
import com.dorlelin.smartbridge.Location.LocationDataSource;
import com.dorlelin.smartbridge.Location.LocationListAdapter;
import com.dorlelin.smartbridge.Location.LoginIDLocationListClickHandler;
import com.dorlelin.smartbridge.Scene.Scene;
import com.dorlelin.smartbridge.Scene.SceneDataSource;

import java.util.List;

/**
 * Sign in with a concentrator id and password. The first sign-in creates location 1 and the built-in scenes 1-4.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Public static so code outside the class can reach them; locationId is only read here and
     * stays 0 unless set from outside.
     */
    public static LocationDataSource locationDataSource;
    public static EditText mIdView;
    public static EditText mPasswordView;
    public static Dialog idDialog;
    public static int locationId;

    /**
     * Non-null while a reply is awaited, so repeated taps don't register a second receiver.
     */
    private OkPass okpass;
    /**
     * Kept from signIn so OkPass can pick a location from the same lookup.
     */
    private List<Location> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        server.register(this);

        locationDataSource = new LocationDataSource(this);
        mIdView = (EditText) findViewById(R.id.id_edit_text);
        mPasswordView = (EditText) findViewById(R.id.password_edit_text);
        Button savedLocationsButton = (Button) findViewById(R.id.saved_locations_button);
        Button signInButton = (Button) findViewById(R.id.sign_in_button);

        savedLocationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is built through the shared factory before the dialog is taken from it.
                View idView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(view.getContext(), view, getLayoutInflater(), R.layout.add_device_location_list_dialog);
                idDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                idDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ListView idListView = (ListView) idView.findViewById(R.id.location_list_view);
                idListView.setAdapter(new LocationListAdapter(idView.getContext(), locationDataSource.getAllLocations()));
                // Item taps go to LoginIDLocationListClickHandler.
                idListView.setOnItemClickListener(new LoginIDLocationListClickHandler());
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        String id = mIdView.getText().toString();
        String password = mPasswordView.getText().toString();
        // Both fields are required; an empty one shows a message and stops.
        if (id.isEmpty() || password.isEmpty()) {
            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), this);
            return;
        }
        if (locationDataSource.getAllLocations().isEmpty()) {
            // First run: this becomes location 1, with the built-in favourite scenes 1-4.
            locationDataSource.addLocation(new Location("Home", "", "", "", "", "", "", "", id, password));
            SceneDataSource sceneDataSource = new SceneDataSource(this);
            // The scenes are added in the same order as the icons in
            // StringHelper.getAllSceneTypeList.
            sceneDataSource.addScene(new Scene(getResources().getString(R.string.scene_home), R.drawable.home, "true", "1"));
            sceneDataSource.addScene(new Scene(getResources().getString(R.string.scene_away), R.drawable.away, "true", "1"));
            sceneDataSource.addScene(new Scene(getResources().getString(R.string.scene_night), R.drawable.night, "true", "1"));
            sceneDataSource.addScene(new Scene(getResources().getString(R.string.scene_morning), R.drawable.morning, "true", "1"));
            // Committed synchronously before MainActivity starts; the value matches getDefault's
            // fallback.
            StringHelper.getInstance().setDefault(this, "locationId", "1");
            startMain();
            return;
        }
        locations = locationDataSource.getLocationId(id);
        // No saved location with this id: the password message is shown and the server is never
        // contacted.
        if (locations.isEmpty()) {
            Toast.makeText(this, "Password is uncorrect", Toast.LENGTH_LONG).show();
            return;
        }
        if (okpass == null) {
            okpass = new OkPass();
            registerReceiver(okpass, new IntentFilter("com.dorlelin.server.OKPASS"));
        }
        // The password and id are set before the broadcast; the id must be numeric, or parseInt
        // throws.
        server.setnewPassword(password);
        server.setMyId(Integer.parseInt(id));
        sendBroadcast(new Intent("com.dorlelin.server"));
    }

    /**
     * finish removes this screen, so Back from MainActivity doesn't return to sign-in.
     */
    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private class OkPass extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One-shot: unregistering and clearing the field lets the next sign-in register a new
            // receiver.
            unregisterReceiver(okpass);
            okpass = null;
            // A missing CONFIRM extra counts as a rejection.
            if (intent.getBooleanExtra("CONFIRM", false)) {
                // The picked saved location when it has this id, else the first one that has it.
                int id = locations.get(0).getId();
                for (Location location : locations) {
                    if (location.getId() == locationId) {
                        id = locationId;
                    }
                }
                // Stored before startMain so the next screen reads the chosen location.
                StringHelper.getInstance().setDefault(context, "locationId", String.valueOf(id));
                startMain();
            } else {
                Toast.makeText(context, "Password is uncorrect", Toast.LENGTH_LONG).show();
            }
        }
    }
}
