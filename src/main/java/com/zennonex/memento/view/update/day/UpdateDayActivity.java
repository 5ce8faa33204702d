/*
 * Edits an existing day-type Debris entry. The form is filled from the Debris passed in the
 * intent, and a DebrisDayPresenter built around that entry receives every change: text, label,
 * alert flag, date and time, repeat, day and calendar type, and background. The presenter answers
 * through the UpdateDayView methods to refresh the date, time and background, and to report a save
 * or an error. initViews creates the presenter, so it must run before initListeners and before any
 * click is handled. Any text edit marks the presenter initialized, which later makes the back key
 * ask before discarding.
 */
package com.zennonex.memento.view.update.day;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.alert.AlarmScheduler;
import com.zennonex.memento.view.background.BackgroundActivity;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.ToggleButton;

import java.util.Date;

public class UpdateDayActivity extends BaseActivity implements View.OnClickListener, UpdateDayContract.UpdateDayView {

    @Bind(R.id.iv_bg)
    ImageView mImageBackground;

    @Bind(R.id.tb_alert)
    ToggleButton mTBAlert;

    @Bind(R.id.tv_date)
    TextView mTextDay;

    @Bind(R.id.tv_time)
    TextView mTextTime;

    @Bind(R.id.et_content)
    FontEditText mEditContent;

    @Bind(R.id.et_label)
    FontEditText mEditLabel;

    @Bind(R.id.tv_remark)
    TextView mTextRemark;

    @Bind(R.id.tv_repeat_type)
    FontTextView mTextRepeatType;

    @Bind(R.id.tv_day_type)
    FontTextView mTextDayType;

    @Bind(R.id.tv_calendar_type)
    FontTextView mTextCalendarType;

    /**
     * Both pickers are built on first use and reused for the rest of the activity's life.
     */
    private TimePickerView datePicker;
    private TimePickerView timePicker;
    /**
     * Assigned in initViews. It stays null when the intent carries no Debris, and the text
     * watchers guard against that.
     */
    private DebrisDayPresenter presenter;

