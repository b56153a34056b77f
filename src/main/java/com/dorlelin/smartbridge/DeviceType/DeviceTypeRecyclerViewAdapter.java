/*
 * Shows one icon per DeviceType, and a tap writes the chosen type into shared state for
 * SettingsFragment's device dialog. The tap stores the icon and the type id in StringValuesHelper
 * and sets SettingsFragment's static icon view. It then swaps the binding controls for the relay
 * ones on relay types and dismisses SettingsFragment.deviceTypeDialog. Those static views must
 * therefore exist while this grid is shown.
 */
package com.dorlelin.smartbridge.DeviceType;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlelin.smartbridge.Fragment.SettingsFragment;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;
import com.dorlelin.smartbridge.R;

import java.util.List;

/**
 * Icon grid of the device type dialog. A tap picks the type (id = position + 1) for the device dialog.
 */
public class DeviceTypeRecyclerViewAdapter extends RecyclerView.Adapter<DeviceTypeRecyclerViewAdapter.DeviceTypeViewHolder> {

    private List<DeviceType> itemList;
    private Context context;

    public DeviceTypeRecyclerViewAdapter(Context context, List<DeviceType> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public DeviceTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and not attached to the parent, since RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.type_item, parent, false);
        return new DeviceTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceTypeViewHolder holder, int position) {
        holder.typeImageView.setImageResource(itemList.get(position).getIconName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class DeviceTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView typeImageView;

        DeviceTypeViewHolder(View itemView) {
            super(itemView);
            typeImageView = itemView.findViewById(R.id.type_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Type ids are 1-based and follow itemList order, so the list must be in type id
            // order: for example, the seventh icon is type 7, a relay.
            int typeId = position + 1;
            StringValuesHelper.getInstance().deviceTypeIconName = itemList.get(position).getIconName();
            StringValuesHelper.getInstance().deviceTypeId = typeId;
            SettingsFragment.deviceIconImageView.setImageResource(itemList.get(position).getIconName());

            // Types 6-10 are the panel's relay channels: relay switch instead of binding.
            if (typeId >= 6 && typeId <= 10) {
                SettingsFragment.binding.setVisibility(View.GONE);
                SettingsFragment.relay.setVisibility(View.VISIBLE);
                SettingsFragment.relaySwitch.setVisibility(View.VISIBLE);
            } else {
                SettingsFragment.binding.setVisibility(View.VISIBLE);
                SettingsFragment.relay.setVisibility(View.GONE);
                SettingsFragment.relaySwitch.setVisibility(View.GONE);
            }
            // The dialog is dismissed last, after all the shared state and views are set.
            SettingsFragment.deviceTypeDialog.dismiss();
        }
    }
}
