package com.zennonex.memento.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts vertical spacing above every item, and below an item when includeLastItem is set or the
 * item is the last adapter item.
 */
public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean includeLastItem;

    public LinearSpacingItemDecoration(int spacing, boolean includeLastItem) {
        this.spacing = spacing;
        this.includeLastItem = includeLastItem;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = spacing;
        // The last-item check looks at this view's own adapter position, so only the final item
        // gets bottom spacing.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 || includeLastItem) {
            outRect.bottom = spacing;
        } else {
            outRect.bottom = 0;
        }
    }

    /**
     * Without a LinearLayoutManager the position stays 0, so the check is true only for a one-item
     * adapter. It assumes the adapter is not null.
     */
    private boolean isLastItem(RecyclerView parent) {
        int lastVisiblePosition = 0;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
        }
        return lastVisiblePosition == parent.getAdapter().getItemCount() - 1;
    }
}
