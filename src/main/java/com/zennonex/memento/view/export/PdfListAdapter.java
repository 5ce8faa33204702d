/*
 * Binds each PDF record to a row that shows its creation time, count and formatted file size. Text
 * colors are chosen by the night theme, and the row background is parsed from the record's color
 * string. Outer margins are set per row so that only the last row has a bottom margin.
 */
package com.zennonex.memento.view.export;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;

final class PdfListAdapter extends BaseRecyclerAdapter<PDF> {
    private boolean nightMode;

    PdfListAdapter(Context context) {
        super(context, 1);
        // Read once here, so a theme change made while this adapter exists is not picked up.
        nightMode = SettingsStore.getInstance().useNightTheme();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_pdf;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, PDF pdf, int position) {
        holder.setText(R.id.tv_name, String.format("", DateUtils.formatDotDate(pdf.getCreateDate()), DateUtils.formatHourMinute(pdf.getCreateDate())));
        holder.setText(R.id.tv_count, String.format("", pdf.getCount()));
        holder.setText(R.id.tv_size, FileUtils.formatSize(pdf.getSize()));
        // Both branches set all three text colors, which recycled rows need so that no color from
        // an earlier binding is left behind.
        if (nightMode) {
            holder.getTextView(R.id.tv_name).setTextColor(ResourceUtils.getColor(R.color.night_text_secondary_color));
            holder.getTextView(R.id.tv_size).setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
            holder.getTextView(R.id.tv_count).setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
        } else {
            holder.getTextView(R.id.tv_name).setTextColor(ResourceUtils.getColor(R.color.light_text_main_color));
            holder.getTextView(R.id.tv_size).setTextColor(ResourceUtils.getColor(R.color.light_text_secondary_color));
            holder.getTextView(R.id.tv_count).setTextColor(ResourceUtils.getColor(R.color.light_text_secondary_color));
        }

        // If parseColor throws, the exception is printed and the row keeps whatever background it
        // already had.
        try {
            holder.findView(R.id.ll_background).setBackgroundColor(ResourceUtils.parseColor(pdf.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches set all four margins on the row's RecyclerView.LayoutParams because rows
        // are recycled between positions.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The last row gets a 22dp bottom margin to pad the end of the list; the other rows get 0
        // and are spaced by the 20dp top margin.
        if (position == getItemCount() - 1) {
            lp.setMargins(DeviceUtils.dp2px(context, 22f), DeviceUtils.dp2px(context, 20f), DeviceUtils.dp2px(context, 22f), DeviceUtils.dp2px(context, 22f));
        } else {
            lp.setMargins(DeviceUtils.dp2px(context, 22f), DeviceUtils.dp2px(context, 20f), DeviceUtils.dp2px(context, 22f), 0);
        }
    }
}
