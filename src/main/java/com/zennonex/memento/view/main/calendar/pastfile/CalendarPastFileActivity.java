/*
 * Shows a calendar for one memento and lists the past files stored under the selected day, where
 * the user can add images, open a file, delete it or move it to another memento. start puts the
 * memento in the intent, and initListeners reads it back to build the presenter, which then loads
 * the day marks and the current day's files. The presenter reports back through the PastFileView
 * methods, which update the calendar marks and the list or dismiss the loading indicator. Calendar
 * and EventBus callbacks reload through that presenter, so they rely on initListeners having
 * created it. EventBus registration in initViews is paired with unregistering in onDestroy.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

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
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.pastfile.page.PagePastFileDetailActivity;
import com.zennonex.memento.view.home.category.CategoryDialog;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.RoundAngleFrameLayout;
import com.zennonex.memento.widget.media.ImagePickerActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarPastFileActivity extends BaseActivity
        implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearViewChangeListener,
        CalendarView.OnYearChangeListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener, CalendarPastFileContract.PastFileView {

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

    @Bind(R.id.iv_today)
    ImageView mImageToday;

    @Bind(R.id.fl_layout_top)
    RoundAngleFrameLayout mFrameLayoutTop;

    private PastFileAdapter2 adapter;

    private CategoryDialog categoryDialog;


    /**
     * Returns early on a rapid repeated click or a null memento. The image view is paired with the
     * transition name "iv_calendar", which must match the name on the shared view in this
     * activity's layout for the scene transition to connect them.
     */
    public static void start(Activity activity, Memento memento, ImageView imageView) {
        if (ClickThrottle.isFastClick() || memento == null)
            return;

        Intent intent = new Intent(activity, CalendarPastFileActivity.class);
        intent.putExtra("memento", memento);

        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(imageView, "iv_calendar")).toBundle());
    }

    private PastFilePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_past_file_calendar;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy; without the unregister, EventBus would
        // keep a reference to this activity and keep delivering events to it.
        EventBus.getDefault().register(this);

        adapter = new PastFileAdapter2(this, getRequestManager());

        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setAdapter(adapter);

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnYearViewChangeListener(this);

        if (isNightMode)
            mFrameLayoutTop.setBackgroundResource(R.drawable.bg_card_calendar_top_night);
        else
            mFrameLayoutTop.setBackgroundResource(R.drawable.bg_card_calendar_top_light);

    }

    @Override
    protected void initListeners() {
        // The "memento" extra written in start is read back here.
        presenter = new PastFilePresenter(this, (Memento) getIntent().getSerializableExtra("memento"));
        presenter.loadCalendarMarks();

        // Builds a Calendar for the view's current day, so that the first list shown holds that
        // day's files.
        Calendar calendar = new Calendar();

        calendar.setDay(mCalendarView.getCurDay());
        calendar.setMonth(mCalendarView.getCurMonth());
        calendar.setYear(mCalendarView.getCurYear());

        // The header shows the year and month with the 年 and 月 suffixes; onCalendarSelect keeps it
        // in step later.
        mTextDate.setText(String.format("%s年%s月", mCalendarView.getCurYear(), mCalendarView.getCurMonth()));

        presenter.loadPastFilesForDate(calendar);
    }

    /**
     * The dialog is built once; its select listener is set on every call, so it moves the file at
     * this call's position.
     */
    private void showCategoryDialog(final int position) {
        if (categoryDialog == null) {
            categoryDialog = new CategoryDialog(this);
            categoryDialog.setCountType(2);
        }
        categoryDialog.setOnSelectListener((currentMemento, memento) -> moveMemento(position, currentMemento, memento));
        // The dialog is told which memento the files belong to now, and hands it back with the
        // chosen target in the select callback.
        categoryDialog.setCurrentMemento(presenter.getMemento());
        categoryDialog.show();
    }

    private void moveMemento(int position, Memento currentMemento, Memento memento) {
        // Asks for confirmation before moving; only the chosen target memento is passed on.
        new ConfirmDialog(this)
                .setTitleText(R.string.move_memento_tip)
                .setMessage(R.string.move_past_file_to_memento_message)
                .setOnSureClickListener(view -> moveFile(memento, position, view))
                .show();
    }

    void moveFile(Memento memento, int position, View view){
        // The file is looked up in the adapter by position when the user confirms, not when the
        // dialog opened.
        presenter.bindToMemento(memento, adapter.getItem(position));
    }

    @OnClick({R.id.iv_back, R.id.iv_add, R.id.ll_date, R.id.iv_today})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                {
                    // Logged-in users are limited by the presenter's count checks; other users are
                    // limited by the stored password failure count.
                    if (VipHelper.isLoggedIn()) {
                        if (presenter.canCreatePastFile()) {
                            int pwdFailCount = SettingsStore.getInstance().getAccessPwdFailCount();
                            long pwdFailTime = SettingsStore.getInstance().getAccessPwdFailTime();

                            // For example, with a count of 100 and the last failure today, a
                            // notice is shown and nothing is added. If the last failure was on an
                            // earlier day, the count is reset to 0 and adding goes ahead.
                            if (pwdFailCount >= 100) {
                                if (!DateUtils.isDifferentDay(System.currentTimeMillis(), pwdFailTime)) {

                                    new ConfirmDialog(this)
                                            .setTitleText(R.string.add_past_file_tip)
                                            .setMessage(R.string.add_past_file_message_tip)
                                            .setSureText(R.string.sure)
                                            .show();
                                    return;
                                }
                                SettingsStore.getInstance().setAccessPwdFailCount(0);
                            }

                            // The picker limit is 9 by default. Members use the presenter's
                            // maximum. Non-members with 4 remaining get 4, and with 20 remaining
                            // still get 9.
                            int maxCount = 9;

                            if(presenter.isMember()){
                                maxCount = presenter.getMaxSelectCount();
                            }
                            else if(presenter.getRemainingCount() <= 9)
                                maxCount = presenter.getRemainingCount();

                            ImagePickerActivity.launchWithCount(this, this::addPastFilesFromPicker, maxCount);
                        } else {
                            // When no more files can be created, permanent VIP users are shown the
                            // renewal offer and all other users the upgrade offer; both buttons
                            // open VIPActivity.
                            if (VipHelper.isForeverVip(presenter.user)) {
                                new ConfirmDialog(this)
                                        .setTitleText(R.string.renew_vip_forever_tip)
                                        .setMessage(R.string.forever_media_not_more_tip)
                                        .setSureText(R.string.renew_vip_forever)
                                        .setOnSureClickListener(this::openVipForever)
                                        .show();
                            } else {
                                new ConfirmDialog(this)
                                        .setTitleText(R.string.open_vip_tip)
                                        .setMessage(R.string.image_count_not_more_tip)
                                        .setSureText(R.string.open_vip_text)
                                        .setOnSureClickListener(this::openVip)
                                        .show();
                            }
                        }
                    } else {
                        int pwdFailCount = SettingsStore.getInstance().getPwdFailCount();

                        // For example, a failure count of 2 lets the picker select 5 - 2 = 3
                        // images, while a count of 5 or more shows the login prompt instead.
                        if (pwdFailCount >= 5) {
                            new ConfirmDialog(this)
                                    .setTitleText(R.string.login_tip)
                                    .setMessage(R.string.login_message_tip)
                                    .setSureText(R.string.go_to_login)
                                    .setOnSureClickListener(this::openLogin)
                                    .show();
                        } else {
                            ImagePickerActivity.launchWithCount(this, this::addPastFiles, 5 - pwdFailCount);
                        }
                    }
                }
                break;
            case R.id.ll_date:
                // The first tap expands a collapsed calendar. A tap on an expanded calendar hides
                // the bottom list and opens the year selector at the selected year;
                // onCalendarSelect shows the list again.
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

    void openVipForever(View view) {
        VIPActivity.start(this);
    }

    private void openVip(View view) {
        VIPActivity.start(this);
    }

    private void addPastFilesFromPicker(String[] filePaths) {
        // The loading indicator stays up until showYear or setTransparentStatusBar dismisses it.
        showLoadingCancelable("正在添加旧物...", false);

        // The images are saved with the selected day's time in milliseconds, so they are filed
        // under that date.
        presenter.compressAndSaveImages(filePaths, mCalendarView.getSelectedCalendar().getTimeInMillis());
    }

    private void openLogin(View view) {
        LoginActivity.start(this);
    }

    void addPastFiles(String[] filePaths) {
        showLoadingCancelable("正在添加旧物...", false);

        presenter.compressAndSaveImages(filePaths, mCalendarView.getSelectedCalendar().getTimeInMillis());
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        PastFile pastFile = adapter.getItem(position);

        // Skips null entries, entries with a negative id, and clicks made while no day is
        // selected.
        if (pastFile == null || pastFile.getId() < 0 || mCalendarView.getSelectedCalendar() == null)
            return;

        // The selected day and list position are passed along so the detail page can open on the
        // same day and item.
        PagePastFileDetailActivity.startWithCalendar(this, pastFile, mCalendarView.getSelectedCalendar().getTimeInMillis(), position);
    }

    @Override
    public void onItemLongClick(View view, int position, long itemId) {
        final PastFile pastFile = adapter.getItem(position);

        if (pastFile == null || pastFile.getId() < 0)
            return;

        SelectDialog dialog = new SelectDialog(this);
        // Index 0 of the dialog's items deletes the file; any other index opens the move dialog.
        dialog.setItems(getResources().getStringArray(R.array.delete_or_move));
        dialog.setOnItemClickListener(which -> onDeleteOrMove(pastFile, position, which));
        dialog.show();
    }

    private void onDeleteOrMove(PastFile pastFile, int position, int which) {
        if (which == 0) {
            new ConfirmDialog(this)
                    .setTitleText(R.string.delete_past_file_title_tip)
                    .setMessage(R.string.delete_past_file_message_tip)
                    .setOnSureClickListener(view -> deleteFile(pastFile, view))
                    .show();
        } else {
            showCategoryDialog(position);
        }
    }

    void deleteFile(PastFile pastFile, View view){
        presenter.deletePastFile(pastFile);
    }

    /**
     * With no thread mode given, EventBus calls this method on the thread that posted the event.
     * Events are ignored before the presenter exists or after the activity is destroyed.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (presenter == null || isDestroyed())
            return;

        switch (event.getEvent()) {
            case 3: {
                // Event 3 reloads both the selected day's list and the calendar marks; event 101
                // closes the activity.
                presenter.loadPastFilesForDate(mCalendarView.getSelectedCalendar());
                presenter.loadCalendarMarks();
                break;
            }
            case 101: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Updates the header, loads that day's files and shows the bottom list again if the year
        // selector had hidden it.
        mTextDate.setText(String.format("%s年%s月", calendar.getYear(), calendar.getMonth()));
        presenter.loadPastFilesForDate(calendar);
        mLinearBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onYearChange(int year) {
        mTextDate.setText(String.valueOf(year));
    }

    @Override
    public void onYearViewChange(boolean isVisible) {
        // The today button is visible only while the year view is visible.
        mImageToday.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSchemeDates(Map<String, Calendar> schemeDates) {
        // Skips the update once the activity is destroyed.
        if (!isDestroyed())
            mCalendarView.setSchemeDate(schemeDates);
    }

    @Override
    public void showPastFiles(List<PastFile> pastFiles) {
        // Replaces the whole list with the given files, unless the activity is destroyed.
        if (!isDestroyed())
            adapter.replaceAll2(pastFiles);
    }

    @Override
    public void setTransparentStatusBar() {
        // Only dismisses the loading indicator, and only while the activity is alive and the
        // presenter exists.
        if (!isDestroyed() && presenter != null)
            dismissLoading();
    }

    @Override
    public void showYear(int count) {
        if (!isDestroyed() && presenter != null)
            dismissLoading();

    }

    @Override
    public void getStatusBarMode() {
        // Reloads the files of the currently selected day.
        if (!isDestroyed())
            presenter.loadPastFilesForDate(mCalendarView.getSelectedCalendar());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the superclass handles the back press.
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void attachPresenter(CalendarPastFileContract.CalendarPresenter presenter) {

    }
}
