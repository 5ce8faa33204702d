/*
 * Forwards each adapter item click, with its view, position and item id, to the onItemClick method
 * of the ExportHeaderView passed to create.
 */
package com.zennonex.memento.view.export;

import android.view.View;

import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;

final class HeaderItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    private final ExportHeaderView view;

    private HeaderItemClickListener(ExportHeaderView view) {
        this.view = view;
    }

    public static BaseRecyclerAdapter.OnItemClickListener create(ExportHeaderView view) {
        return new HeaderItemClickListener(view);
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // this.view is the header, while the parameter view is the clicked row.
        this.view.onItemClick(view, position, itemId);
    }
}
