/*
 * Gives every RecyclerView item, the last one included, a bottom offset of the given height in
 * pixels and no other offsets.
 */
package com.quateren.logotest.dividers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds a fixed space below each item of a RecyclerView.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeight;

    public VerticalSpaceItemDecoration(int height) {
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so items get no top or side spacing from this decoration.
        outRect.bottom = mHeight;
    }
}
