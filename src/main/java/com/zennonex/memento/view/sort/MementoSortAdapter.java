package com.zennonex.memento.view.sort;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.DeviceUtils;

/**
 * Binds each memento's name into an item_list_memento_sort row and sets the row's margins in code.
 * Every row gets 22dp on both sides and 16dp on top. Only the last row also gets a 22dp bottom
 * margin, which leaves space below the end of the list.
 */
final class MementoSortAdapter extends BaseRecyclerAdapter<Memento> {

    MementoSortAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_memento_sort;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Memento memento, int position) {
        holder.setText(R.id.tv_title, memento.getName());
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The cast assumes the row is attached to a RecyclerView, whose items carry
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) params;
        // Margins are set on every bind because rows are recycled: a view once bound as the last
        // row would keep its bottom margin unless the else branch set it back to 0.
        if (position == getDataSize() - 1) {
            layoutParams.setMargins(DeviceUtils.dp2px(context, 22.0F), DeviceUtils.dp2px(context, 16.0F), DeviceUtils.dp2px(context, 22.0F), DeviceUtils.dp2px(context, 22.0F));
        } else {
            layoutParams.setMargins(DeviceUtils.dp2px(context, 22.0F), DeviceUtils.dp2px(context, 16.0F), DeviceUtils.dp2px(context, 22.0F), 0);
        }
    }
}
