/*
 * Presenter that builds and saves one dated entry (a Debris) under a memento. The constructor
 * fills the Debris with defaults, and the view then changes its date, calendar type, repeat and
 * day types and background through the setters. submit checks the label and runs saveDebris on an
 * io thread through DebrisSaveSource. saveDebris fills the remaining fields, copies a local cover
 * image and inserts the rows, and the result comes back on the main thread, where events are
 * posted and the day widgets redrawn. The debris, background and calendar fields are the state all
 * these calls share.
 */
package com.zennonex.memento.view.write.day;

import android.graphics.Color;
import android.text.TextUtils;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.LunarCalendar;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Debris Write
 */
final class DebrisCreator implements WriteDayContract.WriteDayPresenter {
    private final WriteDayContract.WriteDayView view;
    private final Memento memento;
    private final User user;
    /**
     * The one record this presenter edits: every setter writes into it and saveDebris inserts it.
     */
    private final Debris debris;
    /**
     * Holds the chosen background only when it has an image URL. Null means colour only, which
     * makes saveCoverMedia do nothing.
     */
    private BackgroundColor background;
    /**
     * Starts at the current time in initDebris, not at the create date, and only setDate moves it
     * afterwards.
     */
    private Calendar calendar;

    /**
     * attachPresenter runs before initDebris, so the view already holds this presenter when
     * showDate and showTime are called.
     */
    DebrisCreator(WriteDayContract.WriteDayView view, Memento memento, long createTime) {
        this.view = view;
        this.memento = memento;
        this.view.attachPresenter(this);

        user = SettingsStore.getInstance().getUser();

        debris = new Debris();
        debris.setCreateDate(createTime);
        initDebris();
    }

    /**
     * Sets the fixed defaults: a new random localId, white background, dark grey text, sync status
     * 1 and the user's uid. It then shows the create date in solar form.
     */
    public void initDebris() {
        calendar = Calendar.getInstance();

        debris.setMementoId(memento.getId());
        debris.setLocalMementoId(memento.getLocalId());
        debris.setLocalId(UUID.randomUUID().toString());
        debris.setBackgroundColor("FFFFFF");
        debris.setTextColor("4f4f4f");
        debris.setUid(user.getUid());
        debris.setSyncStatus(1);

        // A create time of 0 means none was given, so now is used; an entry opened without a date
        // then shows today's date and time.
        if (debris.getCreateDate() == 0) {
            debris.setCreateDate(DateUtils.currentTimeMillis());
        }

        view.showDate(
            DateUtils.formatDay(debris.getCreateDate()),
            DateUtils.chineseMonthOfMillis(debris.getCreateDate()) + ".",
            DateUtils.formatYear(debris.getCreateDate())
        );
        view.showTime(DateUtils.formatHourMinute(debris.getCreateDate()));
    }

    /**
     * Three cases, chosen by URL. No URL gives a plain colour and clears the cover. A local file
     * stores only its extracted file name as cover id and shows the file directly. A remote image
     * stores the URL itself and shows its resolved cached path.
     */
    @Override
    public void setBackground(BackgroundColor background) {
        debris.setBackgroundColor(background.getColor());

        // An empty colour from the background falls back to white, and the shown colour is parsed
        // from that stored value.
        if (TextUtils.isEmpty(debris.getBackgroundColor())) {
            debris.setBackgroundColor("ffffff");
        }
        if (TextUtils.isEmpty(background.getUrl())) {
            // Clearing the kept background stops saveCoverMedia from copying an image chosen
            // earlier.
            this.background = null;
            view.setTransparentStatusBar();
            view.showBackgroundColor(Color.parseColor("#" + debris.getBackgroundColor()));
            debris.setCoverId("");
        } else {
            if (background.isLocal()) {
                // Only the name is stored because saveCoverMedia later copies the file under that
                // name into image_cache.
                debris.setCoverId(CacheFileUtils.extractFileName(background.getUrl()));
                view.showBackgroundImage(background.getUrl());
            } else {
                debris.setCoverId(background.getUrl());
                view.showBackgroundImage(CacheFileUtils.resolveImagePath(background.getUrl()));
            }
            this.background = background;
        }
    }

