/*
 * Shows a list of Image items in the vc_item_list_image layout, loading each item's path through
 * the shared Glide RequestManager.
 */
package com.zennonex.memento.widget.video;

import android.content.Context;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;

class ImageListAdapter extends BaseRecyclerAdapter<Image> {

    ImageListAdapter(Context context, com.bumptech.glide.RequestManager requestManager) {
        super(context, requestManager);
    }


    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.vc_item_list_image;
    }


    @Override
    protected void bindItem(BaseViewHolder holder, Image item, int adapterPosition) {
        // Glide clears any earlier request on the same ImageView, so a recycled holder does not
        // keep showing the previous image.
        requestManager.load(item.getPath())
                    .into(holder.getImageView(R.id.iv_image));
    }


}
