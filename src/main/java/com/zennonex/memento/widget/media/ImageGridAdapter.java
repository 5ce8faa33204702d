/*
 * Binds ImageInfo items into a RecyclerView grid with two cell kinds. Items of type 0 get a camera
 * cell. All others get an image cell that shows the picture through Glide, a selection box, a mask
 * and a GIF mark. The allSelected flag, set from outside, hides every selection box when cells are
 * bound.
 */
package com.zennonex.memento.widget.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennonex.memento.R;

/**
 * 图片列表数据适配器
 */
class ImageGridAdapter extends BaseGridAdapter<ImageInfo> {

	/**
	 * setAllSelected only stores this flag; cells already on screen change only when they are
	 * rebound.
	 */
	private boolean allSelected;

	ImageGridAdapter(Context context, com.bumptech.glide.RequestManager requestManager) {
		super(context, requestManager);
	}

	void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	@Override
	public int getItemViewType(int position) {
		ImageInfo image = getItem(position);
		// A null item counts as an image cell, type 1.
		return image != null && image.getType() == 0 ? 0 : 1;
	}

	@Override
	RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return viewType == 0 ? new CameraViewHolder(inflater.inflate(R.layout.item_list_cam, parent, false))
				: new ImageViewHolder(inflater.inflate(R.layout.item_list_media_image, parent, false));
	}

	@Override
	void onBindViewHolder(RecyclerView.ViewHolder holder, ImageInfo image, int position) {
		// Camera cells have nothing to bind.
		if (image.getType() != 0) {
			ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
			imageViewHolder.selectBox.setSelected(image.isSelected());
			imageViewHolder.mask.setVisibility(image.isSelected() ? View.VISIBLE : View.GONE);
			// The GIF mark comes from the path ending in "gif", ignoring case, not from the
			// decoded data.
			imageViewHolder.gifMark.setVisibility(image.getPath().toLowerCase().endsWith("gif") ? View.VISIBLE : View.GONE);
			// RESOURCE caches the decoded result on disk rather than the source bytes.
			com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
			requestManager.load(image.getPath())
					.apply(options)
					.into(imageViewHolder.image);
			// 全选状态下隐藏左上角的勾选框
			imageViewHolder.selectBox.setVisibility(allSelected ? View.GONE : View.VISIBLE);
		}
	}

	private static class ImageViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		ImageView selectBox;
		ImageView gifMark;
		View mask;

		ImageViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.iv_image);
			selectBox = (ImageView) itemView.findViewById(R.id.cb_selected);
			mask = itemView.findViewById(R.id.lay_mask);
			gifMark = (ImageView) itemView.findViewById(R.id.iv_is_gif);
		}
	}

	private static class CameraViewHolder extends RecyclerView.ViewHolder {
		CameraViewHolder(View itemView) {
			super(itemView);
		}
	}
}
