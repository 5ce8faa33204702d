/*
 * Shows one memento's debris entries for a chosen calendar day: a CalendarView on top, a list of
 * that day's entries below, and a header with year and month. A DebrisDayPresenter owns the data;
 * the activity asks it for marked days and a day's entries, and it answers through showMarkedDays
 * and showDebris. Selecting a date reloads the list, tapping an entry opens its detail page,
 * long-pressing offers deletion, and EventBus events trigger a reload or close the screen.
 * initListeners relies on the views and adapter prepared in initViews.
 */
package com.zennonex.memento.view.main.calendar.day;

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
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;
import com.zennonex.memento.view.write.day.WriteDayActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.RoundAngleFrameLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarDayActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearViewChangeListener, CalendarView.OnYearChangeListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener, CalendarDayContract.View2 {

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

    private DebrisDayPresenter presenter;
    private DayAdapter adapter;

    /**
     * Opens this screen with the memento as an extra and a shared-element transition named
     * iv_calendar from the given image; nothing happens when memento is null or ClickThrottle
     * reports a fast repeat click.
     */
    public static void start(Activity activity, Memento memento, ImageView shareElement) {
        if (!ClickThrottle.isFastClick() && memento != null) {
            Intent intent = new Intent(activity, CalendarDayActivity.class);
            intent.putExtra("memento", memento);
            Pair<View, String> pair = Pair.create((View) shareElement, "iv_calendar");
            ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair).toBundle());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debris_calendar;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; without it onEventMainThread would receive no
        // events.
        EventBus.getDefault().register(this);

        adapter = new DayAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.requestLayout();

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnYearViewChangeListener(this);

        if (isNightMode) {
            mFrameLayoutTop.setBackgroundResource(R.drawable.bg_card_calendar_top_night);
        } else {
            mFrameLayoutTop.setBackgroundResource(R.drawable.bg_card_calendar_top_light);
        }
    }

    @Override
    protected void initListeners() {
        // The memento extra set in start() is read back here and handed to the presenter, through
        // which every later load and delete goes.
        presenter = new DebrisDayPresenter(this, (Memento) getIntent().getSerializableExtra("memento"));
        presenter.loadMarkedDays();

        // A Calendar for today is built from the view's current year, month and day so the first
        // list shown is today's entries, before any selection callback fires.
        Calendar calendar = new Calendar();
        calendar.setDay(mCalendarView.getCurDay());
        calendar.setMonth(mCalendarView.getCurMonth());
        calendar.setYear(mCalendarView.getCurYear());

        mTextDate.setText(String.format("%s年%s月", mCalendarView.getCurYear(), mCalendarView.getCurMonth()));
        presenter.loadDayDebris(calendar);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_add, R.id.ll_date, R.id.iv_today})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_add:
                // The new entry is pre-dated to the start of the selected day, which the presenter
                // converts to milliseconds.
                WriteDayActivity.startWithDate(this, presenter.getMemento(), presenter.getDayStartMillis(mCalendarView.getSelectedCalendar()));
                break;

            case R.id.ll_date:
                // Header taps step through states: a collapsed calendar is first expanded, and a
                // tap on an expanded one hides the bottom bar and opens the year picker at the
                // selected year; onCalendarSelect shows the bar again.
                if (!mCalendarLayout.isExpand()) {
                    mCalendarLayout.expand();
                } else {
                    mLinearBottom.setVisibility(View.GONE);
                    mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                }
                break;

            case R.id.iv_today:
                mCalendarView.scrollToCurrent();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        Debris data = (Debris) adapter.getItem(position);
        // Both the entry and a selected date are required because the detail page receives the
        // selected day's millis along with the list position.
        if (data != null && mCalendarView.getSelectedCalendar() != null) {
            PageDayDetailActivity.start(this, data, mCalendarView.getSelectedCalendar().getTimeInMillis(), position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        Debris data = (Debris) adapter.getItem(position);
        if (data != null) {
            new ConfirmDialog(this)
                    .setTitleText(R.string.delete_debris_title_tip)
                    .setMessage(R.string.delete_debris_message_tip)
                    .setOnSureClickListener(v -> deleteDebris(position, v))
                    .show();
        }
    }

    /**
     * The presenter deletes before the adapter removes; removing first would shift positions, so
     * getItem(position) would return the following entry.
     */
    void deleteDebris(int position, View view) {
        presenter.deleteDebris((Debris) adapter.getItem(position));
        adapter.removeItem(position);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events arriving before initListeners has created the presenter, or after destruction,
        // are ignored.
        if (presenter == null || isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            // Event code 4 reloads both the selected day's entries and the calendar marks; code
            // 101 closes this screen.
            case 4:
                presenter.loadDayDebris(mCalendarView.getSelectedCalendar());
                presenter.loadMarkedDays();
                break;

            case 101:
                finish();
                break;
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean fromClick) {
        // The header follows the selected date's year and month, the list reloads for that day,
        // and the bottom bar hidden by the year picker is restored.
        mTextDate.setText(String.format("%s年%s月", calendar.getYear(), calendar.getMonth()));
        presenter.loadDayDebris(calendar);
        mLinearBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onYearChange(int year) {
        // While years are being changed the header shows only the year.
        mTextDate.setText(String.valueOf(year));
    }

    @Override
    public void onYearViewChange(boolean visible) {
        // The today button is shown only while the calendar reports its year view as visible.
        mImageToday.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMarkedDays(Map<String, Calendar> schemes) {
        // Presenter results that arrive once the activity is destroyed are dropped so they never
        // touch released views.
        if (!isDestroyed()) {
            mCalendarView.setSchemeDate(schemes);
        }
    }

    @Override
    public void showDebris(List<Debris> debrisList) {
        if (!isDestroyed()) {
            adapter.replaceAll2(debrisList);
        }
    }

    @Override
    public void attachPresenter(CalendarDayContract.Presenter presenter) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
