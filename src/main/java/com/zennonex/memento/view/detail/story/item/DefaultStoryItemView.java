/*
 * Default story page layout built on the shared story template. It inflates its own layout, shows
 * or hides the date block from the hide-date setting, and tints its line text with the title
 * color.
 */
package com.zennonex.memento.view.detail.story.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

public class DefaultStoryItemView extends StoryTemplateView {

    LinearLayout dateLayout;
    private FontTextView lineTextView;

    public DefaultStoryItemView(@NonNull Context context, LayoutInflater inflater) {
        super(context, inflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_story_detail_default;
    }

    @Override
    protected void initViews() {
        super.initViews();

        lineTextView = (FontTextView) findViewById(R.id.tv_line);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);

        // The setting is read only once, during initViews; nothing in this class reads it again. A
        // true value removes the date block with GONE, so it takes no space.
        dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? GONE : VISIBLE);
    }

    @Override
    protected void applyTextColors(int titleColor, int contentColor) {
        super.applyTextColors(titleColor, contentColor);

        // The line text takes the title color, not the content color, so it matches the heading
        // tint.
        lineTextView.setTextColor(titleColor);
    }
}
