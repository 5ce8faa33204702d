/*
 * Story detail screen that also shows who wrote the story: after the base data load it fills the
 * header with the user's avatar and nickname. As in the other variants, the date row follows the
 * hide setting whenever status bar padding is applied, so the views must be bound before either
 * hook runs.
 */
package com.zennonex.memento.view.detail.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class QieDuStoryDetailFragment extends StoryDetailFragment {

    static QieDuStoryDetailFragment newInstance(final Story story) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable("story", story);

        final QieDuStoryDetailFragment fragment = new QieDuStoryDetailFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Bind(R.id.civ_user)
    CircleImageView mImageUser;
    @Bind(R.id.tv_name)
    FontTextView mTextName;
    @Bind(R.id.ll_date)
    LinearLayout mLinearDate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story_detail_qiedu;
    }

    @Override
    protected void applyStatusBarPadding() {
        super.applyStatusBarPadding();
        mLinearDate.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Load the author's avatar and show the nickname
        getRequestManager().asBitmap().load(CacheFileUtils.resolveImagePath(presenter.getUser().getAvatar())).into(mImageUser);
        mTextName.setText(presenter.getUser().getNickname());
    }
}
