/*
 * RecyclerView adapter that binds each Folder to one row showing its name, its video count in
 * parentheses and a thumbnail that Glide loads from the folder's thumb path.
 */
package com.zennonex.memento.widget.video;

import android.content.Context;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;

class FolderAdapter extends BaseRecyclerAdapter<Folder> {
    FolderAdapter(Context context, RequestManager glide) {
        super(context, glide);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every row uses this one layout, whatever its viewType.
        return R.layout.vc_item_list_folder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Folder item, int position) {
        holder.setText(R.id.tv_folder_name, item.getName());
        // The count is the size of the folder's video list, so a folder with 12 videos shows
        // "(12)".
        holder.setText(R.id.tv_count, String.format("(%s)", item.getVideos().size()));
        // A default drawable is set so a row shows something when the thumbnail fails to load or
        // when it has none.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.vc_bg_default);
        requestManager.load(item.getThumb()).apply(options).into(holder.getImageView(R.id.iv_folder));
    }
}
