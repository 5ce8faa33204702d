/*
 * List fragment built on a SmartRefreshLayout wrapping a RecyclerView. initView runs once from
 * BaseFragment.onCreateView. It finds both views, installs the layout manager and the subclass
 * adapter, and sets up a StoreHouseHeader colored for the night or light theme. Both the first
 * load and each pull-to-refresh ask the attached presenter to load data. The presenter returns
 * results through showList, appendList, showEmpty and hideLoading. attachPresenter must run before
 * onCreateView for the initial load to happen. Item clicks are resolved to model objects and
 * forwarded to onModelClick.
 */
package com.zennonex.memento.base.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter.OnItemClickListener;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public abstract class BaseSmartRecyclerFragment<Presenter extends ListPresenter, Model> extends BaseFragment implements OnItemClickListener, ListView<Presenter, Model>,OnRefreshListener {
    protected Presenter presenter;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter<Model> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_smart_recycler;
    }

    @Override
    protected void initView() {
        // The layout from getLayoutId must contain views with these ids; subclasses overriding
        // getLayoutId must keep them.
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        onAdapterCreated();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        StoreHouseHeader header = new StoreHouseHeader(context);
        // Header content comes from the array resource given by getHeaderColorArrayId, which
        // subclasses can override.
        header.initWithStringArray(getHeaderColorArrayId());
        int color = nightMode ? ResourceUtils.getColor2(R.color.night_text_main_color) : ResourceUtils.getColor2(R.color.light_text_main_color);
        header.setTextColor(color);
        // A line width of 1dp is converted to pixels for the current screen density.
        header.setLineWidth(DeviceUtils.dp2px(context, 1.0F));
        int bgColor = nightMode ? ResourceUtils.getColor2(R.color.night_content_background) : ResourceUtils.getColor2(R.color.light_content_background);
        // The refresh area's primary color matches the content background, so the header blends
        // with the list in either theme.
        refreshLayout.setPrimaryColors(new int[]{bgColor});
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(this);
    }

    // Hook for subclasses, called after the adapter is created and before it is attached
    protected void onAdapterCreated() {
    }

    protected abstract BaseRecyclerAdapter<Model> createAdapter();

    @Override
    protected void loadData() {
        // With no presenter attached, the load is skipped silently.
        if (presenter != null)
            presenter.loadData();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The position is mapped to a model through the adapter. A null item leaves the click
        // ignored.
        Model model = adapter.getItem(position);
        if (model != null) {
            onModelClick(view, model, position);
        }
    }

    protected void onModelClick(View view, Model model, int position) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (presenter != null)
            presenter.loadData();
    }

    protected int getHeaderColorArrayId() {
        return R.array.memento_header;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public void showList(List<Model> list) {
        // Guards against results arriving after the host activity has gone, when updating the list
        // no longer matters.
        if (isActivityGone())
            return;
        // Replaces the adapter's contents, unlike appendList, which adds to them.
        adapter.replaceAll2(list);
    }

    @Override
    public void appendList(List<Model> list) {
        if (isActivityGone())
            return;
        adapter.addAll(list);
        adapter.setFooterState(8, true);
    }

    @Override
    public void showEmpty() {
        if (isActivityGone())
            return;
        // Stops both the pull-to-refresh and the load-more animations and leaves the adapter
        // contents unchanged.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void hideLoading() {
        // Changes only the adapter footer; the refresh header is stopped in showEmpty.
        adapter.setFooterState(1, true);
    }

    @Override
    public void attachPresenter(Presenter presenter) {
        this.presenter = presenter;
    }
}
