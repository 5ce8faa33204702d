/*
 * Adapts the item-click callback to StyleFragment.onSizeItemClick, so the fragment receives
 * size-row clicks apart from colour-row clicks, which reach its own onItemClick; it keeps the
 * fragment reference for its lifetime.
 */
package com.zennonex.memento.view.style;

import android.view.View;

import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;

final class FragmentItemClickForwarder implements BaseRecyclerAdapter.OnItemClickListener {

    private final StyleFragment fragment;

    private FragmentItemClickForwarder(StyleFragment fragment) {
        this.fragment = fragment;
    }

    public static BaseRecyclerAdapter.OnItemClickListener create(StyleFragment fragment) {
        return new FragmentItemClickForwarder(fragment);
    }

    @Override
    public void onItemClick(View itemView, int position, long itemId) {
        fragment.onSizeItemClick(itemView, position, itemId);
    }
}
