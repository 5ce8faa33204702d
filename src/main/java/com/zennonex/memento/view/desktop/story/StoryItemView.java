/*
 * Builds one row of the large story widget's list for a single story. A story with a cover id
 * shows a downscaled cover image in place of the summary and hides the divider; a story without
 * one shows the summary and the divider. Every row also fills the title and date fields and
 * attaches a per-row fill-in intent, which the list's click template turns into a tap action.
 */
package com.zennonex.memento.view.desktop.story;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.R;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.view.desktop.base.BaseRemoteView;
import com.zennonex.memento.view.detail.widget.page.PageStoryDetailWidgetActivity;
import com.zxy.tiny.Tiny;

public class StoryItemView extends BaseRemoteView {

    StoryItemView(Context context) {
        super(context, R.layout.item_list_remote_story);
    }

    /**
     * Called by StoryListFactory.getViewAt once per row, on a freshly created view.
     */
    void bindStory(Story story) {
        if (!TextUtils.isEmpty(story.getCoverId())) {
            setViewVisibility(R.id.iv_image, View.VISIBLE);
            setViewVisibility(R.id.tv_summary, View.GONE);
            // If decoding fails, loadCoverBitmap returns null and the image view is given null.
            Bitmap bitmap = loadCoverBitmap(story.getCoverId());
            setImageViewBitmap(R.id.iv_image, bitmap);
            setViewVisibility(R.id.line, View.GONE);
        } else {
            setViewVisibility(R.id.iv_image, View.GONE);
            setViewVisibility(R.id.tv_summary, View.VISIBLE);
            setViewVisibility(R.id.line, View.VISIBLE);
        }
        // The summary is set even when it is hidden, and trim is called on it, so getSummary must
        // return non-null here.
        setTextViewText(R.id.tv_summary, story.getSummary().trim());
        setTextViewText(R.id.tv_title, story.getTitle());
        setTextViewText(R.id.tv_day, DateUtils.formatDay(story.getCreateDate()));
        // Month and year are joined by " . ", and the day goes in its own view.
        setTextViewText(R.id.tv_date, String.format("%s . %s", DateUtils.chineseMonthOfMillis(story.getCreateDate()),
                DateUtils.formatYear(story.getCreateDate())));
        // Merged with the template set in StoryRemoteViewLarge.bindListTemplate, so tapping this
        // row opens this story's detail page.
        Intent fillInIntent = PageStoryDetailWidgetActivity.createIntent(context, story);
        setOnClickFillInIntent(R.id.ll_story_root, fillInIntent);
    }

    private static Bitmap loadCoverBitmap(String coverId) {
        // Target size is the screen width minus 150dp, by 90dp high. For example, a 1080px-wide
        // screen where dp2px gives 450 and 270 yields 630 by 270px.
        int w = DeviceUtils.getScreenWidth(MementoApplication.getInstance()) - DeviceUtils.dp2px(MementoApplication.getInstance(), 150.0F);
        int h = DeviceUtils.dp2px(MementoApplication.getInstance(), 90.0F);

        Bitmap bitmap = null;

        try {
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.height = h;
            options.width = w;
            // Compresses synchronously on the calling thread, so the row is not returned until
            // decoding ends. Any exception is caught, printed, and yields null.
            bitmap = Tiny.getInstance().source(CacheFileUtils.resolveImagePath(coverId)).asBitmap().withOptions(options).compressSync().bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected Class getProviderClass() {
        return StoryWidgetProviderLarge.class;
    }
}
