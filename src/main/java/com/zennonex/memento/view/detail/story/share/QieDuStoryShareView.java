/*
 * Share card for the "qiedu" template, showing the signed-in user's avatar and nickname beside the
 * story. Views are found at inflation, and the date row follows the settings hide flag. Each
 * content bind loads the avatar through Glide and sets the name. It keeps the base text coloring,
 * since it does not override setTextColors.
 */
package com.zennonex.memento.view.detail.story.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.CurrentUser;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class QieDuStoryShareView extends StoryShareView {
    CircleImageView avatarImage;
    FontTextView nameText;
    LinearLayout dateLayout;
    public QieDuStoryShareView(@NonNull Context context) {
        super(context);
    }

    public QieDuStoryShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_story_share_qiedu;
    }

    @Override
    protected void initViews() {
        super.initViews();
        avatarImage = findViewById(R.id.share_civ_user);
        nameText = findViewById(R.id.share_tv_name);
        dateLayout = findViewById(R.id.share_ll_date);
        dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindContent(Story story, List<Section> sections) {
        // The avatar path is resolved through CacheFileUtils before Glide loads it as a bitmap.
        // The load is asynchronous, so it appears in the shared image only if it finishes within
        // the base class's 2000 ms capture delay.
        Glide.with(this).asBitmap().load(CacheFileUtils.resolveImagePath(CurrentUser.getUser().getAvatar()))
                .into(avatarImage);
        // The nickname comes from the current user, not from the story, so every shared story
        // shows the same name.
        nameText.setText(CurrentUser.getUser().getNickname());
    }


}
