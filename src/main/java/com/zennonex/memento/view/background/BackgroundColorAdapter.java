/*
 * Grid adapter that draws each background entry as a circle filled with that entry's color.
 */
package com.zennonex.memento.view.background;

import android.content.Context;
import android.graphics.Color;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.widget.CircleView;

public class BackgroundColorAdapter extends BaseRecyclerAdapter<BackgroundColor> {

    BackgroundColorAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_text_color;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, BackgroundColor item, int position) {
        CircleView circleView = (CircleView) holder.findView(R.id.circleView);
        // Strips any '#' and adds one back, so "ff8800" and "#ff8800" give the same color. Text
        // that Color.parseColor cannot parse throws IllegalArgumentException.
        int color = Color.parseColor("#" + item.getColor().replaceAll("#", ""));
        circleView.setFillColor(color);
    }
}
