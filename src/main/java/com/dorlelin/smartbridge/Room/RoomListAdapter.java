package com.dorlelin.smartbridge.Room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlelin.smartbridge.R;

import java.util.List;

/**
 * ListView rows of rooms, one per item in list order, each showing the room's name.
 */
public class RoomListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Room> roomList;

    public RoomListAdapter(Context context, List<Room> roomList) {
        this.inflater = LayoutInflater.from(context);
        this.roomList = roomList;
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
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
        nameTextView.setText(roomList.get(position).getName());
        return convertView;
    }
}
