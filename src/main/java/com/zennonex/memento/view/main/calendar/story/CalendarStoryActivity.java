/*
 * Shows a month calendar for one Memento with its days marked, and below it the stories of the
 * selected day. CalendarStoryPresenter loads the marks and the stories and hands them back through
 * showMarkedDays and showStories. The presenter is created in initListeners from the "memento"
 * intent extra, after initViews has wired the adapter and the calendar listeners. Selecting a day
 * reloads its stories. Tapping a row opens the story detail, long-pressing asks to delete it, and
 * a wrapped row click opens a font picker. EventBus events trigger a reload or close the screen
 * between registration in initViews and unregistration in onDestroy.
 */
package com.zennonex.memento.view.main.calendar.story;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.font.FontDialog;
import com.zennonex.memento.view.write.story.WriteStoryActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.RoundAngleFrameLayout;
import com.zennonex.memento.widget.swipe.SwipeItemLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarStoryActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearViewChangeListener, CalendarView.OnYearChangeListener,
        BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener,
        CalendarStoryContract.StoryView {


    /**
     * 时光记忆列表Adapter
     */
    private StoryListAdapter adapter;

    /**
     * Null until initListeners runs, which is why onEventMainThread checks it before use.
     */
    private CalendarStoryPresenter presenter;

    /**
     * Created on first use and then reused; each showFontDialog call only changes its selected
     * font and source type.
     */
    private FontDialog fontDialog;

    @Bind(R.id.tv_date)
    FontTextView mTextDate;

    @Bind(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;

    @Bind(R.id.calendarView)
    CalendarView mCalendarView;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.ll_bottom)
    LinearLayout mLinearBottom;

    @Bind(R.id.fl_layout_top)
    RoundAngleFrameLayout mFrameLayoutTop;

    @Bind(R.id.iv_today)
    ImageView mImageToday;

    /**
     * Returns without starting anything on a throttled fast click or a null memento. The given
     * ImageView is shared with the new screen under the transition name "iv_calendar".
     */
    public static void start(Activity activity, Memento memento, ImageView view) {
        if (ClickThrottle.isFastClick() || memento == null) {
            return;
        }
        Intent intent = new Intent(activity, CalendarStoryActivity.class);
        intent.putExtra("memento", memento);
        ActivityCompat.startActivity(activity, intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(view, "iv_calendar")).toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_calendar;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so events reach only a live screen.
        EventBus.getDefault().register(this);

        adapter = new StoryListAdapter(this, getRequestManager());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Without an item animator, replaceAll2 and removeItem redraw the rows immediately and do
        // not animate.
        mRecyclerView.setItemAnimator(null);

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnYearViewChangeListener(this);

        if (isNightMode) {
            mFrameLayoutTop.setBackgroundResource(R.drawable.bg_card_calendar_top_night);
        } else {
            mFrameLayoutTop.setBackgroundResource(R.drawable.bg_card_calendar_top_light);
        }
        // The row position is passed to showFontDialog as its sourceType, and the dialog returns
        // it so the selected font is applied to the right story.
        adapter.setItemClickListener(new BaseRecyclerAdapter.ClickWrapper() {
            @Override
            public void onClick(View v, int position, long id) {
                if (v instanceof SwipeItemLayout) {

                    ((SwipeItemLayout)v).close();
                }
                Story story = adapter.getItem(position);
                if(story!=null) {
                    showFontDialog(story.getFont(), position);
                }
            }
        });

    }

    /**
     * sourceType carries an adapter position. The select listener is attached once and reads that
     * position back from the dialog callback, so one dialog instance serves every row. If the row
     * has gone by the time a font is chosen, getItem gives null and nothing is updated.
     */
    private void showFontDialog(String fontName, int sourceType) {
        if (fontDialog == null) {
            fontDialog = new FontDialog(this);

            fontDialog.setSelectListener(new FontDialog.FontSelectListener() {
                @Override
                public void onFontSelected(Font font, int sourceType) {
                    Story story = adapter.getItem(sourceType);
                    if (story != null) {
                        presenter.updateFont(story, font.getFontName());
                    }

                }
            });
        }

        // The current font and the row position are set before show, so the dialog opens with the
        // story's font marked and reports back for this row.
        fontDialog.selectFont(fontName);
        fontDialog.setSourceType(sourceType);
        fontDialog.show();
    }

    @Override
    protected void initListeners() {

        // The Memento comes from the extra written by start. If the activity is opened without it,
        // the presenter receives null.
        presenter = new CalendarStoryPresenter(this, (Memento) getIntent().getSerializableExtra("memento"));

        presenter.loadMarkedDays();

        // Builds a Calendar for today from the calendar view, so the first story list shown is the
        // current day's.
        Calendar calendar = new Calendar();
        calendar.setDay(mCalendarView.getCurDay());
        calendar.setMonth(mCalendarView.getCurMonth());
        calendar.setYear(mCalendarView.getCurYear());

        // Header text is the year followed by 年 and the month followed by 月. onCalendarSelect
        // writes it in the same format.
        mTextDate.setText(String.format("%s年%s月", mCalendarView.getCurYear(), mCalendarView.getCurMonth()));

        presenter.loadStoriesOfDay(calendar);
    }

    @OnClick({R.id.iv_today, R.id.ll_date, R.id.iv_add, R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
            case R.id.iv_add: {

                // Opens the writer for this memento, dated to the start of the selected day as
                // computed by the presenter.
                WriteStoryActivity.start(this, presenter.getMemento(), presenter.getDayTimeMillis(mCalendarView.getSelectedCalendar()));
                break;
            }
            case R.id.ll_date:
                // The first tap expands a collapsed calendar. A tap on an expanded one hides the
                // bottom bar and opens the year picker at the selected year. onCalendarSelect
                // shows the bar again.
                if (!mCalendarLayout.isExpand()) {
                    mCalendarLayout.expand();
                } else {
                    mLinearBottom.setVisibility(View.GONE);

                    mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                }
                break;

            case R.id.iv_today: {
                mCalendarView.scrollToCurrent();
                break;
            }
        }
    }

    /**
     * Opens the detail only when both a story exists at this position and a day is selected. The
     * selected day's millis and the row position are passed along.
     */
    @Override
    public void onItemClick(View v, int position, long id) {
        Story story = adapter.getItem(position);

        if (story != null && mCalendarView.getSelectedCalendar() != null) {

            PageStoryDetailActivity.startWithCalendar(this, story, mCalendarView.getSelectedCalendar().getTimeInMillis(), position);
        }

    }

    @Override
    public void onItemLongClick(View v, int position, long id) {
        // Deletion happens only through the dialog's confirm button. StoryConfirmClickListener
        // receives this activity, the position and the story.
        final Story story = adapter.getItem(position);
        if (story != null) {
            new ConfirmDialog(this).setTitleText(R.string.delete_story_title_tip).setMessage(R.string.delete_story_message_tip)
                    .setOnSureClickListener(StoryConfirmClickListener.of(this,position,story)).
                    show();
        }
    }

    /**
     * The row is removed from the adapter first, so the list updates without waiting for the
     * presenter, which then removes the stored story.
     */
    void deleteStory(int position,Story story,View v){
        adapter.removeItem(position);
        presenter.deleteStory(story);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events can arrive before initListeners has built the presenter or after the activity is
        // destroyed; both cases are ignored.
        if (presenter == null || isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            // Reloads both the selected day's stories and the month marks, so the list and the
            // marked days stay consistent.
            case 2: {
                presenter.loadStoriesOfDay(mCalendarView.getSelectedCalendar());

                presenter.loadMarkedDays();
                break;
            }
            case 101: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        // Runs on every selection, so the header, the story list and the bottom bar all follow the
        // chosen day.
        mTextDate.setText(String.format("%s年%s月", calendar.getYear(), calendar.getMonth()));
        presenter.loadStoriesOfDay(calendar);
        mLinearBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onYearChange(int year) {
        // While the year picker is open, the header shows only the year, for example "2020" and
        // not "2020年3月".
        mTextDate.setText(String.valueOf(year));
    }

    @Override
    public void onYearViewChange(boolean isMonthView) {
        // The today button is hidden in the year view and shown again in the month view.
        mImageToday.setVisibility(isMonthView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void attachPresenter(CalendarStoryContract.StoryPresenterBase presenter) {

    }

    @Override
    public void showMarkedDays(Map<String, Calendar> calendarMap) {
        // Presenter results may arrive after the activity has been destroyed. The guard stops them
        // from touching the dead calendar view and adapter.
        if (!isDestroyed()) {
            mCalendarView.setSchemeDate(calendarMap);
        }
    }

    @Override
    public void showStories(List<Story> stories) {

        if (!isDestroyed()) {
            adapter.replaceAll2(stories);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling has started finishing the activity.
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
