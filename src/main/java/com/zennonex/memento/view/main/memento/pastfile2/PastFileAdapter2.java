/*
 * Renders PastFile items in a grid where date header rows span a full line and image items take a
 * third of the usable width. getItemViewType decides the row kind from the id sign,
 * getItemLayoutId picks the layout for that kind, bindItem fills either a cover image and name or
 * a formatted date, and configureSpanSize tells a GridLayoutManager how many columns each position
 * covers.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;

public class PastFileAdapter2 extends BaseRecyclerAdapter<PastFile> {

    public PastFileAdapter2(Context context, com.bumptech.glide.RequestManager requestManager) {
        super(context, requestManager);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Type 3 gets the date layout; any other type, including whatever the base adapter returns
        // for a missing item, gets the image layout.
        return viewType == 3 ?
                R.layout.item_list_past_file_date : R.layout.item_list_past_file_image;
    }

    @Override
    public int getItemViewType(int position) {
        PastFile file = getItem(position);
        if (file == null) {
            return super.getItemViewType(position);
        }
        // id 为负的条目是日期标题
        return file.getId() < 0 ? 3 : 2;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, PastFile item, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Width is set per image: screen width less 22dp of padding on each side and two 8dp
            // gaps, split three ways; e.g. with a 1080px screen and dp2px giving 66 and 24, (1080
            // - 132 - 48) / 3 = 300px.
            params.width = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dp2px(context, 22.0F) * 2
                    - DeviceUtils.dp2px(context, 8.0F) * 2) / 3;

            // 使用 Glide 加载封面图片
            requestManager.load(
                    CacheFileUtils.resolveImagePath(item.getCoverId())
            ).into(
                    holder.getImageView(R.id.iv_file)
            );

            holder.setText(R.id.tv_name, item.getName());
        } else {
            // Header rows show only the formatted creation date.
            holder.setText(R.id.tv_date, DateUtils.formatDate(item.getCreateDate()));
        }
    }

    @Override
    protected void configureSpanSize(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Span sizes are set only when a GridLayoutManager is attached; any other layout manager
        // is left unchanged.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    PastFile file = getItem(position);
                    if (file == null || file.getId() < 0) {
                        // Headers and missing items take every span, so each date starts its own
                        // row and images after it begin a fresh line.
                        return ((GridLayoutManager) manager).getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }
}