    @Override
    public void setDate(Date date) {
        // Moves both the calendar and the create date to the picked moment, then redraws in the
        // current calendar type.
        calendar.setTimeInMillis(date.getTime());
        debris.setCreateDate(date.getTime());

        if (isSolarCalendar()) {
            view.showDate(
                DateUtils.formatDay(debris.getCreateDate()),
                DateUtils.chineseMonthOfMillis(debris.getCreateDate()) + ".",
                DateUtils.formatYear(debris.getCreateDate())
            );
            view.showTime(DateUtils.formatHourMinute(debris.getCreateDate()));
        } else {
            // The lunar array is read as year at 0, month at 1 and day at 2. For {2020, 3, 15} the
            // text is 15日, then the month name for 4, then the trunk-branch year of 2020, then
            // (2020).
            int[] lunar = LunarCalendar.solarToLunar(date.getTime());
            view.showDateText(
                String.format("%s日 %s %s(%s)", lunar[2], DateUtils.chineseMonthName(lunar[1] + 1), com.haibin.calendarview.TrunkBranchAnnals.getTrunkBranchYear(lunar[0]), lunar[0])
            );
            view.showAlertTime(DateUtils.formatHourMinute(debris.getCreateDate()));
        }
    }

    /**
     * 重置封面
     */
    @Override
    public void resetBackground() {
        // Unlike setBackground with an empty URL, this also restores the default text colour, and
        // it always shows white.
        debris.setTextColor("4f4f4f");
        debris.setBackgroundColor("ffffff");
        debris.setCoverId("");
        this.background = null;
        view.setTransparentStatusBar();
        view.showBackgroundColor(Color.parseColor("#" + debris.getBackgroundColor()));
    }

    @Override
    public boolean isSolarCalendar() {
        // Type 0 is solar; every other value takes the lunar display path.
        return debris.getCalendarType() == 0;
    }

