package com.dorlelin.smartbridge.Location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlelin.smartbridge.R;

import java.util.List;

/**
 * ListView rows of locations, one per item in list order, each showing the location's name.
 */
public class LocationListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Location> locationList;

    public LocationListAdapter(Context context, List<Location> locationList) {
        this.inflater = LayoutInflater.from(context);
        this.locationList = locationList;
    }

    @Override
    public int getCount() {
        return locationList.size();
    }

    @Override
    public Object getItem(int position) {
        return locationList.get(position);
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
        nameTextView.setText(locationList.get(position).getName());
        return convertView;
    }
}
