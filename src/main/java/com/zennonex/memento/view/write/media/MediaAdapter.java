/*
 * RecyclerView adapter for the media strip. Each Media row uses item_list_media and shows the
 * image loaded from the item's url.
 */
package com.zennonex.memento.view.write.media;

import android.content.Context;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Media;

class MediaAdapter extends BaseRecyclerAdapter<Media> {

    MediaAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_media;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Media media, int position) {
        // requestManager comes from BaseRecyclerAdapter; the url here is the cache path that
        // MediaPresenter.copyFiles sets.
        requestManager.load(media.getUrl()).into(holder.getImageView(R.id.iv_media));
    }
}
