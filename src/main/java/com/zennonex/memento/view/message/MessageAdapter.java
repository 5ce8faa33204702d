/*
 * Binds each Message into an item_list_message row, filling in the title, the content and a
 * creation date formatted by DateUtils.formatChineseDate. Holder creation comes from
 * BaseRecyclerAdapter.
 */
package com.zennonex.memento.view.message;

import android.content.Context;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Message;
import com.zennonex.memento.util.DateUtils;

final class MessageAdapter extends BaseRecyclerAdapter<Message> {

    MessageAdapter(Context context) {
        super(context, 0);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_message;
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, Message item, int pos) {
        viewHolder.setText(R.id.tv_title, item.getTitle());
        viewHolder.setText(R.id.tv_content, item.getContent());
        viewHolder.setText(R.id.tv_date, DateUtils.formatChineseDate(item.getCreateDate()));
    }
}
