/*
 * Shows one day's stories in a spaced list under the calendar. initView builds a
 * StoryPresenterImpl, which attaches itself to this fragment. Every later setSelectedDate hands
 * the presenter the day and triggers a reload. A confirmed long-press removes the row and has the
 * presenter flag the story deleted. An EventBus subscriber, registered in initView and
 * unregistered in onDestroy, reloads when an event with code 2 arrives.
 */
package com.zennonex.memento.view.calendar.story;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.view.calendar.CalendarPageView;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity;
import com.zennonex.memento.view.main.memento.story.StoryListAdapter;
import com.zennonex.memento.widget.LinearSpacingItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarStoryFragment extends BaseSmartRecyclerFragment<StoryContract.StoryView, Story>
        implements BaseRecyclerAdapter.OnItemLongClickListener, CalendarPageView, StoryContract.StoryPresenter {

    public static CalendarStoryFragment newInstance() {

        return new CalendarStoryFragment();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_calendar_story;
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh is off, so only a date change, a delete or an event changes the list.
        refreshLayout.setEnableRefresh(false);
        EventBus.getDefault().register(this);

        // Spacing is 10 dp, converted to pixels for the current device's density.
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(DeviceUtils.dp2px(context, 10f), true));

        new StoryPresenterImpl(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onModelClick(View view, Story story, int position) {
        // The story is passed along with the clicked row's day and title views, looked up inside
        // that row.
        StoryDetailActivity.openStoryDetail(getActivity(), story, view.findViewById(R.id.tv_day), view.findViewById(R.id.tv_title));
    }

    @Override
    protected int getHeaderColorArrayId() {

        return R.array.story_header;
    }

    @Override
    public void onItemLongClick(View view, final int position, long itemId) {
        final Story story = adapter.getItem(position);
        if (story == null) {
            return;
        }

        new ConfirmDialog(context)
                .setTitleText(R.string.delete_story_title_tip)
                .setMessage(R.string.delete_story_message_tip)
                .setOnSureClickListener(view2 -> deleteStory(position, story, view2))
                .show();
    }

    private void deleteStory(int position, Story story, View view) {
        // Removing the row first keeps the list from waiting on the IO-thread database update.
        adapter.removeItem(position);
        presenter.deleteStory(story);
    }

    @Override
    protected BaseRecyclerAdapter<Story> createAdapter() {

        return new StoryListAdapter(context, getRequestManager());
    }

    @Override
    public void setSelectedDate(long selectedDate) {
        // Calls that come before initView creates the presenter are dropped, and the date is not
        // kept.
        if (null != presenter) {
            presenter.setDate(selectedDate);
            presenter.loadData();
        }
    }

    @Override
    public boolean isAtTop() {

        // Returns false while the RecyclerView is absent; otherwise true only at vertical scroll
        // offset 0.
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus runs this on the posting thread because no threadMode is set, and only code 2
     * causes a reload.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        //Activity不存在，或Presenter为空
        if (isActivityGone() || presenter == null) {
            return;
        }

        switch (event.getEvent()) {

            case 2:
                presenter.loadData();
                break;

            default:
                break;
        }
    }
}