    /**
     * Opens the editor with request code 1. When the throttle reports a fast repeat click or
     * debris is null, nothing happens. The entry travels as a Serializable extra under "debris",
     * the key initViews reads back.
     */
    public static void start(Activity context, Debris debris) {
        if (!ClickThrottle.isFastClick() && debris != null) {
            Intent intent = new Intent(context, UpdateDayActivity.class);
            intent.putExtra("debris", debris);
            context.startActivityForResult(intent, 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_day;
    }

    @Override
    public void attachPresenter(UpdateDayContract.UpdateDayViewCallback callback) {
    }

    @Override
    protected void initViews() {
        setStatusBarDark(false);
        Debris debris = (Debris) getIntent().getSerializableExtra("debris");

        // Without an entry there is nothing to edit, so the activity closes before any view or the
        // presenter is touched.
        if (debris == null) {
            finish();
            return;
        }
        // Only an isAlert value of exactly 1 turns the toggle on; any other value leaves it off.
        mTBAlert.setChecked(debris.getIsAlert() == 1);
        presenter = new DebrisDayPresenter(this, debris);
        // The texts are set before the watchers are added below, so filling the form does not mark
        // the presenter initialized.
        mEditContent.setText(debris.getContent());
        mEditLabel.setText(debris.getLabel());

        int backgroundColor;

        // The stored value is a hex code without '#'. For example, "ff8800" parses to that color.
        // "ffffff" parses, but is then replaced by light_blue. A null or malformed value makes
        // "#null" or similar, and parseColor throws, which also falls back to light_blue.
        try {
            String c = "#" + debris.getBackgroundColor();
            backgroundColor = Color.parseColor(c);

            if ("ffffff".equalsIgnoreCase(debris.getBackgroundColor())) {
                backgroundColor = ResourceUtils.getColor2(R.color.light_blue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            backgroundColor = ResourceUtils.getColor2(R.color.light_blue);
        }

        // A cover image takes priority. The computed color is applied only when coverId is empty.
        if (!TextUtils.isEmpty(debris.getCoverId())) {
            getRequestManager().load(CacheFileUtils.resolveImagePath(debris.getCoverId())).into(mImageBackground);
        } else {
            mImageBackground.setBackgroundColor(backgroundColor);
        }
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live length against 160; for example, 12 characters give "(12/160)".
                // Any edit, even one undone later, marks the presenter initialized.
                mTextRemark.setText(String.format("(%s/160)", String.valueOf(mEditContent.getText().length())));
                if (presenter != null) {
                    presenter.markInitialized();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first counter value comes from the stored text count, because the setText above ran
        // before the watcher existed.
        mTextRemark.setText(String.format("(%s/160)", String.valueOf(debris.getTextCount())));

        mEditLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (presenter != null) {
                    presenter.markInitialized();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Posting defers focusing until the label view is attached and laid out, so focus and the
        // keyboard adjustment apply to a visible view.
        mEditLabel.post(this::focusLabelInput);
    }

    final void focusLabelInput() {
        mEditLabel.requestFocus();
        mEditLabel.setFocusableInTouchMode(true);
        mEditLabel.setFocusable(true);
        // Puts the cursor after the existing label text instead of at its start.
        mEditLabel.setSelection(mEditLabel.getText().length());
        KeyboardUtils.adjustWindowForInput(this);
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();

        // The navigation bar follows the content background of the current night or day mode,
        // after the base class has applied its own background.
        if (isNightMode) {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_content_background));
        } else {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_content_background));
        }
    }

    @Override
    protected void initListeners() {
        // Fills the three type labels from the presenter's current names, so it depends on
        // initViews having created the presenter.
        mTextDayType.setText(presenter.getDayTypeName());
        mTextRepeatType.setText(presenter.getRepeatName());
        mTextCalendarType.setText(presenter.getCalendarTypeName());
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_save, R.id.tv_time, R.id.ll_date, R.id.ll_repeat_type,
            R.id.ll_day_type, R.id.ll_calendar_type, R.id.ll_bg, R.id.iv_alert_tip, R.id.ll_alert})
    public void onClick(View v) {
        // A single handler serves every bound view and branches on its id.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_alert:
                // Only flips the toggle. The state is read when saving, where checked becomes 1
                // and unchecked becomes 0.
                mTBAlert.setChecked(!mTBAlert.isChecked());
                break;
            case R.id.tv_time:
            case R.id.ll_date:
                // Hides the keyboard first, so the picker is not covered. When the presenter
                // reports a lunar calendar, getStatusBarMode's picker is used; otherwise
                // showDatePicker's picker is used.
                KeyboardUtils.hideSoftInput(mEditContent);

                if (presenter.isLunarCalendar()) {
                    getStatusBarMode();
                } else {
                    showDatePicker();
                }
                break;
            case R.id.iv_save:
                // Passes the current content and label text together with the alert flag. The
                // presenter decides the outcome and reports it through onSaved or
                // showErrorMessage.
                presenter.createDebris(mEditContent.getText().toString(), mEditLabel.getText().toString(), mTBAlert.isChecked() ? 1 : 0);
                break;
            case R.id.iv_reset:
                presenter.resetDefaults();
                break;
            case R.id.iv_alert_tip:
                // Explains the alert setting. Confirming opens this app's system settings page
                // through onAlertTipConfirm.
                new ConfirmDialog(this).setTitleText(R.string.alert_help_tip)
                        .setMessage(R.string.alert_help_message)
                        .setOnSureClickListener(this::onAlertTipConfirm).setSureText(R.string.go_to_setting)
                        .setCancelText(R.string.cancel).show();
                break;
            case R.id.ll_repeat_type:
                // Each list dialog hands the chosen item index to a handler below, which forwards
                // it to the presenter.
                SelectDialog repeatSelectDialog = new SelectDialog(this);
                repeatSelectDialog.setTitle("选择重复类型");
                repeatSelectDialog.setItems(getResources().getStringArray(R.array.repeat_type));
                repeatSelectDialog.setOnItemClickListener(this::onRepeatTypeSelected);
                repeatSelectDialog.show();
                break;
            case R.id.ll_day_type:
                SelectDialog daySelectDialog = new SelectDialog(this);
                daySelectDialog.setTitle("选择日子类型");
                daySelectDialog.setItems(getResources().getStringArray(R.array.day_type));
                daySelectDialog.setOnItemClickListener(this::onDayTypeSelected);
                daySelectDialog.show();
                break;
            case R.id.ll_calendar_type:
                SelectDialog calendarSelectDialog = new SelectDialog(this);
                calendarSelectDialog.setTitle("选择日历类型");
                calendarSelectDialog.setItems(getResources().getStringArray(R.array.calendar_type));
                calendarSelectDialog.setOnItemClickListener(this::onCalendarTypeSelected);
                calendarSelectDialog.show();
                break;
            case R.id.ll_bg:
                BackgroundActivity.start(this);
                break;
        }
    }

    /**
     * After the presenter stores the index, the label is read back from the presenter, so the
     * screen shows what it actually holds rather than the raw selection.
     */
    final void onRepeatTypeSelected(int repeatType) {
        presenter.setRepeatType(repeatType);
        mTextRepeatType.setText(presenter.getRepeatName());
    }

    void onDayTypeSelected(int dayType) {
        presenter.setDayType(dayType);
        mTextDayType.setText(presenter.getDayTypeName());
    }

    void onCalendarTypeSelected(int calendarType) {
        presenter.applyCalendarType(calendarType);
        mTextCalendarType.setText(presenter.getCalendarTypeName());
    }

    void onAlertTipConfirm(View view) {
        openAppSettings2();
    }

