/*
 * Magazine story page built on the story template. Its separator line appears only when the story
 * has a title and is painted in the title color. The date block follows the hide-date setting.
 */
package com.zennonex.memento.view.detail.story.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;

public class MagazineStoryItemView extends StoryTemplateView {

    LinearLayout dateLayout;
    View lineView;

    public MagazineStoryItemView(@NonNull Context context, LayoutInflater inflater) {
        super(context, inflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_story_detail_magazine;
    }

    @Override
    protected void initViews() {
        super.initViews();

        lineView = findViewById(R.id.line);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);

        // Uses GONE rather than INVISIBLE, so a hidden date block leaves no gap in the layout.
        dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? GONE : VISIBLE);
    }

    @Override
    public void bindStory(Story story, int position) {
        super.bindStory(story, position);
        // Reads the story field after the template's bindStory, so the current story's title
        // decides this. A null or empty title hides the separator.
        lineView.setVisibility(TextUtils.isEmpty(this.story.getTitle()) ? GONE : VISIBLE);
    }

    @Override
    protected void applyTextColors(int titleColor, int contentColor) {
        super.applyTextColors(titleColor, contentColor);

        // The separator is a plain view, so its background color, not a text color, carries the
        // title tint.
        lineView.setBackgroundColor(titleColor);
    }

}
