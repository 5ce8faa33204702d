/*
 * Shows debris search results in a recycler list and lets a long press delete an item after
 * confirmation. initView creates DebrisSearchPresenter and replays any keyword that arrived
 * earlier. Later keywords go straight to the presenter, followed by an automatic refresh. The
 * fragment listens on the default EventBus between initView and onDestroy and reloads the list
 * when Event 4 arrives, which the presenter posts after a delete.
 */
package com.zennonex.memento.view.search.debris;

import android.view.View;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.view.main.memento.days.DayAdapter;
import com.zennonex.memento.view.search.SearchQueryListener;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchDebrisFragment extends BaseSmartRecyclerFragment<DebrisContract.DebrisPresenter, Debris>
        implements BaseRecyclerAdapter.OnItemLongClickListener, SearchQueryListener, DebrisContract.DebrisView {

    /**
     * Holds a keyword passed to onQuery while presenter was still null; replayed in initView.
     */
    private String pendingKeyword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_debris;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dp2px(context, 10.0F)));
        EventBus.getDefault().register(this);
        new DebrisSearchPresenter(this);
        // Replays the keyword stored by an earlier onQuery now that the presenter has been
        // constructed.
        onQuery(pendingKeyword);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onModelClick(View view, Debris debris, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        Debris item = adapter.getItem(position);
        if (item != null) {
            new ConfirmDialog(context)
                    .setTitleText(R.string.delete_debris_title_tip)
                    .setMessage(R.string.delete_debris_message_tip)
                    .setOnSureClickListener((v) -> deleteDebris(position, v))
                    .show();
        }
    }

    private void deleteDebris(int position, View v) {
        // Reads the item before removeItem, since removing first would shift a different item into
        // this position.
        presenter.delete(adapter.getItem(position));
        adapter.removeItem(position);
    }

    @Override
    public void onQuery(String keyword) {
        // Keywords can arrive before initView has created the presenter; they are parked until
        // then.
        if (this.presenter == null) {
            this.pendingKeyword = keyword;
        } else {
            presenter.setKeyword(keyword);
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Skips events once the activity is gone or while no presenter exists.
        if (isActivityGone() || this.presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            case 4:
                presenter.loadData();
                break;
        }
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.debris_header;
    }

    @Override
    protected BaseRecyclerAdapter<Debris> createAdapter() {
        return new DayAdapter(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
