/*
 * Default share card, used for any template StoryShareView.create does not match. It inflates its
 * own layout and keeps one extra text view. Content binding adds nothing to what the base class
 * fills in. When colors are applied, that line text gets the main text color after the base header
 * colors.
 */
package com.zennonex.memento.view.detail.story.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zennonex.memento.R;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.widget.FontTextView;

import java.util.List;

public class DefaultStoryShareView extends StoryShareView {

    private FontTextView lineText;

    public DefaultStoryShareView(@NonNull Context context) {
        super(context);
    }

    public DefaultStoryShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_story_share_default;
    }

    @Override
    protected void initViews() {
        super.initViews();

        lineText = findViewById(R.id.share_tv_line);
    }

    @Override
    protected void bindContent(Story story, List<Section> sections) {
    }

    @Override
    protected void setTextColors(int textColor, int tintColor) {
        super.setTextColors(textColor, tintColor);
        lineText.setTextColor(textColor);
    }
}
