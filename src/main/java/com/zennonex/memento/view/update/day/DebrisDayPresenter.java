/*
 * Backs the screen that edits an existing Debris record. It loads the record's date, colour and
 * cover into the view, applies the user's edits to that same Debris object in memory, and on save
 * writes the object to the local database. Dialog choices arrive through the setters and apply
 * methods; the date, colour and calendar-type changes also redraw the view at once. createDebris
 * checks the label, then runs saveDebris on an I/O thread through DebrisSaveSource and reports the
 * result on the main thread. The coverId captured at load and the backgroundColor picked since
 * then decide whether saveCoverMedia replaces the cached cover image.
 */
package com.zennonex.memento.view.update.day;

import android.graphics.Color;
import android.text.TextUtils;

import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.LunarCalendar;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

class DebrisDayPresenter implements UpdateDayContract.UpdateDayViewCallback {
  private final UpdateDayContract.UpdateDayView view;

  private final User user;

  /**
   * Starts false; only markInitialized sets it.
   */
  private boolean initialized;

  /**
   * Every setter edits this instance in place, and saveDebris persists this same object.
   */
  private final Debris debris;

  /**
   * Holds the displayed date; refreshView and applyDate keep it in step with the record's create
   * date, and getCalendar exposes it.
   */
  private Calendar calendar;

  /**
   * The last colour choice that carried an image URL; null means there is no new cover to store,
   * so saveCoverMedia does nothing.
   */
  private BackgroundColor backgroundColor;

  /**
   * The cover id as refreshView loaded it, untouched by later picks, so saveCoverMedia can delete
   * the old cached image and its LocalMedia row.
   */
  private String coverId;

  DebrisDayPresenter(final UpdateDayContract.UpdateDayView view, final Debris debris) {
    this.view = view;
    this.user = SettingsStore.getInstance().getUser();
    this.view.attachPresenter(this);
    this.debris = debris;
    // Must come after debris is assigned, because refreshView reads it.
    refreshView();
  }

  public void refreshView() {
    calendar = Calendar.getInstance();
    calendar.setTimeInMillis(debris.getCreateDate());
    coverId = debris.getCoverId();
    // A calendarType of 0 shows day, month and year from DateUtils; any other value first converts
    // the instant into lunar fields.
    if (isLunarCalendar()) {
      view.showDate(DateUtils.formatDay(debris.getCreateDate()), DateUtils.chineseMonthOfMillis(debris
              .getCreateDate()) + ".",
          DateUtils.formatYear(debris.getCreateDate()));
      view.showTime(DateUtils.formatHourMinute(debris.getCreateDate()));
    } else {
      // date holds year, zero-based month and day
      int[] date = LunarCalendar.solarToLunar(debris.getCreateDate());
      // Example: lunar fields {2020, 3, 8} give "8日", then the name for month 4, then the
      // trunk-branch year, then "(2020)".
      view.showDayText(String.format("%s日 %s %s(%s)", date[2], DateUtils.chineseMonthName(date[1] + 1),
          com.haibin.calendarview.TrunkBranchAnnals.getTrunkBranchYear(date[0]), date[0]));
      view.showTimeText(DateUtils.formatHourMinute(debris.getCreateDate()));
    }
    // With no cover image the background is a plain colour, so the status bar is made transparent.
    if (TextUtils.isEmpty(coverId)) {
      view.setTransparentStatusBar();
    }
    if (!TextUtils.isEmpty(debris.getBackgroundColor())) {
      // Stored colours are hex digits without '#'; for example "ffffff" becomes #ffffff.
      view.showBackgroundColor(Color.parseColor("#" + debris.getBackgroundColor()));
    }
    // Makes sure image_cache exists, because saveCoverMedia later copies local cover images into
    // it.
    final String cacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
    final File temp = new File(cacheDir);
    if (!temp.exists()) {
      temp.mkdirs();
    }
  }

  /**
   * Restores the default text and background colours with no cover, and drops any pending picked
   * image so that a save stores none.
   */
  public void resetDefaults() {
    debris.setTextColor("4f4f4f");
    debris.setBackgroundColor("ffffff");
    debris.setCoverId("");
    backgroundColor = null;
    view.setTransparentStatusBar();
    view.showBackgroundColor(Color.parseColor("#" + debris.getBackgroundColor()));
  }

