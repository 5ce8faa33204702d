/*
 * Newspaper story page built on the story template. A single hide-date setting controls both the
 * date block and the separator line, and the line is tinted with the title color.
 */
package com.zennonex.memento.view.detail.story.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;

public class NewspaperStoryItemView extends StoryTemplateView {

    LinearLayout dateLayout;
    View lineView;

    public NewspaperStoryItemView(@NonNull Context context, LayoutInflater inflater) {
        super(context, inflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_story_detail_newspaper;
    }

    @Override
    protected void initViews() {
        super.initViews();

        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        lineView = findViewById(R.id.line);

        dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? GONE : VISIBLE);
        // Written as a negation, but it gives the same result as the date block. With hide-date
        // on, both are GONE; with it off, both are VISIBLE.
        lineView.setVisibility(!SettingsStore.getInstance().isHideDataEnabled() ? VISIBLE : GONE);
    }

    @Override
    protected void applyTextColors(int titleColor, int contentColor) {
        super.applyTextColors(titleColor, contentColor);

        // The line is tinted with the title color so it stays in step with the heading.
        lineView.setBackgroundColor(titleColor);
    }

}
