/*
 * Puts a fixed pixel margin on all four sides of each RecyclerView item.
 */
package com.dorlelin.smartbridge.Helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Leaves the same space on each side of every grid item.
public class SpacesItemDecorationHelper extends RecyclerView.ItemDecoration {

    /**
     * Pixels applied to every side.
     */
    private int space;

    public SpacesItemDecorationHelper(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own margin, so with space 8 the gap between two items
        // is 16 px, while the outer edges get 8.
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
