/*
 * Day-search tab of the search screen: a pull-to-refresh list of Debris rows drawn by DayAdapter
 * with the keyword highlighted. Queries arrive from the activity through onQuery. Before a
 * presenter exists the keyword is only stored; afterwards it goes to the presenter, a refresh
 * starts and the highlight updates. A long press asks for confirmation, then deletes the row
 * through the presenter and removes it locally. EventBus event 4 reloads the list.
 */
package com.zennonex.memento.view.search.day;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;
import com.zennonex.memento.view.main.memento.days.DayAdapter;
import com.zennonex.memento.view.search.SearchQueryListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索帖子fragment
 */
public class SearchDayFragment extends BaseSmartRecyclerFragment<DaySearchContract.DaySearchView, Debris> implements BaseRecyclerAdapter.OnItemLongClickListener, SearchQueryListener, DaySearchContract.DebrisPresenter {


    /**
     * Assigned only while the presenter is null; it is also the keyword passed to the detail
     * screen on item click.
     */
    private String keyword;

    public static SearchDayFragment newInstance() {
        SearchDayFragment fragment = new SearchDayFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_debris;
    }

    @Override
    protected void initView() {
        super.initView();

        // Registered here and unregistered in onDestroy, so events arrive only between those two
        // points.
        EventBus.getDefault().register(SearchDayFragment.this);
        new DaySearchPresenter(this);
        // Replays through onQuery any keyword that was stored before this point.
        onQuery(keyword);
        ((DayAdapter) adapter).setHighlightKeyword(keyword);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onModelClick(View view, Debris model, int position) {
        PageDayDetailActivity.startWithKeyword(getActivity(), model, keyword, position);
    }

    @Override
    public void onItemLongClick(View v, final int position, long itemId) {
        // Prompts only when an item exists at that position.
        if (((Debris) adapter.getItem(position)) != null) {
            new ConfirmDialog(context).setTitleText(R.string.delete_debris_title_tip)
                    .setMessage(R.string.delete_debris_message_tip)
                    .setOnSureClickListener(new ConfirmDialog.ConfirmClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteItem(position, view);
                        }
                    })
                    .show();
        }
    }

    /**
     * The Debris is read before removeItem so that the right row is deleted. The database write
     * then runs in the background while the row disappears from the list at once.
     */
    private void deleteItem(int position, View view) {
        presenter.deleteDebris((Debris) adapter.getItem(position));
        adapter.removeItem(position);
    }

    @Override
    protected BaseRecyclerAdapter<Debris> createAdapter() {
        return new DayAdapter(context);
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.debris_header;
    }

    @Override
    public void onQuery(String query) {
        // Example: a query sent before initView only sets keyword, which initView later replays.
        // After setup, a query "tea" sets the presenter keyword, starts an auto-refresh and
        // highlights "tea".
        if (presenter == null) {
            keyword = query;
        } else {
            presenter.setKeyword(query);
            refreshLayout.autoRefresh();
            if (adapter != null) {
                ((DayAdapter) adapter).setHighlightKeyword(query);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Ignored once the activity is gone or before a presenter exists; only event 4 triggers a
        // reload.
        if (!isActivityGone() && presenter != null) {
            switch (event.getEvent()) {
                case 4:
                    presenter.loadData();
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
