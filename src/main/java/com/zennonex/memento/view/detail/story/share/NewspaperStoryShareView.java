/*
 * Share card for the "newspaper" template. Unlike the magazine and note cards, both the date row
 * and its divider line follow the settings hide flag, once, at inflation, and nothing changes per
 * story. The line is recolored with the main text color after the base header colors.
 */
package com.zennonex.memento.view.detail.story.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;

import java.util.List;

public class NewspaperStoryShareView extends StoryShareView {
    LinearLayout dateLayout;
    View line;
    public NewspaperStoryShareView(@NonNull Context context) {
        super(context);
    }

    public NewspaperStoryShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_story_share_newspaper;
    }

    /**
     * Runs inside the base constructor; the fields have no initializers, so these references
     * survive the subclass constructor.
     */
    @Override
    protected void initViews() {
        super.initViews();
        dateLayout = findViewById(R.id.share_ll_date);
        line = findViewById(R.id.share_line);
        dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE : View.VISIBLE);
        // The line is tied to the same flag as the date row, so with the flag on both are GONE.
        line.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? GONE : VISIBLE);
    }

    @Override
    protected void bindContent(Story story, List<Section> sections) {
    }

    @Override
    protected void setTextColors(int textColor, int tintColor) {
        super.setTextColors(textColor, tintColor);
        line.setBackgroundColor(textColor);
    }
}
