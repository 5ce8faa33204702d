/*
 * Binds PastFile rows into a RecyclerView list, using one item layout whatever the view type. Each
 * bind loads the cover through the shared Glide RequestManager, fills the name and year, and shows
 * the top marker only for files whose overhead is 1.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;

public class PastFileAdapter2 extends BaseRecyclerAdapter<PastFile> {

    public PastFileAdapter2(final Context context, com.bumptech.glide.RequestManager requestManager){
        super(context, 0, requestManager);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_past_file_left;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, PastFile data, int position) {
        requestManager.load(CacheFileUtils.resolveImagePath(data.getCoverId())).into(holder.getImageView(R.id.iv_file));
        String name = data.getName();
        holder.setText(R.id.tv_name, name);
        holder.setText(R.id.tv_year, DateUtils.formatYear(data.getCreateDate()));
        holder.setVisibility2(R.id.iv_top, data.getOverhead() == 1 ? View.VISIBLE : View.GONE);

        // Margins are set on every bind because recycled holders keep the params of the row they
        // showed before. The first row gets 52dp on top and the last row 88dp at the bottom. In a
        // one-item list, position 0 is both, so it gets 52 top and 88 bottom.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if(position == getDataSize() - 1){
            lp.setMargins(DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, position == 0 ? 52 : 0),
                    DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, 88));
        }else{
            lp.setMargins(DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, position == 0 ? 52 : 0),
                    DeviceUtils.dp2px(context, 0),
                    0);
        }
    }
}
