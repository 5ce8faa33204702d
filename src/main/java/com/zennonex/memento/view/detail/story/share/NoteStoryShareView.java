/*
 * Share card for the "note" template, laid out with one divider line and a date row. The date row
 * follows the settings hide flag at inflation. The line is shown only when the bound story has a
 * title. It is recolored with the main text color whenever the base class applies colors.
 */
package com.zennonex.memento.view.detail.story.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;

import java.util.List;

public class NoteStoryShareView extends StoryShareView {
    LinearLayout dateLayout;
    View line;
    public NoteStoryShareView(@NonNull Context context) {
        super(context);
    }

    public NoteStoryShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_story_share_note;
    }

    /**
     * Invoked by the base constructor after the layout is inflated, so findViewById already sees
     * this card's views.
     */
    @Override
    protected void initViews() {
        super.initViews();
        line = findViewById(R.id.share_line);
        dateLayout = findViewById(R.id.share_ll_date);
        dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindContent(Story story, List<Section> sections) {
        // Uses currentStory, set by the base bind methods just before this call. A null or empty
        // title gives GONE for the line, any other title gives VISIBLE.
        line.setVisibility(TextUtils.isEmpty(currentStory.getTitle()) ? GONE : VISIBLE);
    }

    @Override
    protected void setTextColors(int textColor, int tintColor) {
        super.setTextColors(textColor, tintColor);
        line.setBackgroundColor(textColor);
    }
}
