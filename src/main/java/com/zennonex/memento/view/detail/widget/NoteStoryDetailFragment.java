/*
 * Note-style story detail screen that loads a cover after the base data and shows a divider only
 * when the story has a title. The settings store decides whether the date row is shown each time
 * the base class applies status bar padding.
 */
package com.zennonex.memento.view.detail.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;

public class NoteStoryDetailFragment extends StoryDetailFragment {

    static NoteStoryDetailFragment newInstance(final Story story) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable("story", story);

        final NoteStoryDetailFragment fragment = new NoteStoryDetailFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Bind(R.id.line)
    View mLineView;
    @Bind(R.id.ll_date)
    LinearLayout mLinearDate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story_detail_note;
    }

    @Override
    protected void applyStatusBarPadding() {
        super.applyStatusBarPadding();
        mLinearDate.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Both the cover load and the divider update come after the base load, and the cover
        // request is started first.
        presenter.loadCover();

        // A null or empty title hides the divider: for example, a title of "" gives GONE and
        // "Notes" gives VISIBLE.
        mLineView.setVisibility(TextUtils.isEmpty(presenter.getStory().getTitle()) ? View.GONE : View.VISIBLE);
    }
}
