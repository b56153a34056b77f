package com.dorlelin.smartbridge.Scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlelin.smartbridge.R;

import java.util.List;

/**
 * ListView rows of scenes, one per item in list order, each showing the scene's name.
 */
public class SceneListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Scene> sceneList;

    public SceneListAdapter(Context context, List<Scene> sceneList) {
        this.inflater = LayoutInflater.from(context);
        this.sceneList = sceneList;
    }

    @Override
    public int getCount() {
        return sceneList.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneList.get(position);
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
        nameTextView.setText(sceneList.get(position).getName());
        return convertView;
    }
}
