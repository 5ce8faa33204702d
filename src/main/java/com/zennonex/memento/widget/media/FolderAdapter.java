/*
 * Shows albums in a RecyclerView, one row per Album with its name, image count and cover. The base
 * adapter supplies the inflater and the Glide requestManager. This class only builds the row
 * holder and fills it from an Album.
 */
package com.zennonex.memento.widget.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.zennonex.memento.R;

class FolderAdapter extends BaseRecyclerAdapter<Album> {


    FolderAdapter(Context context, RequestManager manager) {
        super(context, manager);
    }

    @Override
    RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching to the RecyclerView, which adds the row to the list
        // itself.
        View itemView = inflater.inflate(R.layout.item_list_media_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, Album data, int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        viewHolder.nameView.setText(data.getName());
        // The count is the size of the album's image list, in parentheses. For example, an album
        // holding 12 images reads (12).
        viewHolder.sizeView.setText(String.format("(%s)", data.getImages().size()));
        // The cover goes through the shared Glide RequestManager into the recycled ImageView.
        // Glide replaces any earlier request made on the same view.
        requestManager.load(data.getCoverPath())
                .into(viewHolder.cover);
    }

    private static class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView nameView;
        TextView sizeView;

        FolderViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each rebind only sets text and the cover.
            cover = (ImageView) itemView.findViewById(R.id.iv_folder);
            nameView = (TextView) itemView.findViewById(R.id.tv_folder_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
        }
    }
}
