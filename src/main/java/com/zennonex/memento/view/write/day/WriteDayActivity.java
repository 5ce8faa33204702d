/*
 * Screen for writing a dated entry from a Memento: it shows a label and a content field, date and
 * time text, repeat, day and calendar type choices, an alert toggle and a background. Almost all
 * editing state sits in a DebrisCreator built in initViews from the intent extras. Clicks and
 * dialog picks are passed to it, and it calls back through the WriteDayView methods to update the
 * views. Leaving with typed text asks whether to keep it, and label and content also go to the
 * editor when instance state is saved.
 */
package com.zennonex.memento.view.write.day;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.alert.AlarmScheduler;
import com.zennonex.memento.view.background.BackgroundActivity;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.ToggleButton;

import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the click listener for every bound control and as the view side of the contract; the
 * display callbacks check isDestroyed so a late call after the activity is gone touches no views.
 */
public class WriteDayActivity extends BaseActivity implements View.OnClickListener,
        WriteDayContract.WriteDayView {

    @Bind(R.id.iv_bg)
    ImageView mImageBackground;

    @Bind(R.id.tb_alert)
    ToggleButton mTBAlert;

    @Bind(R.id.tv_date)
    FontTextView mTextDay;
    @Bind(R.id.tv_time)
    FontTextView mTextTime;

    @Bind(R.id.et_content)
    FontEditText mEditContent;
    @Bind(R.id.et_label)
    FontEditText mEditLabel;
    @Bind(R.id.tv_remark)
    FontTextView mTextRemark;

    @Bind(R.id.tv_repeat_type)
    FontTextView mTextRepeatType;
    @Bind(R.id.tv_day_type)
    FontTextView mTextDayType;
    @Bind(R.id.tv_calendar_type)
    FontTextView mTextCalendarType;

    /**
     * Both pickers are built lazily on first use and then reused; timePicker shows solar dates,
     * datePicker adds the lunar display.
     */
    private TimePickerView timePicker;
    private TimePickerView datePicker;

    /**
     * Created in initViews and used by almost every method below; it stays null when the memento
     * extra is missing.
     */
    private DebrisCreator editor;

    /**
     * Does nothing when ClickThrottle reports a fast repeat click or the memento is null. No
     * createDate extra is put, so initViews falls back to 0L, and the result returns to the
     * fragment under request code 1.
     */
    public static void startForResultFromFragment(Fragment fragment, Memento memento) {
        if (ClickThrottle.isFastClick() || memento == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), WriteDayActivity.class);
        intent.putExtra("memento", memento);
        fragment.startActivityForResult(intent, 1);
    }

    /**
     * Unlike the fragment variant, this skips the click throttle and passes the given date under
     * createDate.
     */
    public static void startWithDate(Activity activity, Memento memento, long date) {
        if (memento == null) {
            return;
        }
        Intent intent = new Intent(activity, WriteDayActivity.class);
        intent.putExtra("createDate", date);
        intent.putExtra("memento", memento);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_day;
    }

    @Override
    protected void initViews() {
        // A missing memento ends the screen at once and leaves editor null.
        Memento memento = (Memento) getIntent().getSerializableExtra("memento");
        if (memento == null) {
            finish();
        } else {
            // createDate defaults to 0L when the caller did not put it.
            editor = new DebrisCreator(this, memento, getIntent().getLongExtra("createDate", 0L));
        }
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
        // After the base class applies its background, the navigation bar is matched to the
        // content background of the current theme.
        if (isNightMode) {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_content_background));
        } else {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_content_background));
        }
    }

    @Override
    protected void initListeners() {
        // Added before the setText calls below so that filling the content field also sets the
        // counter; e.g. 12 characters show "(12/160)".
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mTextRemark.setText(String.format("(%s/160)",
                        String.valueOf(mEditContent.getText().length())));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Relies on editor from initViews; the three labels start from whatever types the editor
        // already holds.
        mTextDayType.setText(editor.getDayTypeName());
        mTextRepeatType.setText(editor.getRepeatTypeName());
        mTextCalendarType.setText(editor.getCalendarTypeName());

        // Label and content are prefilled from the values SettingsStore holds.
        mEditLabel.setText(SettingsStore.getInstance().getDataTitle());
        mEditContent.setText(SettingsStore.getInstance().getDataCategory());

        // Posted so focus and the keyboard are requested once the label is attached and laid out,
        // not during setup.
        mEditLabel.post(() -> focusLabelAndShowKeyboard());
    }

    /**
     * Makes the label focusable in touch mode and puts the cursor after its last character, so
     * typing continues the prefilled text.
     */
    final void focusLabelAndShowKeyboard() {
        mEditLabel.requestFocus();
        mEditLabel.setFocusableInTouchMode(true);
        mEditLabel.setFocusable(true);
        mEditLabel.setSelection(mEditLabel.getText().length());

        KeyboardUtils.adjustWindowForInput(this);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_save, R.id.ll_date, R.id.tv_time, R.id.ll_repeat_type,
            R.id.ll_day_type, R.id.ll_calendar_type, R.id.ll_bg, R.id.iv_alert_tip, R.id.ll_alert,
    })
    public void onClick(View v) {
        // Each bound control routes here and is told apart by id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_alert:
                // Tapping anywhere on the alert row flips the toggle, not only the toggle itself.
                mTBAlert.setChecked(!mTBAlert.isChecked());
                break;
            case R.id.tv_time:
            case R.id.ll_date:
                // The date row and the time text open the same picker; the keyboard is hidden
                // first so it does not cover it. getStatusBarMode shows the solar picker,
                // showDatePicker the lunar one.
                KeyboardUtils.hideSoftInput(mEditContent);
                if (editor.isSolarCalendar()) {
                    getStatusBarMode();
                } else {
                    showDatePicker();
                }
                break;
            case R.id.iv_save:
                // The alert toggle is sent as 1 when checked and 0 when not; what saving means is
                // left to the editor.
                editor.submit(mEditContent.getText().toString(),
                        mEditLabel.getText().toString(), mTBAlert.isChecked() ? 1 : 0);
                break;
            case R.id.iv_reset:
                editor.resetBackground();
                break;
            case R.id.iv_alert_tip:
                // The sure button leads to this app's system settings page through
                // onAlertHelpClick; the dialog can also be cancelled.
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText(R.string.alert_help_tip).setMessage(R.string.alert_help_message)
                        .setCancelableFlag(true).setOnSureClickListener(new ConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAlertHelpClick(v);
                    }
                }).setSureText(R.string.go_to_setting).setCancelText(R.string.cancel).show();
                break;
            case R.id.ll_repeat_type:
                // Each type dialog lists a string array; the picked position goes to the editor
                // and the label is redrawn from the editor's name for it.
                SelectDialog selectDialog = new SelectDialog(this);
                selectDialog.setTitle("选择重复类型");
                selectDialog.setItems(getResources().getStringArray(R.array.repeat_type));
                selectDialog.setOnItemClickListener(position -> onRepeatTypeSelected(position));
                selectDialog.show();
                break;
            case R.id.ll_day_type:
                SelectDialog daySelectDialog = new SelectDialog(this);
                daySelectDialog.setTitle("选择日子类型");
                daySelectDialog.setItems(getResources().getStringArray(R.array.day_type));
                daySelectDialog.setOnItemClickListener(position -> onDayTypeSelected(position));
                daySelectDialog.show();
                break;
            case R.id.ll_calendar_type:
                SelectDialog calendarSelectDialog = new SelectDialog(this);
                calendarSelectDialog.setTitle("选择日历类型");
                calendarSelectDialog.setItems(getResources().getStringArray(R.array.calendar_type));
                calendarSelectDialog.setOnItemClickListener(position -> onCalendarTypeSelected(position));
                calendarSelectDialog.show();
                break;
            case R.id.ll_bg:
                BackgroundActivity.start(this);
                break;
        }
    }

    /**
     * The editor owns the mapping from position to type, so the shown text is read back from it
     * rather than from the array.
     */
    final void onRepeatTypeSelected(int position) {
        editor.setRepeatType(position);
        mTextRepeatType.setText(editor.getRepeatTypeName());
    }

    final void onDayTypeSelected(int position) {
        editor.setDayType(position);
        mTextDayType.setText(editor.getDayTypeName());
    }

    void onCalendarTypeSelected(int position) {
        editor.setCalendarType(position);
        mTextCalendarType.setText(editor.getCalendarTypeName());
    }

    private void onAlertHelpClick(View v) {
        openAppSettings3();
    }

    private void getStatusBarMode() {

        // Built once on first use, so its date range and night-mode colours are fixed from that
        // moment. The type flags show year, month, day, hour and minute and hide seconds.
        if (timePicker == null) {
            //时间选择器
            timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    onDateSelected(date, v);
                }
            }).setType(new boolean[]{true, true, true, true, true, false})
                    .setRangDate(editor.getMinDate(), editor.getMaxDate())
                    .setContentTextSize(18)
                    .setBgColor(ResourceUtils.getColor2(isNightMode ? R.color.night_content_background : R.color.light_content_background))
                    .setTitleBgColor(ResourceUtils.getColor2(isNightMode ? R.color.night_background : R.color.light_background))
                    .setCancelColor(ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color))
                    .setSubmitColor(ResourceUtils.getColor2(R.color.app_color))
                    .setDate(Calendar.getInstance())
                    .setTextColorCenter(ResourceUtils.getColor2(isNightMode ?
                            R.color.night_text_main_color : R.color.light_text_main_color))
                    .setTextColorOut(ResourceUtils.getColor2(
                            isNightMode ? R.color.night_text_secondary_color : R.color.light_text_secondary_color))
                    .build();
        }
        // Reset to the editor's current value before each show, overriding the
        // Calendar.getInstance() start set at build time.
        timePicker.setDate(editor.getCalendar());
        timePicker.show();
    }

    /**
     * Result of the solar picker, passed straight to the editor.
     */
    final void onDateSelected(Date date, View v) {
        editor.setDate(date);
    }

    /**
     * Same setup as the solar picker but with setLunarCalendar(true); onClick chooses it when the
     * editor is not on the solar calendar.
     */
    private void showDatePicker() {
        if (datePicker == null) {
            // 时间选择器
            datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onTimeSelected(date, v);
                }
            }).setType(new boolean[]{true, true, true, true, true, false})
                    .setLunarCalendar(true)
                    .setRangDate(editor.getMinDate(), editor.getMaxDate())
                    .setContentTextSize(18)
                    .setBgColor(ResourceUtils.getColor2(isNightMode ? R.color.night_content_background : R.color.light_content_background))
                    .setTitleBgColor(ResourceUtils.getColor2(isNightMode ? R.color.night_background : R.color.light_background))
                    .setCancelColor(ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color))
                    .setSubmitColor(ResourceUtils.getColor2(R.color.app_color))
                    .setDate(Calendar.getInstance())
                    .setTextColorCenter(ResourceUtils.getColor2(isNightMode ?
                            R.color.night_text_main_color : R.color.light_text_main_color))
                    .setTextColorOut(ResourceUtils.getColor2(
                            isNightMode ? R.color.night_text_secondary_color : R.color.light_text_secondary_color))
                    .build();
        }
        datePicker.setDate(editor.getCalendar());
        datePicker.show();
    }

    private void onTimeSelected(Date date, View v) {
        editor.setDate(date);
    }

    /**
     * Opens the system details page for this package; any exception from startActivity is printed
     * instead of crashing the screen.
     */
    private void openAppSettings3() {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        try {
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachPresenter(WriteDayContract.WriteDayPresenter presenter) {

    }

    @Override
    public void showMessage(int textRes) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, textRes);
        }
    }

    @Override
    public void showAlarmError(int resId) {
        if (!isDestroyed()) {
            // Unlike the other callbacks, this one also ends the screen, after scheduling through
            // AlarmScheduler and showing the message.
            AlarmScheduler.scheduleAlarm(this, 30000);
            ToastUtils.showShort(this, resId);
            finish();
        }
    }

    @Override
    public void showBackgroundImage(String path) {
        if (!isDestroyed()) {
            // The image view is made visible before the path is loaded into it through the base
            // class's request manager.
            mImageBackground.setVisibility(View.VISIBLE);
            getRequestManager().load(path).into(mImageBackground);
        }
    }

    @Override
    public void showBackgroundColor(int color) {
        if (!isDestroyed()) {
            mImageBackground.setBackgroundColor(color);
        }
    }

    @Override
    public void setTransparentStatusBar() {
        if (!isDestroyed()) {
            // Resource 0 clears any image so the view's background colour shows through; the text
            // colours follow night mode.
            mImageBackground.setImageResource(0);
            mEditContent.setTextColor(ResourceUtils.getColor2(isNightMode? R.color.night_text_main_color : R.color.light_text_main_color));
            mEditLabel.setTextColor(ResourceUtils.getColor2(isNightMode? R.color.night_text_summary_color : R.color.light_text_summary_color));
        }
    }

    @Override
    public void showDate(String date, String solarTerm, String dayDiff) {
        if (!isDestroyed()) {
            // E.g. date "5" with a term and a difference gives "5日 term difference"; the parts
            // stay joined by single spaces even when one is empty.
            mTextDay.setText(String.format("%s日 %s %s", date, solarTerm, dayDiff));
        }
    }

    @Override
    public void showTime(String time) {
        if (!isDestroyed()) {
            mTextTime.setText(time);
        }
    }

    @Override
    public void showDateText(String date) {
        if(!isDestroyed()) {
            mTextDay.setText(date);
        }
    }

    @Override
    public void showAlertTime(String time) {
        if(!isDestroyed()) {
            mTextTime.setText(time);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The guard covers a finish from initViews, where editor stays null. Label and content go
        // both into the bundle and to editor.saveLastSettings.
        if (outState != null && editor != null) {
            outState.putString("title", mEditLabel.getText().toString());
            outState.putString("desc", mEditContent.getText().toString());
            editor.saveLastSettings(mEditLabel.getText().toString(),
                    mEditContent.getText().toString());
        }
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // The bundle's desc only decides whether to restore; the text put back is read from
        // SettingsStore, not from the bundle, so an empty saved content restores nothing.
        if (savedInstanceState != null && editor != null) {
            String desc = savedInstanceState.getString("desc");
            if (!TextUtils.isEmpty(desc)) {
                mEditLabel.setText(SettingsStore.getInstance().getDataTitle());
                mEditContent.setText(SettingsStore.getInstance().getDataCategory());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8 with a non-null background extra is acted on; cancelled results and
        // other codes fall through.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 8:
                    BackgroundColor background = (BackgroundColor) data.getSerializableExtra("background");
                    if (background != null) {
                        editor.setBackground(background);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        String content = mEditContent.getText().toString();
        String label = mEditLabel.getText().toString();

        // With both fields empty there is nothing to keep and the normal back behaviour runs;
        // otherwise the user picks from edit_story_action.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(label)) {
            super.onBackPressed();
        } else {
            SelectDialog dialog = new SelectDialog(this);
            dialog.setItems(getResources().getStringArray(R.array.edit_story_action));
            dialog.setOnItemClickListener(which -> onBackActionSelected(which));
            dialog.show();
        }
    }

    /**
     * Item 0 clears the saved label and content and item 1 saves the current ones, and both then
     * finish. Any other index leaves the screen open.
     */
    void onBackActionSelected(int which) {
        if (which == 0) {
            editor.saveLastSettings("", "");
            finish();
        } else if (which == 1) {
            editor.saveLastSettings(mEditLabel.getText().toString(),
                    mEditContent.getText().toString());
            finish();
        }
    }
}
