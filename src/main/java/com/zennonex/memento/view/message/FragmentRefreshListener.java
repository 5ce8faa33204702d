/*
 * Adapts the refresh layout's load-more callback to MessageFragment, so pulling up at the end of
 * the list asks the fragment for more messages through onRefreshRequested.
 */
package com.zennonex.memento.view.message;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

final class FragmentRefreshListener implements OnLoadMoreListener {
    private final MessageFragment fragment;

    private FragmentRefreshListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public static OnLoadMoreListener create(MessageFragment fragment) {
        return new FragmentRefreshListener(fragment);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fragment.onRefreshRequested(refreshLayout);
    }

}
