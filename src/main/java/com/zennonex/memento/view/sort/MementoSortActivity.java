/*
 * Screen where the user reorders mementos by dragging. initViews connects a RecyclerView,
 * MementoSortAdapter and an ItemTouchHelper driven by ItemDragCallback. It then creates
 * MementoSortPresenter, which loads the list in the background and delivers it through
 * showMementos. Each move swaps adapter items and asks the presenter to recompute the moved
 * memento's sort key from its new neighbours. When a drag ends, the whole list goes to saveSort.
 */
package com.zennonex.memento.view.sort;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.ItemDragCallback;
import com.zennonex.memento.model.Memento;

import java.util.List;

/**
 * 编辑册子顺序页面
 */
public class MementoSortActivity extends BaseActivity implements View.OnClickListener,
        ItemDragCallback.DragListener,
        MementoSortContract.View2 {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private MementoSortAdapter adapter;
    private MementoSortPresenter presenter;

    public static void start(Context context) {
        Intent starter = new Intent(context, MementoSortActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memento_sort;
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MementoSortAdapter(this);
        mRecyclerView.setAdapter(adapter);
        ItemDragCallback callback = new ItemDragCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // The presenter is created after the adapter because the asynchronous load ends in
        // showMementos, which writes into adapter.
        presenter = new MementoSortPresenter(this);
        presenter.loadMementos();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // 交换顺序.
        adapter.moveItem(fromPosition, toPosition);

        // 计算顺序.
        Memento memento = adapter.getItem(toPosition);
        // The item is read at toPosition after moveItem, so calculateSort sees the memento already
        // in its new place among its new neighbours.
        presenter.calculateSort(memento, adapter.getItems());
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onDragEnd(RecyclerView.ViewHolder viewHolder) {
        // Saving runs once per drag rather than once per move; saveSort ignores this call while an
        // earlier save is still running.
        presenter.saveSort(adapter.getItems());
    }

    @Override
    public void attachPresenter(MementoSortContract.Presenter presenter) {

    }

    @Override
    public void setTransparentStatusBar() {

    }

    @Override
    public void showMementos(List<Memento> mementos) {
        adapter.replaceAll2(mementos);
    }
}
