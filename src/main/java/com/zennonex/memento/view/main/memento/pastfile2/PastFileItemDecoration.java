/*
 * Sets item insets for the past-file grid so that date headers sit flush and images get
 * column-specific margins. The adapter is looked up from the RecyclerView on first use and then
 * cached, and each item's isLeft or isRight flag chooses its horizontal insets.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.DeviceUtils;

public class PastFileItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private PastFileAdapter2 adapter;

    public PastFileItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (adapter == null) {
            // Cached on the first call; the cast expects a PastFileAdapter2 to be attached.
            adapter = (PastFileAdapter2) parent.getAdapter();
        }

        if (adapter != null) {
            int position = parent.getChildViewHolder(view).getAdapterPosition();
            PastFile file = adapter.getItem(position);

            // Headers and missing items get zero insets on every side, so they span edge to edge.
            if (file == null || file.getId() < 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                outRect.top = 0;
            } else {
                if (file.isLeft()) {
                    // Left column: a 22dp outer margin and nothing on the inner side, with spacing
                    // above and below.
                    outRect.left = DeviceUtils.dp2px(parent.getContext(), 22.0F);
                    outRect.right = 0;
                    outRect.bottom = spacing;
                    outRect.top = spacing;
                } else if (file.isRight()) {
                    // Right column is pulled left by two thirds of spacing; e.g. spacing 9 gives
                    // -9 + 3 = -6, and spacing 10 gives -7 because 10 / 3 is 3 in integer math.
                    outRect.left = -spacing + spacing / 3;
                    outRect.right = DeviceUtils.dp2px(parent.getContext(), 22.0F);
                    outRect.bottom = spacing;
                    outRect.top = spacing;
                } else {
                    // Middle column: with spacing 9, left is 18 + 3 = 21 and right is 18.
                    outRect.left = spacing * 2 + spacing / 3;
                    outRect.right = spacing * 2;
                    outRect.bottom = spacing;
                    outRect.top = spacing;
                }
            }
        }

    }
}
