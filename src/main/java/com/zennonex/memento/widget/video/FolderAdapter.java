package com.zennonex.memento.widget.video;

import android.content.Context;

import com.bumptech.glide.Lu4e281u4e281u4e28I;
import com.bumptech.glide.request.Iu4e28iL;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;

/**
 * Binds each folder row. The row shows the folder name, its video count in brackets, for example
 * "(12)", and a thumbnail.
 */
class FolderAdapter extends BaseRecyclerAdapter<Folder> {
    FolderAdapter(Context context, Lu4e281u4e281u4e28I glide) {
        super(context, glide);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.vc_item_list_folder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Folder item, int position) {
        holder.setText(R.id.tv_folder_name, item.getName());
        holder.setText(R.id.tv_count, String.format("(%s)", item.getVideos().size()));
        // A default drawable is set so a row shows something while the thumbnail loads or when it
        // has none.
        Iu4e28iL options = new Iu4e28iL()
                .ILil(R.drawable.vc_bg_default);
        imageLoader.IL1Iii(item.getThumb()).IL1Iii(options).IL1Iii(holder.getImageView(R.id.iv_folder));
    }
}
