/*
 * Story detail screen using the default layout, started with the story as an Intent extra and,
 * optionally, a shared-element transition; it hides the date row when the hide setting is on.
 */
package com.zennonex.memento.view.detail.story;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity;

public class DefaultStoryDetailActivity extends StoryDetailActivity {

    @Bind(R.id.ll_date)
    LinearLayout mLinearDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_detail;
    }

    /**
     * Both views must be non-null for the animated start; they are matched to views in the new
     * layout by the transition names tv_day and tv_title.
     */
    public static void start(Activity activity, Story story, View tvDay, View
            tvTitle) {
        Intent intent = new Intent(activity, DefaultStoryDetailActivity.class);
        intent.putExtra("story", story);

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
    protected void setTransparentStatusBar() {
        super.setTransparentStatusBar();
        // Runs after the base status-bar setup; when isHideDataEnabled is true the date row
        // becomes GONE, so it takes no layout space.
        mLinearDate.setVisibility(SettingsStore.getInstance().isHideDataEnabled() ? View.GONE :
                View.VISIBLE);
    }
}
