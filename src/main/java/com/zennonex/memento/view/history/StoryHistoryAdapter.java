/*
 * Fills one list row per stored story version, choosing between a cover-image layout and a
 * text-summary layout and then setting the weather, title and date fields.
 */
package com.zennonex.memento.view.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Story;

/**
 * Adapter - 日记版本记录
 */
final class StoryHistoryAdapter extends BaseRecyclerAdapter<Story> {

    StoryHistoryAdapter(Context context) {
        super(context, 0);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_story_text;
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, Story story, int position) {
        final ImageView ivWeather = viewHolder.getImageView(R.id.iv_weather);
        final ImageView ivImage = viewHolder.getImageView(R.id.iv_image);
        final TextView tvSummary = viewHolder.getTextView(R.id.tv_summary);
        final View line = viewHolder.findView(R.id.line);

        // With a cover id the row shows the image at the path CacheFileUtils resolves, loaded
        // through the base adapter's requestManager, and hides the summary and the divider line;
        // without one, the summary and divider show and the image is hidden.
        if (!TextUtils.isEmpty(story.getCoverId())) {
            ivImage.setVisibility(View.VISIBLE);
            tvSummary.setVisibility(View.GONE);
            requestManager.load(CacheFileUtils.resolveImagePath(story.getCoverId())).into(ivImage);
            line.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.GONE);
            tvSummary.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // The weather icon shows only when a weather value is set; ResourceUtils maps that value
        // to a drawable id.
        if (TextUtils.isEmpty(story.getWeather())) {
            ivWeather.setVisibility(View.GONE);
        } else {
            ivWeather.setVisibility(View.VISIBLE);
            ivWeather.setImageResource(ResourceUtils.getWeatherIconId(story.getWeather()));
        }

        // The summary text is set even when it is hidden; getSummary() must not return null,
        // because trim() is called on it.
        tvSummary.setText(story.getSummary().trim());
        viewHolder.setText(R.id.tv_title, story.getTitle());
        viewHolder.setText(R.id.tv_day, DateUtils.formatDay(story.getCreateDate()));
        // tv_day gets the day alone, while tv_date joins the month and weekday of createDate with
        // a space-dot-space separator.
        viewHolder.setText(R.id.tv_date, String.format("%s . %s", DateUtils.formatMonth(story.getCreateDate()), DateUtils.formatWeekday(story.getCreateDate())));
    }
}
