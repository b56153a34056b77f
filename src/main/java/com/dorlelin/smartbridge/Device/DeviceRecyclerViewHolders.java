/*
 * A list-row holder that finds its views once and handles taps on the row. Each tap first reports
 * the row's position to the listener, then toggles shared data held by StringHelper, depending on
 * the screen name in StringValuesHelper.recyclerView. In "Add Devices" it flips the card's
 * "On"/"Off" status and the matching selected flag, and swaps the check icon. In "New Scene" or
 * "Scene Detail" it flips the device's "on"/"off" state, repaints the card and saves both the
 * state and the card's look by device id.
 */
package com.dorlelin.smartbridge.Device;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;
import com.dorlelin.smartbridge.R;

public class DeviceRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Public so the adapter can bind each row's data into them; all are looked up once in the
     * constructor.
     */
    public ImageView devicePhoto, selected;
    public TextView deviceName, roomName, status;
    public CardView cardView;
    /**
     * Taken from the row view; used for string resources and for StringHelper's device type list.
     */
    Context context;
    private DeviceOnItemClickListener listener;

    public DeviceRecyclerViewHolders(View itemView, DeviceOnItemClickListener listener) {
        super(itemView);

        // The whole row is the tap target, so every tap comes to onClick below.
        itemView.setOnClickListener(this);

        devicePhoto = itemView.findViewById(R.id.device_photo);
        deviceName = itemView.findViewById(R.id.device_name);
        roomName = itemView.findViewById(R.id.room_name);
        status = itemView.findViewById(R.id.status);
        cardView = itemView.findViewById(R.id.device_card_view);
        selected = itemView.findViewById(R.id.check_image_view);

        context = itemView.getContext();

        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before any toggling, so it sees the data as it was before this tap.
        listener.onItemClicked(getPosition());

        // Any other screen name makes a tap only notify the listener.
        if (StringValuesHelper.getInstance().recyclerView.equals("Add Devices")) {
            // The same position indexes deviceCardList and deviceStateList, so both lists must
            // match the adapter's rows in order and length; for example "Off" becomes "On" with
            // selected "true".
            if (StringHelper.getInstance().deviceCardList.get(getPosition()).getStatus().equals("Off")) {
                StringHelper.getInstance().deviceCardList.get(getPosition()).setStatus("On");
                StringHelper.getInstance().deviceStateList.get(getPosition()).setSelected("true");
                selected.setImageResource(R.drawable.check_circle);
            } else {
                StringHelper.getInstance().deviceCardList.get(getPosition()).setStatus("Off");
                StringHelper.getInstance().deviceStateList.get(getPosition()).setSelected("false");
                selected.setImageResource(R.drawable.circle);
            }

        } else if (StringValuesHelper.getInstance().recyclerView.equals("New Scene") || StringValuesHelper.getInstance().recyclerView.equals("Scene Detail")) {

            // In scene screens the position indexes deviceList instead.
            Device device = StringHelper.getInstance().deviceList.get(getPosition());

            // Device types 11 and 12 have no on/off state to toggle
            if (device.getDeviceType() == 11 || device.getDeviceType() == 12) {
                // For these types the status text is hidden and nothing is toggled or saved.
                status.setVisibility(View.INVISIBLE);
                return;
            }

            // Here the state comes from lowercase "on"/"off" in the list built by
            // deviceStateIdList and selectedDeviceStateList, again indexed by position; any other
            // value leaves the row unchanged.
            if (StringHelper.getInstance().selectedDeviceStateList(StringHelper.getInstance().deviceStateIdList(StringHelper.getInstance().deviceStateList)).get(getPosition()).getState().equals("off")) {
                // A white card with the normal icon shows the device as on.
                cardView.setCardBackgroundColor(Color.WHITE);

                devicePhoto.setImageResource(device.getIconName());

                status.setText(context.getResources().getString(R.string.on));

                // The state is saved before the card look, both keyed by device id, not by
                // position.
                StringHelper.getInstance().setStateDeviceState(device.getId(), "on");

                StringHelper.getInstance().setCardPhotoStatusDeviceCard(device.getId(), Color.WHITE, device.getIconName(), context);

            } else if (StringHelper.getInstance().selectedDeviceStateList(StringHelper.getInstance().deviceStateIdList(StringHelper.getInstance().deviceStateList)).get(getPosition()).getState().equals("on")) {

                // Grey (200, 200, 200) shows the device as off.
                cardView.setCardBackgroundColor(Color.rgb(200, 200, 200));

                // Stays 0 if no type matches, so the first type's off icon is then used.
                int index = 0;

                for (int i = 0; i < StringHelper.getInstance().getAllDeviceTypeList(context).size(); i++) {
                    // Compares int resource ids, so this finds the type whose on icon is this
                    // device's icon; if several match, the last one wins.
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(i).getIconName() == device.getIconName())
                        index = i;
                }

                devicePhoto.setImageResource(StringHelper.getInstance().getAllDeviceTypeList(context).get(index).getOffIconName());

                status.setText(context.getResources().getString(R.string.off));

                StringHelper.getInstance().setStateDeviceState(device.getId(), "off");

                // Persists the grey background and off-icon, like the "on" branch does.
                StringHelper.getInstance().setCardPhotoStatusDeviceCard(device.getId(), Color.rgb(200, 200, 200),
                        StringHelper.getInstance().getAllDeviceTypeList(context).get(index).getOffIconName(), context);
            }
        }
    }
}
