/*
 * Story detail screen with the note layout; start passes the story as the story extra with an
 * optional shared-element transition, and after listener setup the story is reloaded and the
 * divider line follows its title.
 */
package com.zennonex.memento.view.detail.story;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity;

public class NoteStoryDetailActivity extends StoryDetailActivity {

    @Bind(R.id.ll_date)
    LinearLayout mLinearDate;

    @Bind(R.id.line)
    View mLineView;

    public static void start(Activity activity, Story story, View tvDay, View tvTitle) {
        Intent intent = new Intent(activity, NoteStoryDetailActivity.class);
        intent.putExtra("story", story);
        // If either view is null, the activity starts without an animation.
        if (tvDay != null && tvTitle != null) {
            Pair<View, String> pairDay = Pair.create(tvDay, "tv_day");
            Pair<View, String> pair = Pair.create(tvTitle, "tv_title");
            ActivityOptionsCompat aop = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairDay, pair);
            ActivityCompat.startActivity(activity, intent, aop.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_detail_note;
    }

    @Override
    protected void setTransparentStatusBar() {
        super.setTransparentStatusBar();
        // The date row is GONE when isHideDataEnabled is true and VISIBLE otherwise.
        mLinearDate.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE :
                View.VISIBLE);
    }

    /**
     * Order matters here: the base listeners come first, then the reload, then the title check.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        presenter.reloadStory();
        // presenter.getStory() must be non-null right after reloadStory; an empty or null title
        // hides the divider, so a title of "" gives GONE.
        mLineView.setVisibility(TextUtils.isEmpty(presenter.getStory().getTitle()) ? View.GONE : View.VISIBLE);
    }
}
