package com.dorlelin.smartbridge.Device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlelin.smartbridge.R;

import java.util.List;

/**
 * ListView rows of devices, one per item in list order, each showing the device's name.
 */
public class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Device> deviceList;

    public DeviceListAdapter(Context context, List<Device> deviceList) {
        this.inflater = LayoutInflater.from(context);
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row, parent, false);
        }
        TextView nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
        nameTextView.setText(deviceList.get(position).getName());
        return convertView;
    }
}
