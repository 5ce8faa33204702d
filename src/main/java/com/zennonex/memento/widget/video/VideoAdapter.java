/*
 * Binds a list of videos to rows that show a formatted duration and a thumbnail, on top of a base
 * adapter that supplies the items and the Glide request manager. On newer platforms a bitmap
 * cached on the video is used, or else Glide loads the video path. On older platforms VideoLoader
 * does the loading. initListeners recycles the cached bitmaps.
 */
package com.zennonex.memento.widget.video;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;

/**
 * 视频适配器
 */

class VideoAdapter extends BaseRecyclerAdapter<Video> {
    boolean selectable;
    private ContentResolver resolver;

    VideoAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        // The resolver is taken once here and reused for every older-platform thumbnail load in
        // bindItem.
        this.resolver = context.getContentResolver();
    }

    /**
     * 回收所有封面Bitmap
     */
    void initListeners() {
        if (items != null && items.size() != 0) {
            for (Video video : items) {
                // Checking isRecycled first keeps a bitmap from being recycled twice. Clearing the
                // field afterwards makes bindItem load by path on newer platforms instead of
                // setting a recycled bitmap.
                if (video.getThumbBitmap() != null && !video.getThumbBitmap().isRecycled()) {
                    video.getThumbBitmap().recycle();
                    video.setThumbBitmap(null);
                }
            }
        }
    }

    /**
     * 获取自定义布局
     *
     * @param viewType 视图类型
     * @return 布局Id
     */
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.vc_item_list_video;
    }

    /**
     * 自定义数据绑定操作
     *
     * @param holder   ViewHolder
     * @param video    Video对象
     * @param position item位置
     */
    @Override
    protected void bindItem(BaseViewHolder holder, Video video, int position) {
        // 设置时长
        holder.setText(R.id.tv_duration, VideoUtils.formatDuration(video.getDuration()));
        // 加载封面
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        	// A cached bitmap takes priority; without one, Glide loads from the video path and
        	// shows vc_bg_default if that fails.
        	if(video.getThumbBitmap() == null) {
        		// Shows the default background drawable, set as the error drawable, when the
        		// thumbnail fails to load.
        		final RequestOptions options = new RequestOptions().error(R.drawable.vc_bg_default);
        		requestManager.load(video.getPath())
					.apply(options)
					.into(holder.getImageView(R.id.iv_thumb));
			} else{
				holder.getImageView(R.id.iv_thumb).setImageBitmap(video.getThumbBitmap());
			}
		} else {
			VideoLoader.loadThumb(resolver, requestManager, holder.getImageView(R.id.iv_thumb), video);
		}
    }
}