  public void applyBackgroundColor(final BackgroundColor color) {
    debris.setBackgroundColor(color.getColor());
    // A colour with no value falls back to "ffffff", so parseColor below always gets a non-empty
    // value.
    if (TextUtils.isEmpty(debris.getBackgroundColor())) {
      debris.setBackgroundColor("ffffff");
    }
    // No URL means a plain colour: the cover is cleared and backgroundColor is set to null so that
    // saveCoverMedia skips.
    if (TextUtils.isEmpty(color.getUrl())) {
      backgroundColor = null;
      view.setTransparentStatusBar();
      view.showBackgroundColor(Color.parseColor("#" + debris.getBackgroundColor()));
      debris.setCoverId("");
    } else {
      // A local image keeps only its file name as the cover id, which is the name it is later
      // copied under in image_cache; a remote one keeps the full URL and is shown from its
      // resolved path.
      if (color.isLocal()) {
        debris.setCoverId(CacheFileUtils.extractFileName(color.getUrl()));
        view.showBackgroundImage(color.getUrl());
      } else {
        debris.setCoverId(color.getUrl());
        view.showBackgroundImage(CacheFileUtils.resolveImagePath(color.getUrl()));
      }
      backgroundColor = color;
    }
  }

  /**
   * Updates both the picker calendar and the record, then redraws using the same calendar-type
   * branch as refreshView.
   */
  public void applyDate(final Date date) {
    calendar.setTimeInMillis(date.getTime());
    debris.setCreateDate(date.getTime());
    if (isLunarCalendar()) {
      view.showDate(DateUtils.formatDay(debris.getCreateDate()), DateUtils.chineseMonthOfMillis(debris
              .getCreateDate()) + ".",
          DateUtils.formatYear(debris.getCreateDate()));
      view.showTime(DateUtils.formatHourMinute(debris.getCreateDate()));
    } else {
      int[] date1 = LunarCalendar.solarToLunar(debris.getCreateDate());
      view.showDayText(String.format("%s日 %s %s(%s)", date1[2], DateUtils.chineseMonthName(date1[1] + 1),
          com.haibin.calendarview.TrunkBranchAnnals.getTrunkBranchYear(date1[0]), date1[0]));
      view.showTimeText(DateUtils.formatHourMinute(debris.getCreateDate()));
    }
  }

