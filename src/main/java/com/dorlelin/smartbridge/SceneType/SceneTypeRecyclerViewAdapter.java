/*
 * Shows each SceneType's drawable in a type_item cell. A tap stores that drawable id in
 * StringValuesHelper.sceneTypeIconName, puts it on SettingsFragment.sceneIconImageView and
 * dismisses SettingsFragment.sceneTypeDialog. Those static fields are used without checks, so they
 * must point at the open dialogs while the grid is shown.
 */
package com.dorlelin.smartbridge.SceneType;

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
 * Icon grid of the scene type dialog. A tap picks the icon for the scene dialog.
 */
public class SceneTypeRecyclerViewAdapter extends RecyclerView.Adapter<SceneTypeRecyclerViewAdapter.SceneTypeViewHolder> {

    private List<SceneType> itemList;
    private Context context;

    public SceneTypeRecyclerViewAdapter(Context context, List<SceneType> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public SceneTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.type_item, parent, false);
        return new SceneTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SceneTypeViewHolder holder, int position) {
        // Cells are recycled, so every bind sets the image for its own position.
        holder.typeImageView.setImageResource(itemList.get(position).getIconName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The holder is an inner class, so its click can read the adapter's itemList.
     */
    class SceneTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView typeImageView;

        SceneTypeViewHolder(View itemView) {
            super(itemView);
            typeImageView = itemView.findViewById(R.id.type_image_view);
            // The whole cell takes the tap, not only the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so it matches the item the cell shows now
            // and not the one it was created for.
            int iconName = itemList.get(getAdapterPosition()).getIconName();
            StringValuesHelper.getInstance().sceneTypeIconName = iconName;
            SettingsFragment.sceneIconImageView.setImageResource(iconName);
            SettingsFragment.sceneTypeDialog.dismiss();
        }
    }
}