    // 农历时间选择器
    private void getStatusBarMode() {
        // The six flags enable the first five columns and turn off the sixth, the seconds column.
        // The range comes from the presenter's min and max dates.
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, this::onDateSelected)
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setRangDate(presenter.getMinDate(), presenter.getMaxDate())
                    .setContentTextSize(18)
                    .setTitleBgColor(ResourceUtils.getColor2(R.color.background))
                    .setCancelColor(ResourceUtils.getColor2(R.color.light_text_main_color))
                    .setSubmitColor(ResourceUtils.getColor2(R.color.app_color))
                    .setDate(presenter.getCalendar())
                    .setTextColorCenter(ResourceUtils.getColor2(R.color.app_color))
                    .setTextColorOut(ResourceUtils.getColor2(R.color.text_red))
                    .build();
        }
        // The builder's setDate only applies at build time. Setting the date again before each
        // show keeps a reused picker in step with the presenter's calendar, which may have changed
        // since.
        timePicker.setDate(presenter.getCalendar());
        timePicker.show();
    }

    /**
     * Both pickers send the chosen date to the same presenter method.
     */
    final void onDateSelected(Date date, View v) {
        presenter.applyDate(date);
    }

    // 公历日期选择器
    private void showDatePicker() {

        if (datePicker == null) {
            datePicker = new TimePickerBuilder(this, this::onDateChosen)
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setLunarCalendar(true)
                    .setRangDate(presenter.getMinDate(), presenter.getMaxDate())
                    .setContentTextSize(18)
                    .setTitleBgColor(ResourceUtils.getColor2(R.color.background))
                    .setCancelColor(ResourceUtils.getColor2(R.color.light_text_main_color))
                    .setSubmitColor(ResourceUtils.getColor2(R.color.app_color))
                    .setDate(presenter.getCalendar())
                    .setTextColorCenter(ResourceUtils.getColor2(R.color.app_color))
                    .setTextColorOut(ResourceUtils.getColor2(R.color.text_red))
                    .build();
        }
        // Reapplied before each show for the same reason as the other picker.
        datePicker.setDate(presenter.getCalendar());
        datePicker.show();
    }

    void onDateChosen(Date date, View v) {
        presenter.applyDate(date);
    }

    private void openAppSettings2() {
        // Targets the details page of this package through a "package:" URI. Any failure to start
        // it, such as no matching settings screen, is caught and only logged.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaved(int message) {
        // Ignores results that arrive after the activity is destroyed. On success, it schedules an
        // alarm with 30 * 1000 = 30000, shows the message and closes the editor.
        if (isDestroyed()) return;
        AlarmScheduler.scheduleAlarm(this, 30 * 1000);
        ToastUtils.showShort(this, message);
        finish();
    }

    @Override
    public void showErrorMessage(int message) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showDate(String day, String week, String text) {
        mTextDay.setText(day);
        // The final label is built from three parts. For example, day "12", week "Mon" and text
        // "x" give "12日 Mon x".
        mTextDay.setText(day + "日" + " " + week + " " + text);
    }

    @Override
    public void showTime(String time) {
        mTextTime.setText(time);
    }

    @Override
    public void showDayText(String date) {
        if (isDestroyed()) return;
        mTextDay.setText(date);
    }

    @Override
    public void showTimeText(String time) {
        if (isDestroyed()) return;
        mTextTime.setText(time);
    }

    @Override
    public void showBackgroundImage(String uri) {
        if (isDestroyed()) return;
        mImageBackground.setVisibility(View.VISIBLE);
        getRequestManager().load(uri).into(mImageBackground);
    }

    @Override
    public void showBackgroundColor(int paletteColor) {
        if (isDestroyed()) return;
        this.mImageBackground.setBackgroundColor(paletteColor);
    }

    @Override
    public void setTransparentStatusBar() {
        if (isDestroyed()) return;
        // Resource id 0 clears any image drawable. The text colors are then matched to the current
        // night or day mode.
        mImageBackground.setImageResource(0);
        mEditContent.setTextColor(ResourceUtils.getColor2(
                isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
        mEditLabel.setTextColor(ResourceUtils.getColor2(
                isNightMode ? R.color.night_text_summary_color : R.color.light_text_summary_color));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with data are handled. Request code 8 is the only one acted on,
        // and its BackgroundColor extra under "background" is passed to the presenter when
        // present.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 8: {
                    BackgroundColor color = (BackgroundColor) data.getSerializableExtra("background");
                    if (color != null) {
                        presenter.applyBackgroundColor(color);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the presenter was marked by an edit, a dialog asks first and only its confirm
        // button closes the editor. Otherwise back behaves as usual.
        if (presenter.isInitialized()) {
            new ConfirmDialog(this).setTitleText(R.string.mind_tip).setMessage(R.string.quit_edit_tip)
                    .setSureText(R.string.quit).setOnSureClickListener(this::onCancel)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    // 放弃编辑
    private void onCancel(View view) {
        finish();
    }
}