  public void createDebris(final String content, final String label, final int alert) {
    // An empty label stops here with an error, and nothing is written.
    if (TextUtils.isEmpty(label)) {
      view.showErrorMessage(R.string.create_debris_label_empty_error);
    } else {
      // saveDebris runs on an I/O thread and the observer runs on the main thread, so its
      // callbacks may touch the view.
      Observable.create(DebrisSaveSource.create(this, alert, content, label))
              .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(Object o) {
          // saveDebris emits a single empty string as its success signal.
          onResult((String) o);
        }

        public void onResult(String response) {
          view.onSaved(R.string.create_debris_success);
          // Posts events 4 and 1 and refreshes the desktop day widgets so that other parts of the
          // app pick up the change.
          EventBus.getDefault().post(new Event(4));
          EventBus.getDefault().post(new Event(1));
          DayWidgetUpdater.updateAll(MementoApplication.getInstance());
        }

        @Override
        public void onError(Throwable e) {
          // Reached when saveDebris throws, because Observable.create routes exceptions raised in
          // subscribe to onError.
          view.showErrorMessage(R.string.create_debris_failure);
        }

        @Override
        public void onComplete() {

        }
      });
    }
  }

  final void saveDebris(int alert, String content, String label,
                        ObservableEmitter emitter) {
    // For a locally created record, copies mementoId, id and sync timestamp from the stored row so
    // the update below carries them over.
    if (debris.isLocal()) {
      DebrisQuery query = new DebrisQuery();
      query.setWhere(String.format("uid='%s' and localId='%s'", user.getUid(),
          this.debris.getLocalId()));
      Debris debris = AppDBHelper.getDBHelper().queryOne(query);
      this.debris.setMementoId(debris.getMementoId());
      this.debris.setId(debris.getId());
      this.debris.setSyncTimestamp(debris.getSyncTimestamp());
    }
    // Same white fallback as in applyBackgroundColor, so an empty colour is never saved.
    if (TextUtils.isEmpty(debris.getBackgroundColor())) {
      debris.setBackgroundColor("ffffff");
    }
    debris.setIsAlert(alert);
    // Every save resets the alert time to 0 and stamps both the write and update dates with the
    // current time.
    debris.setAlertTime(0);
    debris.setWriteDate(DateUtils.currentTimeMillis());
    debris.setUpdateDate(DateUtils.currentTimeMillis());
    debris.setContent(content);
    debris.setSyncStatus(1);
    // Uses content.length(), so content must be non-null.
    debris.setTextCount(content.length());
    debris.setLabel(label);
    // Local records are matched by localId; all others by their numeric id.
    if (debris.isLocal()) {
      AppDBHelper.getDBHelper().update(debris, "localId=?", debris.getLocalId());
    } else {
      AppDBHelper.getDBHelper().update(debris, "id=?", String.valueOf(debris.getId()));
    }
    // The cover is handled after the record update, and success is emitted only after both have
    // finished.
    saveCoverMedia();
    emitter.onNext("");
  }

  /**
   * Acts only when the last pick was a local image: it removes the old cover's cached file and
   * LocalMedia row, then copies the picked file into image_cache under the new cover id and
   * records it as media type 1 for module type 4.
   */
  private void saveCoverMedia() {
    if (backgroundColor != null && backgroundColor.isLocal()) {
      if (!TextUtils.isEmpty(coverId)) {
        CacheFileUtils.deleteImageCache(coverId);
        AppDBHelper.getDBHelper().deleteRows(LocalMedia.class, "fileName=?", new String[]{coverId});
      }
      final String cacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
      LocalMedia media = new LocalMedia();
      media.setFileName(debris.getCoverId());
      media.setFilePath(cacheDir + media.getFileName());
      media.setIsUpload(0);
      media.setMediaType(1);
      media.setModuleLocalId(debris.getLocalId());
      media.setModuleType(4);
      media.setUid(user.getUid());
      media.setModuleId((int) debris.getId());
      FileUtils.copyFileByPath(backgroundColor.getUrl(), cacheDir + debris.getCoverId());
      AppDBHelper.getDBHelper().insert(media);
    }
  }

  public void setRepeatType(int repeatType) {
    debris.setRepeatType(repeatType);
  }

  /**
   * Each of these labels is looked up in CountdownUtils from the stored type code.
   */
  public String getRepeatName() {
    return CountdownUtils.repeatLabel(debris.getRepeatType());
  }

  public String getDayTypeName() {
    return CountdownUtils.eventTypeLabel(debris.getDayType());
  }

  public String getCalendarTypeName() {
    return CountdownUtils.calendarTypeLabel(debris.getCalendarType());
  }

  /**
   * Changing the calendar type redraws the date immediately in the matching form.
   */
  public void applyCalendarType(int calendarType) {
    debris.setCalendarType(calendarType);
    if (isLunarCalendar()) {
      view.showDate(DateUtils.formatDay(debris.getCreateDate()), DateUtils.chineseMonthOfMillis(debris
              .getCreateDate()) + ".",
          DateUtils.formatYear(debris.getCreateDate()));
      view.showTime(DateUtils.formatHourMinute(debris.getCreateDate()));
    } else {
      int[] date = LunarCalendar.solarToLunar(debris.getCreateDate());
      view.showDayText(String.format("%s日 %s %s(%s)", date[2], DateUtils.chineseMonthName(date[1] + 1),
          com.haibin.calendarview.TrunkBranchAnnals.getTrunkBranchYear(date[0]), date[0]));
      view.showTimeText(DateUtils.formatHourMinute(debris.getCreateDate()));
    }
  }

  public void setDayType(int dayType) {
    debris.setDayType(dayType);
  }

  /**
   * Every date redraw branches on this check.
   */
  public boolean isLunarCalendar() {
    return debris.getCalendarType() == 0;
  }

  Calendar getCalendar() {
    return calendar;
  }

  /**
   * Starts from the current time and replaces only the year, month and day, giving 1 January 1979
   * at the current time of day; MONTH is zero-based, so 0 is January.
   */
  Calendar getMinDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, 1979);
    calendar.set(Calendar.MONTH, 0);
    calendar.set(Calendar.DATE, 1);
    return calendar;
  }

  /**
   * Same approach with month 11, which is December, giving 31 December 2050.
   */
  Calendar getMaxDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, 2050);
    calendar.set(Calendar.MONTH, 11);
    calendar.set(Calendar.DATE, 31);
    return calendar;
  }

  void markInitialized() {
    this.initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }
}
