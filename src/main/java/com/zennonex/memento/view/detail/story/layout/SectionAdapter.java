/*
 * Adapter for a story's list of sections, showing each as text, image or video cover.
 * getItemViewType maps a Section's getType to a view type. getItemLayoutId turns that view type
 * into a layout. bindItem recomputes the view type and casts the item to the matching subclass
 * before filling the row. Images and video covers load through the shared Glide RequestManager
 * from paths resolved by file name.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.widget.AdjustImageView;

/**
 * StartDesc： 多Section适配器：图片、文本、视频
 */
public class SectionAdapter extends BaseRecyclerAdapter<Section> {
    
    public SectionAdapter(Context context, RequestManager requestManager) {
        // Passes 0 as the layout id. This class supplies layouts per view type through
        // getItemLayoutId.
        super(context, 0, requestManager);
    }
    
    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.item_list_section_text;
            case 2:
                return R.layout.item_list_section_image;
            case 3:
                return R.layout.item_list_section_video;
            // Any other view type, such as one returned by super for a null item, falls back to
            // the image layout.
            default:
                return R.layout.item_list_section_image;
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        Section obj = getItem(position);
        if (obj == null) {
            return super.getItemViewType(position);
        }
        // Example mapping: getType 1 becomes view type 2 (image), getType 2 becomes 3 (video), and
        // any other value, such as 0, becomes 1 (text).
        return obj.getType() == 1 ? 2 : (obj.getType() == 2 ? 3 : 1);
    }
    
    @SuppressLint("RtlHardcoded")
    @Override
    protected void bindItem(BaseViewHolder holder, Section item, int position) {
        
        // A Section's getType must agree with its class. For example, an item of type 1 that is
        // not an ImageSection fails the cast below with ClassCastException.
        switch (getItemViewType(position)) {
            case 1:
                TextSection textSection = (TextSection) item;
                //处理内容
                RichTextView textView1 = (RichTextView) holder.getTextView(R.id.tv_text);
                // A size of 0 and a fromEditor of false go to HtmlConverter through renderText.
                textView1.renderText(textSection.getText(), 0, false);
                break;
            case 2:
                ImageSection imageSection = (ImageSection) item;
                AdjustImageView adjustView = (AdjustImageView) holder.findView(R.id.iv_image);
                adjustView.setAspectRatio(imageSection.getHeight(), imageSection.getWidth());
    
                RequestOptions options = new RequestOptions().fitCenter().placeholder(R.color.place_holder_color);
                // The image is found by file name through CacheFileUtils, scaled with fitCenter,
                // and shows the placeholder colour while loading.
                requestManager.load(CacheFileUtils.resolveImagePath(imageSection.getFileName())).apply(options).into(adjustView);
                break;
            case 3:
                VideoSection videoSection = (VideoSection) item;
                ImageView videoCover = (ImageView) holder.findView(R.id.iv_video_cover);
                RequestOptions options1 = new RequestOptions().fitCenter().placeholder(R.color.place_holder_color);
                // For video items only the cover image is bound; nothing here sets up playback.
                requestManager.load(CacheFileUtils.resolveImagePath(videoSection.getCoverName())).apply( options1).into(videoCover);
                break;
            default:
        }
    }
}
