/*
 * Story detail screen with the letter layout; it hides the date row according to the hide setting
 * and reloads the story once the base listeners are set up.
 */
package com.zennonex.memento.view.detail.story;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity;
import com.zennonex.memento.widget.book.BookPageView;

public class LetterStoryDetailActivity extends StoryDetailActivity {

    @Bind(R.id.ll_date)
    LinearLayout mLinearDate;

    @Bind(R.id.bookView)
    BookPageView mBookView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_detail_letter;
    }

    @Override
    protected void setTransparentStatusBar() {
        super.setTransparentStatusBar();
        mLinearDate.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View
                .GONE : View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Runs after super.initListeners, so the reload starts only once the base listeners exist.
        presenter.reloadStory();
    }
}
