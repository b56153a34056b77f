/*
 * Shows the name of the location stored under the "locationId" preference and a grid of that
 * location's rooms. Tapping the name builds a dialog listing every location, and tapping a room
 * swaps RoomsFragment into the fragment container with that room's id. The public static fields
 * expose this fragment's data source, label and dialog to code outside the class.
 * roomGridViewLayout reads the static roomGridView, so onCreateView must assign it before any
 * call.
 */
package com.dorlelin.smartbridge.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartbridge.Helper.StaticValuesHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Location.LocationDataSource;
import com.dorlelin.smartbridge.Location.LocationListAdapter;
import com.dorlelin.smartbridge.Location.RoomLocationListClickHandler;
import com.dorlelin.smartbridge.R;
import com.dorlelin.smartbridge.Room.Room;
import com.dorlelin.smartbridge.Room.RoomDataSource;
import com.dorlelin.smartbridge.Room.RoomListAdapter;

import java.util.List;

/**
 * Rooms of the current location (default "locationId"); a room opens RoomsFragment.
 */
public class RoomMenuFragment extends Fragment {

    /**
     * Public static, so each new view replaces these for all users of the class.
     */
    public static LocationDataSource locationDataSource;
    public static TextView locationTextView;
    public static Dialog locationDialog;

    /**
     * Static so roomGridViewLayout can reach the grid without an instance; it holds the grid of
     * the last created view.
     */
    private static GridView roomGridView;

    public RoomMenuFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_room_menu, container, false);

        locationDataSource = new LocationDataSource(rootView.getContext());
        locationTextView = (TextView) rootView.findViewById(R.id.location_text_view);
        roomGridView = (GridView) rootView.findViewById(R.id.room_grid_view);

        // getDefault returns "1" when nothing is stored, so a fresh install shows location 1;
        // parseInt throws on non-numeric text.
        String locationId = StringHelper.getInstance().getDefault(rootView.getContext(), "locationId");
        // get(0) needs at least one row for that id; an empty result throws.
        locationTextView.setText(locationDataSource.getLocationId(Integer.parseInt(locationId)).get(0).getName());

        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is built through the shared factory first, and the dialog is taken from
                // the same factory only afterwards.
                View locationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.add_device_location_list_dialog);
                locationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                // A transparent window background lets the dialog layout's own shape show instead
                // of the default frame.
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ListView locationListView = (ListView) locationView.findViewById(R.id.location_list_view);
                // One row per location, in the order getAllLocations returns them.
                locationListView.setAdapter(new LocationListAdapter(locationView.getContext(), locationDataSource.getAllLocations()));
                locationListView.setOnItemClickListener(new RoomLocationListClickHandler());
            }
        });

        // Must follow the assignment of roomGridView above, which roomGridViewLayout depends on.
        roomGridViewLayout();
        return rootView;
    }

    /**
     * Calling this again re-reads the stored locationId and replaces both the adapter and the
     * click listener, so the grid follows a changed location.
     */
    public static void roomGridViewLayout() {
        int locationId = Integer.parseInt(StringHelper.getInstance().getDefault(roomGridView.getContext(), "locationId"));
        // The same list backs the adapter and the listener, so a grid position is also an index
        // into roomList.
        final List<Room> roomList = new RoomDataSource(roomGridView.getContext()).getRoomLocationId(locationId);
        roomGridView.setAdapter(new RoomListAdapter(roomGridView.getContext(), roomList));
        roomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle arguments = new Bundle();
                // Example: tapping the third cell gives position 2, so the id of roomList.get(2)
                // is passed on.
                arguments.putInt("roomId", roomList.get(position).getId());
                RoomsFragment roomsFragment = new RoomsFragment();
                // RoomsFragment.onCreateView reads this "roomId" argument; addToBackStack lets
                // Back return to this grid.
                roomsFragment.setArguments(arguments);
                ((FragmentActivity) parent.getContext()).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, roomsFragment).addToBackStack(null).commit();
            }
        });
    }
}
