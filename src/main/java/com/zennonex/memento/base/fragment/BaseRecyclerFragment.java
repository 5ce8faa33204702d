/*
 * Abstract base fragment that serves as item-click listener, presenter-driven list view and
 * refresh-layout load listener for one model type, declaring no members itself.
 */
package com.zennonex.memento.base.fragment;

import com.zennonex.memento.base.adapter.BaseRecyclerAdapter.OnItemClickListener;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;
import com.zennonex.memento.widget.SuperRefreshLayout;

public abstract class BaseRecyclerFragment<Presenter extends ListPresenter, Model> extends BaseFragment implements OnItemClickListener, ListView<Presenter, Model>, SuperRefreshLayout.LoadListener {
}
