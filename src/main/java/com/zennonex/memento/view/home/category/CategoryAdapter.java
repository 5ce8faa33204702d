/*
 * Binds Memento rows for the category dialog's list. Each row shows the name, a check mark on the
 * selected position and an optional count in parentheses, with countType choosing which count is
 * shown. Colors follow nightMode, which starts from the stored theme setting and can be changed by
 * setNightMode. Neither setter notifies the adapter, so callers must refresh the list themselves.
 */
package com.zennonex.memento.view.home.category;

import android.content.Context;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;

public final class CategoryAdapter extends BaseRecyclerAdapter<Memento> {

    private boolean nightMode;
    /**
     * Defaults to 0, so no count shows until changeSelectedPosition sets it. Any value other than
     * 0 to 3 makes the count view visible without setting its text.
     */
    private int countType;

    CategoryAdapter(Context context) {
        super(context);
        this.nightMode =SettingsStore.getInstance().useNightTheme();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_category;
    }

    /**
     * 0 不显示
     * 1 显示时间线数量
     * 2 显示过去文件数量
     * 3 显示锦囊数量
     */
    public void changeSelectedPosition(int countType) {
        this.countType = countType;
    }

    void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Memento memento, int position) {
        holder.setText(R.id.tv_name, memento.getName());
        holder.setVisibility2(R.id.iv_select, position == this.selectedPosition ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the count's space in the row when countType is 0.
        holder.setVisibility2(R.id.tv_count, countType == 0 ? View.INVISIBLE : View.VISIBLE);
        if (countType == 1) {
            // For example, a memento with 5 stories and countType 1 shows (5).
            holder.setText(R.id.tv_count, String.format("(%s)", memento.getStoryCount()));
        } else if (countType == 3) {
            holder.setText(R.id.tv_count, String.format("(%s)", memento.getDebrisCount()));
        } else if (countType == 2) {
            holder.setText(R.id.tv_count, String.format("(%s)", memento.getPastFileCount()));
        }
        // Both branches set all three colors, so a recycled row never keeps the other theme's
        // colors.
        if (this.nightMode) {
            holder.itemView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
            holder.getTextView(R.id.tv_name).setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
            holder.getTextView(R.id.tv_count).setTextColor(ResourceUtils.getColor2(R.color.night_text_secondary_color));
        } else {
            holder.itemView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
            holder.getTextView(R.id.tv_name).setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
            holder.getTextView(R.id.tv_count).setTextColor(ResourceUtils.getColor2(R.color.light_text_secondary_color));
        }
    }
}
