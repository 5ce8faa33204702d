/*
 * Shows a row of eight swatches. Each item string is parsed by ResourceUtils.parseColor into an
 * EllipseView fill. The selected row gets a 2dp ring in the text_red color, and the others get a
 * 0.5dp grey ring. selectedPosition starts at 0, and setSelectedPosition redraws every row so the
 * old ring reverts.
 */
package com.zennonex.memento.view.export;

import android.content.Context;
import android.graphics.Color;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.widget.EllipseView;

class BackgroundColorAdapter extends BaseRecyclerAdapter<String> {

    BackgroundColorAdapter(Context context) {
        super(context);
        // The first swatch is selected until setSelectedPosition is called.
        selectedPosition = 0;

        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_export_background;
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed because both the previously selected row and the newly selected
        // row must be bound again.
        this.notifyDataSetChanged();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final String background, int position) {
        EllipseView ellipseView = (EllipseView) holder.findView(R.id.ellipseView);
        ellipseView.setFillColor(ResourceUtils.parseColor(background));
        if (position == selectedPosition) {
            ellipseView.setStrokeColor(ResourceUtils.getColor(R.color.text_red));
            ellipseView.setStrokeWidth(DeviceUtils.dp2px(context, 2f));
        } else {
            ellipseView.setStrokeColor(0xffdfdfdf);
            ellipseView.setStrokeWidth(DeviceUtils.dp2px(context, 0.5f));
        }
    }
}
