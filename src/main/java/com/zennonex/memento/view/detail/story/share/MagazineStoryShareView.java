/*
 * Share card for the "magazine" template, with one divider line and a date row. The date row's
 * visibility follows the settings hide flag once, at inflation. The line is hidden when the bound
 * story has no title. It takes the main text color together with the header texts.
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

public class MagazineStoryShareView extends StoryShareView {

    View line;
    LinearLayout dateLayout;
    public MagazineStoryShareView(@NonNull Context context) {
        super(context);
    }

    public MagazineStoryShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_story_share_magazine;
    }

    /**
     * Called from the base constructor, so line and dateLayout are set before any bind call
     * reaches bindContent.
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
        // Reads currentStory, which bindStory and loadStory assign before calling here. A null or
        // empty title hides the line, e.g. title "" gives GONE.
        line.setVisibility(TextUtils.isEmpty(currentStory.getTitle())?GONE:VISIBLE);
    }

    @Override
    protected void setTextColors(int textColor, int tintColor) {
        super.setTextColors(textColor, tintColor);
        // The line follows the text color, so in night mode it uses the night text color like the
        // date and title.
        line.setBackgroundColor(textColor);
    }
}
