/*
 * Backs a ListView with Devices. The ArrayAdapter base inflates or reuses list_row and writes the
 * item's toString into name_text_view, and getView then replaces that text with the device name.
 */
package com.dorlelin.smartbridge.Device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlelin.smartbridge.R;

import java.util.List;

/**
 * ListView rows of devices, one per item in list order, each showing its name.
 */
public class DeviceListAdapter extends ArrayAdapter<Device> {

    public DeviceListAdapter(Context context, List<Device> list) {
        super(context, R.layout.list_row, R.id.name_text_view, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The super call does the inflating and view reuse; afterwards only the text is replaced.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.name_text_view)).setText(getItem(position).getName());
        return view;
    }
}
