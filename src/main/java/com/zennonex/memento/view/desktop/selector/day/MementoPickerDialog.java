/*
 * Shows the user's mementos in a list dialog so the selector can switch the memento whose debris
 * it lists. The activity fills it through setMementos and reads a tapped row back through
 * getMemento, and clicks reach the activity through the listener set on the adapter.
 */
package com.zennonex.memento.view.desktop.selector.day;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.BaseDialog;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.desktop.selector.MementoWidgetAdapter;

import java.util.List;

public class MementoPickerDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private MementoWidgetAdapter adapter;

    MementoPickerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_memento;
    }

    /**
     * Needs the adapter that initViews creates; the activity calls this right after constructing
     * the dialog.
     */
    void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MementoWidgetAdapter(getContext());
        adapter.changeSelectedPosition(3);
        recyclerView.setAdapter(adapter);
    }

    final void setMementos(List<Memento> mementos) {
        // Drops the list if the views have not been created yet.
        if (recyclerView == null || adapter == null) return;
        adapter.replaceAll2(mementos);
    }

    final Memento getMemento(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void show() {
        // With no mementos, a short toast is shown in place of the dialog.
        if (adapter.getDataSize() == 0) {
            ToastUtils.showShort(getContext(), "没有专辑");
        } else {
            super.show();
        }
    }
}
