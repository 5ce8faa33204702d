/*
 * Hosts one story detail fragment, chosen by the story's template, in R.id.fl_content over a
 * transparent background, with the story read from the "story" intent extra. It finishes at once
 * when that extra is missing. Every resume resets BaseActivity.isLaunchedFlag, which sharing sets
 * to true.
 */
package com.zennonex.memento.view.detail.widget;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.Story;

public class StoryDetailWidgetActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_detail_widget;
    }

    @Override
    protected void initViews() {
        Story story = (Story) getIntent().getSerializableExtra("story");
        if (story == null)
            finish();
        else {
            switchFragment(R.id.fl_content, StoryDetailFragment.createForTemplate(story));
            setTransparentBackground();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.isLaunchedFlag = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transparent background is applied again after super handles the back press.
        setTransparentBackground();
    }
}
