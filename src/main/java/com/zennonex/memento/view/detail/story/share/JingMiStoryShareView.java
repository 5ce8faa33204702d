/*
 * Share card for the "jingmi" template. It inflates its layout and shows or hides the date row
 * from a setting read once at inflation. It tints a quote image and five divider lines with the
 * main text color whenever colors are applied. Content binding adds nothing, so the captured card
 * holds only what the base class fills in.
 */
package com.zennonex.memento.view.detail.story.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;

import java.util.List;

public class JingMiStoryShareView extends StoryShareView {

    private ImageView quoteImage;
    private View topLine;
    private View bottomLine;
    private View leftTopLine;
    private View leftBottomLine;
    private View rightLine;
    LinearLayout dateLayout;
    public JingMiStoryShareView(@NonNull Context context) {
        super(context);
    }

    public JingMiStoryShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_story_share_jingmi;
    }

    /**
     * Runs from the base constructor, before this class's constructor body. The fields have no
     * initializers, so the references assigned here are not reset afterwards.
     */
    @Override
    protected void initViews() {
        super.initViews();

        quoteImage = findViewById(R.id.share_iv_quote);
        leftTopLine = findViewById(R.id.share_line_left_top);
        leftBottomLine = findViewById(R.id.share_line_left_bottom);
        topLine = findViewById(R.id.share_line_top);
        bottomLine = findViewById(R.id.share_line_bottom);
        rightLine = findViewById(R.id.share_line_right);
        dateLayout = findViewById(R.id.share_ll_date);
        // When the settings store's hide flag is on, the date row is GONE rather than INVISIBLE,
        // so it takes no space in the captured image.
        dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindContent(Story story, List<Section> sections) {
    }

    /**
     * Must call super so the date and title texts are recolored too.
     */
    @Override
    protected void setTextColors(int textColor, int tintColor) {
        super.setTextColors(textColor, tintColor);
        // setColorFilter tints the quote image's pixels, while the lines are plain views recolored
        // through their background. tintColor is not used by this card.
        quoteImage.setColorFilter(textColor);
        leftTopLine.setBackgroundColor(textColor);
        leftBottomLine.setBackgroundColor(textColor);
        topLine.setBackgroundColor(textColor);
        bottomLine.setBackgroundColor(textColor);
        rightLine.setBackgroundColor(textColor);
    }
}
