/*
 * Qiedu story page that adds the current user's avatar and nickname to the story template. The
 * nickname uses the story's font. The date block follows the hide-date setting.
 */
package com.zennonex.memento.view.detail.story.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.CurrentUser;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.font.FontCache;
import com.zennonex.memento.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class QieduStoryItemView extends StoryTemplateView {

    LinearLayout dateLayout;
    CircleImageView avatarView;
    FontTextView nicknameView;

    public QieduStoryItemView(@NonNull Context context, LayoutInflater inflater) {
        super(context, inflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_story_detail_qiedu;
    }

    @Override
    protected void initViews() {
        super.initViews();

        avatarView = (CircleImageView) findViewById(R.id.civ_user);
        nicknameView = (FontTextView) findViewById(R.id.tv_name);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);

        dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? GONE : VISIBLE);
    }

    @Override
    public void bindStory(Story story, int position) {
        super.bindStory(story, position);

        // The avatar comes from the current user, not the story, so every page shows the same
        // image. The stored avatar value goes through CacheFileUtils.resolveImagePath before Glide
        // loads it as a bitmap into the round view.
        glideManager.asBitmap()
                .load(CacheFileUtils.resolveImagePath(CurrentUser.getUser().getAvatar()))
                .into(avatarView);

        // Set on each bind, so a change to the current user's nickname shows up on the next
        // bindStory.
        nicknameView.setText(CurrentUser.getUser().getNickname());
    }

    @Override
    protected void applyFonts() {
        super.applyFonts();

        // Reads the story field directly, so a story must be set before applyFonts runs.
        String fontFamily = story.getFont();

        // The font's size difference is looked up for this family and converted with dp2px before
        // setTextSizeDiff gets it.
        float diff = DeviceUtils.dp2px(getContext(), FontCache.getDiffTextSize(fontFamily));
        // The nickname gets the same typeface and letter spacing as the story font, so it matches
        // the page text.
        nicknameView.setTypeface(FontCache.loadTypeface(fontFamily));
        nicknameView.setLetterSpacing(FontCache.getLetterSpacing(fontFamily));
        nicknameView.setTextSizeDiff(diff);
    }
}