    @Override
    public void submit(final String content, final String label, final int alert) {
        // Only an empty label is rejected; content is not checked here.
        if (TextUtils.isEmpty(label)) {
            view.showMessage(R.string.create_debris_label_empty_error);
            return;
        }

        // The save runs on the io scheduler and the callbacks on the main thread. An exception
        // thrown inside saveDebris is passed to onError by Observable.create, so a failed insert
        // shows the failure message.
        Observable.create(
            DebrisSaveSource.create(this, alert, content, label)
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                }

                @Override
                public void onNext(String path) {
                    // The emitted path is always an empty string from saveDebris, and onSaved does
                    // not read it.
                    onSaved(path);
                }

                @Override
                public void onError(Throwable e) {
                    view.showMessage(R.string.create_debris_failure);
                }

                // A helper called from onNext, not an Observer method. Because onNext follows the
                // insert, events 4 and 1 are posted only after the row is stored, and then all day
                // widgets are redrawn.
                public void onSaved(String path) {
                    view.showAlarmError(R.string.create_debris_success);

                    EventBus.getDefault().post(new Event(4));
                    EventBus.getDefault().post(new Event(1));

                    DayWidgetUpdater.updateAll(MementoApplication.getInstance());
                }

                // saveDebris never calls onComplete, so this is not reached.
                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * 获取内容、标签名 保存Debris
     */
    void saveDebris(final int alert, final String content, final String label, ObservableEmitter<String> emitter) {

        // For a local memento, the id is read again from the database by uid and localId, so the
        // debris takes the stored row's id rather than the one captured at construction.
        if (memento.isLocal()) {
            Memento m = AppDBHelper.getInstance().queryOne(Memento.class, String.format("uid='%s' and localId='%s'", user.getUid(), memento.getLocalId()));
            debris.setMementoId(m.getId());
        }
        if (TextUtils.isEmpty(debris.getBackgroundColor())) {
            debris.setBackgroundColor("ffffff");
        }
        debris.setIsAlert(alert);
        debris.setWriteDate(DateUtils.currentTimeMillis());
        debris.setUpdateDate(DateUtils.currentTimeMillis());
        debris.setContent(content);
        debris.setLabel(label);
        debris.setSyncStatus(1);
        // Counts UTF-16 chars: "你好" gives 2, and most emoji count as 2.
        debris.setTextCount(content.length());

        // The cover file is copied and its media row inserted before the debris row itself.
        saveCoverMedia();

        // Clears the stored title and category.
        saveLastSettings("", "");
        AppDBHelper.getInstance().insert(debris);
        // Signals success only after the insert has returned.
        emitter.onNext("");
    }

    @Override
    public void saveLastSettings(String title, String category) {
        SettingsStore.getInstance().setDataTitle(title);
        SettingsStore.getInstance().setDataCategory(category);
    }

    /**
     * 本地上传时保存
     */
    private void saveCoverMedia() {
        // Only local images get a copy. The source file goes to filesDir/image_cache/<cover id>,
        // and a LocalMedia row with isUpload 0, media type 1 and module type 4 is linked to the
        // debris by its localId.
        if (background != null && background.isLocal()) {
            String filePath = MementoApplication.getInstance().getFilesDir() + "/" + "image_cache" + "/";

            LocalMedia media = new LocalMedia();
            media.setFileName(debris.getCoverId());
            media.setFilePath(filePath + media.getFileName());
            media.setIsUpload(0);
            media.setMediaType(1);
            media.setModuleLocalId(debris.getLocalId());
            media.setModuleType(4);
            media.setUid(user.getUid());
            FileUtils.copyFileByPath(background.getUrl(), filePath + debris.getCoverId());

            AppDBHelper.getInstance().insert(media);
        }
    }

    @Override
    public void setRepeatType(int type) {
        debris.setRepeatType(type);
    }

    /**
     * The three label getters map the stored int codes to text through CountdownUtils.
     */
    @Override
    public String getRepeatTypeName() {
        return CountdownUtils.repeatLabel(debris.getRepeatType());
    }

    @Override
    public String getDayTypeName() {
        return CountdownUtils.eventTypeLabel(debris.getDayType());
    }

    @Override
    public String getCalendarTypeName() {
        return CountdownUtils.calendarTypeLabel(debris.getCalendarType());
    }

    /**
     * 设置日期历法类型
     */
    @Override
    public void setCalendarType(int type) {
        // The type is stored first because isSolarCalendar reads it back from the debris. The
        // redraw then uses the stored create date.
        debris.setCalendarType(type);

        if (isSolarCalendar()) {
            view.showDate(
                DateUtils.formatDay(debris.getCreateDate()),
                DateUtils.chineseMonthOfMillis(debris.getCreateDate()) + ".",
                DateUtils.formatYear(debris.getCreateDate())
            );
            view.showTime(DateUtils.formatHourMinute(debris.getCreateDate()));
        } else {
            int[] lunar = LunarCalendar.solarToLunar(debris.getCreateDate());
            view.showDateText(
                String.format("%s日 %s %s(%s)", lunar[2], DateUtils.chineseMonthName(lunar[1] + 1), com.haibin.calendarview.TrunkBranchAnnals.getTrunkBranchYear(lunar[0]), lunar[0])
            );
            view.showAlertTime(DateUtils.formatHourMinute(debris.getCreateDate()));
        }
    }

    @Override
    public void setDayType(int type) {
        debris.setDayType(type);
    }

    /**
     * Returns the live field, so a caller that changes it also changes the presenter's calendar.
     */
    Calendar getCalendar() {
        return calendar;
    }

    /**
     * Only year, month and day are set, so the time of day stays that of the call. Month 0 is
     * January, giving 1 January 1979.
     */
    Calendar getMinDate() {
        Calendar startCal = Calendar.getInstance();

        startCal.set(Calendar.YEAR, 1979);
        startCal.set(Calendar.MONTH, 0);
        startCal.set(Calendar.DAY_OF_MONTH, 1);

        return startCal;
    }

    /**
     * Month 11 is December, giving 31 December 2050 at the current time of day.
     */
    Calendar getMaxDate() {
        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.YEAR, 2050);
        endCal.set(Calendar.MONTH, 11);
        endCal.set(Calendar.DAY_OF_MONTH, 31);

        return endCal;
    }
}
