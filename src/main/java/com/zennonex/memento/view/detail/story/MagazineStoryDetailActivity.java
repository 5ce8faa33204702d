/*
 * Story detail screen with the magazine layout. Its start helper puts the story in the Intent
 * under story and, when both views are given, shares them as tv_day and tv_title. Once listeners
 * are set up, the story is reloaded and a divider line is shown or hidden according to its title;
 * the date row follows the hide setting.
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

public class MagazineStoryDetailActivity extends StoryDetailActivity {

    @Bind(R.id.ll_date)
    LinearLayout mLinearDate;

    @Bind(R.id.line)
    View mLineView;

    public static void start(Activity activity, Story story, View tvDay, View
            tvTitle) {
        Intent intent = new Intent(activity, MagazineStoryDetailActivity.class);
        intent.putExtra("story", story);

        // If either view is null, the screen opens with no shared-element transition.
        if (tvDay != null && tvTitle != null) {
            Pair<View, String> pairDay = Pair.create(tvDay, "tv_day");
            Pair<View, String> pair = Pair.create(tvTitle, "tv_title");
            ActivityOptionsCompat aop = ActivityOptionsCompat.makeSceneTransitionAnimation
                    (activity, pairDay, pair);
            ActivityCompat.startActivity(activity, intent, aop.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_detail_magazine;
    }

    @Override
    protected void setTransparentStatusBar() {
        super.setTransparentStatusBar();
        // true from isHideDataEnabled makes the date row GONE; false makes it VISIBLE.
        mLinearDate.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE :
                View.VISIBLE);
    }

    /**
     * super.initListeners runs first, then reloadStory, then the divider check that reads the
     * reloaded story.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        presenter.reloadStory();
        // The divider is hidden when the story has no title. getStory() is read right after
        // reloadStory, so the story must already be set by then.
        mLineView.setVisibility(TextUtils.isEmpty(presenter.getStory().getTitle()) ? View.GONE : View.VISIBLE);
    }
}
