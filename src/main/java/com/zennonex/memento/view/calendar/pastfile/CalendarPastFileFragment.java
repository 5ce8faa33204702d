/*
 * Shows one day's past files in a list under the calendar. initView builds a
 * PastFilePresenterImpl, which attaches itself back to this fragment. After that, setSelectedDate
 * passes each chosen day to the presenter and asks it to reload. A long-press opens a confirm
 * dialog. On confirm, the row leaves the adapter and the presenter marks the record deleted. A
 * default-EventBus subscriber, registered in initView and unregistered in onDestroy, reloads the
 * list when an event with code 3 arrives.
 */
package com.zennonex.memento.view.calendar.pastfile;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.calendar.CalendarPageView;
import com.zennonex.memento.view.detail.pastfile.page.PagePastFileDetailActivity;
import com.zennonex.memento.view.main.memento.pastfile.PastFileAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarPastFileFragment extends BaseSmartRecyclerFragment<PastFileContract.PastFileView, PastFile>
        implements BaseRecyclerAdapter.OnItemLongClickListener, CalendarPageView, PastFileContract.PastFilePresenter {

    public static CalendarPastFileFragment newInstance() {

        return new CalendarPastFileFragment();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_calendar_past_file;
    }

    @Override
    protected void initView() {
        super.initView();
        // With pull-to-refresh off, the list changes only through setSelectedDate, a confirmed
        // delete or an event.
        refreshLayout.setEnableRefresh(false);

        EventBus.getDefault().register(this);

        new PastFilePresenterImpl(this);
    }

    /**
     * Left empty because nothing can be queried before a day is chosen; the presenter also skips
     * loading while its date is 0.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onModelClick(View view, PastFile pastFile, int position) {
        PagePastFileDetailActivity.start(getActivity(), pastFile, position);
    }

    @Override
    protected int getHeaderColorArrayId() {

        return R.array.past_file_header;
    }

    @Override
    public void onItemLongClick(View view, final int position, long itemId) {
        final PastFile pastFile = adapter.getItem(position);
        if (pastFile == null) {
            return;
        }

        new ConfirmDialog(context)
                .setTitleText(R.string.delete_past_file_title_tip)
                .setMessage(R.string.delete_past_file_message_tip)
                .setOnSureClickListener(view2 -> deletePastFile(position, pastFile, view2))
                .show();
    }

    private void deletePastFile(int position, PastFile pastFile, View view) {
        // The row is dropped before the presenter's IO-thread update runs, so the list changes
        // without waiting on the database write.
        adapter.removeItem(position);
        presenter.deletePastFile(pastFile);
    }

    @Override
    protected BaseRecyclerAdapter<PastFile> createAdapter() {

        return new PastFileAdapter(context);
    }

    @Override
    public void setSelectedDate(long selectedDate) {
        // A date chosen before initView has built the presenter is ignored, not stored.
        if (null != presenter) {
            presenter.setDate(selectedDate);
            presenter.loadData();
        }
    }

    @Override
    public boolean isAtTop() {

        // A missing RecyclerView counts as not at top; an offset of 0 means the list is scrolled
        // to its very first pixel.
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        //Activity不存在，或Presenter为空
        if (isActivityGone() || presenter == null) {
            return;
        }

        switch (event.getEvent()) {

            case 3:
                presenter.loadData();
                break;

            default:
                break;
        }
    }
}
