/*
 * Binds each draft Story to a list row. When the story has a cover id, a cover image loaded with
 * Glide replaces the summary text and divider. The weather icon shows only when weather is set,
 * and the pin mark follows the overhead flag. Day, month and year text all come from the creation
 * date, and only the first row gets a top margin.
 */
package com.zennonex.memento.view.draft;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.widget.swipe.SwipeItemLayout;

final class StoryDraftAdapter extends BaseRecyclerAdapter<Story> {
    StoryDraftAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_story_text;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Story story, int position) {
        ImageView ivWeather = holder.getImageView(R.id.iv_weather);
        ImageView ivImage = holder.getImageView(R.id.iv_image);
        TextView tvSummary = holder.getTextView(R.id.tv_summary);
        ((SwipeItemLayout) holder.itemView).setSwipeEnable(false);
        View line = holder.findView(R.id.line);
        // With no cover the summary and divider show and the image is hidden. With a cover it is
        // the reverse, and the image loads from the path resolved from the cover id.
        if (TextUtils.isEmpty(story.getCoverId())) {
            ivImage.setVisibility(View.GONE);
            tvSummary.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            tvSummary.setVisibility(View.GONE);
            requestManager.load(CacheFileUtils.resolveStoryImagePath(story.getCoverId())).into(ivImage);
            line.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(story.getWeather())) {
            ivWeather.setVisibility(View.GONE);
        } else {
            ivWeather.setVisibility(View.VISIBLE);
            ivWeather.setImageResource(ResourceUtils.getWeatherIconId(story.getWeather()));
        }
        // iv_top shows only when overhead is exactly 1; any other value hides it.
        holder.setVisibility2(R.id.iv_top, story.getOverhead() == 1 ? View.VISIBLE : View.GONE);
        // trim strips leading and trailing whitespace, so a summary of "  note " shows as "note".
        tvSummary.setText(story.getSummary().trim());
        String title = story.getTitle();
        // A null or empty title is replaced by an empty string before it is set.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.setText(R.id.tv_title, title);
        holder.setText(R.id.tv_day, DateUtils.formatDay(story.getCreateDate()));
        // The month and year are joined with " . ", so month text M and year text Y render as "M .
        // Y".
        holder.setText(R.id.tv_date, String.format("%s . %s", new Object[]{DateUtils.formatMonth(story.getCreateDate()), DateUtils.formatYear(story.getCreateDate())}));
        RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Row 0 gets a 12dp top margin and every other row gets none. Both branches set all
        // margins because recycled rows keep their earlier layout params.
        if (position == 0) {
            itemLayoutParams.setMargins(DeviceUtils.dp2px(this.context, 0.0f), DeviceUtils.dp2px(this.context, 12.0f), DeviceUtils.dp2px(this.context, 0.0f), DeviceUtils.dp2px(this.context, 0.0f));
        } else {
            itemLayoutParams.setMargins(DeviceUtils.dp2px(this.context, 0.0f), DeviceUtils.dp2px(this.context, 0.0f), DeviceUtils.dp2px(this.context, 0.0f), 0);
        }
    }
}
