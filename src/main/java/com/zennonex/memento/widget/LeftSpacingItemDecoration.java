/*
 * RecyclerView decoration that gives every item the same left inset in pixels and no inset on the
 * other three sides.
 */
package com.zennonex.memento.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LeftSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing;

    public LeftSpacingItemDecoration(int leftSpacing) {
        this.leftSpacing = leftSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same spacing applies to every item, including the first one, so there is also a gap
        // before the first item.
        outRect.left = leftSpacing;
        outRect.right = 0;
        outRect.bottom = 0;
        outRect.top = 0;
    }

}
