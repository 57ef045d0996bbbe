/*
 * Computes each item's offsets from its adapter position and the grid's span count, splitting the
 * spacing across columns so every gap has the same total width.
 */
package com.evvatec.tvapp.util;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: spacing between columns, topSpacing above every row but
 * the first. With includeEdge the outer edges get the same gaps.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final int mTopSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spacing, int topSpacing, boolean includeEdge) {
        mSpacing = spacing;
        mTopSpacing = topSpacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A layout manager that is not a grid counts as one column, so every item is column 0.
        int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int column = position % spanCount;
        if (mIncludeEdge) {
            // Example with spacing 30 and spanCount 3: left is 30, 20, 10 and right is 10, 20, 30
            // across the columns, so each inner gap and each outer edge is 30.
            outRect.left = mSpacing - column * mSpacing / spanCount;
            outRect.right = (column + 1) * mSpacing / spanCount;
            outRect.top = position < spanCount ? mTopSpacing : 0;
            outRect.bottom = mTopSpacing;
        } else {
            // Without edges, spacing 30 over 3 columns gives left 0, 10, 20 and right 20, 10, 0,
            // so inner gaps are 30 and outer edges 0.
            outRect.left = column * mSpacing / spanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
            outRect.top = position >= spanCount ? mTopSpacing : 0;
        }
    }
}
