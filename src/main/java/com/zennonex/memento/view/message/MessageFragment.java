/*
 * Shows the message list in a smart-refresh recycler fragment that inherits refreshLayout and
 * presenter from its base class. Loading first creates a MessagePresenterImpl, which attaches
 * itself to this view and shows cached messages. Pulling up at the end of the list then asks for
 * further pages through onRefreshRequested.
 */
package com.zennonex.memento.view.message;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Message;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MessageFragment extends BaseSmartRecyclerFragment<MessageContract.MessagePresenter, Message> implements MessageContract.MessageView {

    static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(FragmentRefreshListener.create(this));
    }

    void onRefreshRequested(RefreshLayout refreshLayout) {
        // Ignores a load-more that arrives before a presenter is attached.
        if (presenter != null) {
            presenter.refreshData();
        }
    }

    @Override
    protected void loadData() {
        new MessagePresenterImpl(this).loadCache();
        super.loadData();
    }

    @Override
    protected BaseRecyclerAdapter<Message> createAdapter() {
        return new MessageAdapter(context);
    }

}
