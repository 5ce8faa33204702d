/*
 * Shows dustbin stories in a recycler list and turns taps into confirmed restore or delete
 * actions. A tap opens an action dialog, and choosing recover or delete opens a confirm dialog.
 * That dialog's listener calls back into this fragment, which removes the row from the adapter at
 * once and asks the presenter to do the database work. The fragment stays registered on the
 * default EventBus from initView until onDestroy, and it reloads the list when an event with code
 * 100 arrives.
 */
package com.zennonex.memento.view.dustbin.story;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.dustbin.DustbinActionDialog;
import com.zennonex.memento.view.dustbin.DustbinOperations;
import com.zennonex.memento.view.main.memento.story.StoryListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 故事回收站
 */
public class DustbinStoryFragment extends BaseSmartRecyclerFragment<DustbinStoryContract.DustbinStoryView, Story>
    implements DustbinOperations, DustbinStoryContract.DustbinStoryPresenter {
    /**
     * Created on the first tap and reused afterwards. Its listener receives the position from the
     * dialog, so each tap only has to set a new position.
     */
    private DustbinActionDialog actionDialog;

    /**
     * newInstance 创建实例
     *
     * @return DustbinStoryFragment
     */
    public static DustbinStoryFragment newInstance() {
        return new DustbinStoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dustbin_story;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        // The constructor calls attachPresenter with itself, so the new instance does not need to
        // be stored here.
        new StoryPresenterImpl(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void onModelClick(View v, Story model, int position) {
        if (actionDialog == null) {
            actionDialog = new DustbinActionDialog(context);
            actionDialog.setListener(new DustbinActionDialog.OnActionListener() {
                @Override
                public void onRecover(int position) {
                    showRecoverStoryDialog(position);
                }

                @Override
                public void onDelete(int position) {
                    showClearStoryDialog(position);
                }
            });
        }
        actionDialog.setPosition(position);
        actionDialog.show();
    }

    private void showClearStoryDialog(int position) {
        // A null item ends the call without showing a dialog.
        Story story = adapter.getItem(position);
        if (story == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText(R.string.clear_story_title_tip).setMessage(R.string.clear_story_message_tip).setOnSureClickListener(
            ClearStoryListener.create(this, position, story)).show();
    }

    /**
     * The row leaves the adapter before the presenter's delete runs on the io scheduler. For
     * example, confirming at position 2 drops that row immediately while the purge continues in
     * the background.
     */
    final void clearStory(int position, Story story, View view) {
        adapter.removeItem(position);
        presenter.deleteStory(story);
    }

    private void showRecoverStoryDialog(int position) {
        Story story = adapter.getItem(position);
        if (story == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText(R.string.recover_story_title_tip).setMessage(R.string.recover_story_message_tip).setOnSureClickListener(
            RecoverStoryListener.create(this, position, story)).show();
    }

    /**
     * Same order as clearStory: the row is dropped locally first, then the presenter restores the
     * story in the background.
     */
    void recoverStory(int position, Story story, View view) {
        adapter.removeItem(position);
        presenter.restoreStory(story);
    }

    @Override
    public void clearAll() {
        // An empty list skips the dialog entirely, so a confirmation can never be made for
        // nothing.
        if (adapter.getDataSize() == 0) {
            return;
        }
        new ConfirmDialog(context).setTitleText(R.string.clear_all_story_title_tip).setMessage(
            R.string.clear_all_story_message_tip).setOnSureClickListener(ClearAllStoryListener.create(this)).show();
    }

    /**
     * Called by ClearAllStoryListener after confirmation. The presenter starts the database work,
     * and the adapter is emptied right away without waiting for that work to finish.
     */
    void clearAllStories(View v) {
        presenter.clearAll();
        adapter.clear();
    }

    @Override
    public void recoverAll() {
        if (adapter.getDataSize() == 0) {
            return;
        }
        new ConfirmDialog(context).setTitleText(R.string.recover_all_story_title_tip).setMessage(
            R.string.recover_all_story_message_tip).setOnSureClickListener(DustbinConfirmListener.create(this)).show();
    }

    /**
     * Empties the adapter right after starting the presenter's restoreAll, without waiting for the
     * database work to finish.
     */
    void restoreAllStories(View view) {
        presenter.restoreAll();
        adapter.clear();
    }


    @Subscribe
    public void onEventMainThread(Event event) {
        // Events can arrive after the host activity is gone or before a presenter is attached;
        // both cases are ignored.
        if (isActivityGone() || presenter == null) {
            return;
        }
        int eventName = event.getEvent();
        // Only code 100 triggers a reload; every other code falls through to the default branch
        // and does nothing.
        switch (eventName) {
            case 100:
                presenter.loadData();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.story_header;
    }

    @Override
    protected BaseRecyclerAdapter<Story> createAdapter() {
        StoryListAdapter storyListAdapter = new StoryListAdapter(context, getRequestManager());
        storyListAdapter.setSelectionMode2(true);
        return storyListAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
