/*
 * Shows the drafts in a recycler list. A tap opens a draft for editing, and a long press or the
 * clear action asks for confirmation before deleting. Confirmed deletions remove rows from the
 * adapter first and then hand the stories to the presenter through showStory or showStories. An
 * EventBus event with code 2 makes the presenter reload the list. Registration starts in initView
 * and ends in onDestroy.
 */
package com.zennonex.memento.view.draft;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.write.story.WriteStoryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StoryDraftFragment extends BaseSmartRecyclerFragment<StoryDraftContract.Presenter, Story> implements BaseRecyclerAdapter.OnItemLongClickListener, StoryDraftContract.StoryListView {
    static StoryDraftFragment newInstance() {
        return new StoryDraftFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        this.adapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void onModelClick(View view, Story model, int position) {
        // With no presenter set, the tap is ignored.
        if (this.presenter != null) {
            WriteStoryActivity.start(this, this.presenter.getMemento(), model);
        }
    }

    @Override
    public void onItemLongClick(View v, int position, long id) {
        Story story = this.adapter.getItem(position);
        // A null item at the pressed position shows no dialog.
        if (story != null) {
            new ConfirmDialog(this.context).setTitleText(R.string.delete_draft_story_title_tip).setMessage(R.string.delete_draft_story_message_tip).setOnSureClickListener(DeleteDraftClickListener.create(this, position, story)).show();
        }
    }

    void deleteDraft(int position, Story story, View v) {
        // The row leaves the adapter before the presenter gets the story, so the list changes at
        // once, whatever the presenter does next.
        this.adapter.removeItem(position);
        this.presenter.showStory(story);
    }

    public void clearAllDrafts() {
        // With no adapter or no rows there is nothing to clear, so no dialog is shown.
        if (this.adapter != null && this.adapter.getDataSize() != 0) {
            new ConfirmDialog(this.context).setTitleText(R.string.clear_all_draft_story_title_tip).setMessage(R.string.clear_all_draft_story_message_tip).setOnSureClickListener(ClearAllClickListener.create(this)).show();
        }
    }

    void clearAllConfirmed(View view) {
        // showStories runs before adapter.clear, so the presenter receives the drafts that were on
        // screen.
        this.presenter.showStories(this.adapter.getItems());
        this.adapter.clear();
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive after the activity is gone, or before a presenter exists, are
        // dropped; code 2 reloads the data and other codes are ignored.
        if (!isActivityGone() && this.presenter != null) {
            switch (event.getEvent()) {
                case 2:
                    this.presenter.loadData();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.story_header;
    }

    @Override
    protected BaseRecyclerAdapter<Story> createAdapter() {
        return new StoryDraftAdapter(this.context, getRequestManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
