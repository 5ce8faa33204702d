/*
 * RecyclerView decoration that gives every item the same inset, the space value passed in, on all
 * four sides.
 */
package com.zennonex.memento.widget.video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @描述: 间隔装饰
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;


    public SpaceItemDecoration(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Insets of neighbours add up, so adjacent items end up 2 × space apart while outer edges
        // get space once; for example, space 8 gives 16 between items and 8 at the border.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }


}
