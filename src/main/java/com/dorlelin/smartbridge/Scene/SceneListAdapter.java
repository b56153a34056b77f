/*
 * The adapter is backed by the list it is given, so a cell position is that scene's index in the
 * list.
 */
package com.dorlelin.smartbridge.Scene;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlelin.smartbridge.R;

import java.util.List;

/**
 * ListView rows of scenes, one per item in list order, each showing its name.
 */
public class SceneListAdapter extends ArrayAdapter<Scene> {

    public SceneListAdapter(Context context, List<Scene> list) {
        super(context, R.layout.list_row, R.id.name_text_view, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter fills name_text_view from toString() when it inflates or reuses the row;
        // the name then overwrites it.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.name_text_view)).setText(getItem(position).getName());
        return view;
    }
}
