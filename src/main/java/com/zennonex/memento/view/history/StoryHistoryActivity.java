/*
 * Screen that shows the stored versions of one story: it takes the story from the intent, places a
 * StoryHistoryFragment in R.id.fl_content and creates a StoryHistoryPresenter bound to that
 * fragment.
 */
package com.zennonex.memento.view.history;

import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.Story;

/**
 * Intro: 日记版本
 */
public class StoryHistoryActivity extends BaseActivity {

    private StoryHistoryPresenter presenter;

    public static void start(Context context, Story story) {
        // A click that ClickThrottle reports as too fast is dropped, and no activity is started
        // for it.
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(context, StoryHistoryActivity.class);
            intent.putExtra("story", story);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_history;
    }

    @Override
    protected void initViews() {
        // Reads the Serializable extra under the same "story" key that start() writes; without a
        // story the activity finishes before any fragment or presenter is built.
        Story story = (Story) getIntent().getSerializableExtra("story");
        if (story == null) {
            finish();
            return;
        }

        StoryHistoryFragment fragment = StoryHistoryFragment.newInstance();
        switchFragment(R.id.fl_content, fragment);
        presenter = new StoryHistoryPresenter(fragment, story);
    }

    @Override
    protected void initListeners() { }
}
