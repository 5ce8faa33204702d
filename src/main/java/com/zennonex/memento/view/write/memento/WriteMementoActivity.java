/*
 * Screen for composing a new memento: the user types a name and description, picks a cover image,
 * a date and time, and optionally sets a privacy password before saving. WriteMementoPresenter
 * holds the draft; the activity forwards each input to it and implements WriteMementoContract.View
 * so the presenter can push back the cover, the date, toasts and the finish. The presenter and the
 * password dialog are created in initListeners, and click and result handling depend on both
 * existing. The password icon's selected flag and tint mirror whether a password is set, and they
 * change when a password returns from the privacy screen or is cleared.
 */
package com.zennonex.memento.view.write.memento;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.date.DateTimePickerDialog;
import com.zennonex.memento.view.privacy.memento.set.SetMementoPrivacyActivity;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.media.ImagePickerActivity;

public class WriteMementoActivity extends BaseActivity implements View.OnClickListener, WriteMementoContract.View {

    /**
     * Null until initListeners runs; attachPresenter does not set it.
     */
    WriteMementoPresenter presenter;
    private MementoPasswordActionDialog passwordDialog;
    /**
     * Built on the first date tap and reused afterwards, so its listener is set only once.
     */
    private DateTimePickerDialog datePickerDialog;
    @Bind(R.id.et_name)
    AppCompatEditText mEditName;
    @Bind(R.id.et_desc)
    AppCompatEditText mEditDesc;
    @Bind(R.id.iv_cover)
    ImageView mImageCover;
    @Bind(R.id.tv_date)
    TextView mTextDate;
    @Bind(R.id.tv_day)
    TextView mTextDay;
    @Bind(R.id.tv_month)
    TextView mTextMonth;
    @Bind(R.id.tv_year)
    TextView mTextYear;
    @Bind(R.id.iv_add_cover)
    ImageView mImageAddCover;
    @Bind(R.id.iv_memento_password)
    ImageView mImagePwd;
    @Bind(R.id.tv_add_cover)
    TextView mTextAddCover;

    /**
     * Does nothing while ClickThrottle reports a fast click; otherwise it opens the screen with a
     * shared-element transition that pairs the given view with the name "title".
     */
    public static void start(Activity activity, View view) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        ActivityCompat.startActivity(activity, new Intent(activity, WriteMementoActivity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "title").toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_memento;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);

        // The icon starts unselected with the not-selected tint for the current night or light
        // mode, which matches a draft with no password.
        mImagePwd.setSelected(false);
        mImagePwd.setColorFilter(isNightMode ? ResourceUtils.getColor(R.color.night_not_select_tint_color) : ResourceUtils.getColor(R.color.light_not_select_tint_color));
    }

    @Override
    protected void initListeners() {
        // presenter
        presenter = new WriteMementoPresenter(this);
        // dialog
        passwordDialog = new MementoPasswordActionDialog(this);
        // This dialog is reached only when a password already exists: clearing drops it, and
        // modifying repeats the VIP check before reopening the privacy screen.
        passwordDialog.setActionListener(new MementoPasswordActionDialog.PasswordActionListener() {
            @Override
            public void onClearClick() {
                // Clearing stores an empty string; onActivityResult never stores one, because
                // TextUtils.isEmpty filters it out.
                presenter.setPrivatePassword("");
                // The selected flag and the color filter both go back to the unselected state.
                mImagePwd.setSelected(false);
                mImagePwd.setColorFilter(isNightMode ? ResourceUtils.getColor(R.color.night_not_select_tint_color) : ResourceUtils.getColor(R.color.light_not_select_tint_color));
            }

            @Override
            public void onModifyClick() {
                // check user vip
                if (!presenter.isUserValid()) {
                    // A user who fails isUserValid gets an upsell dialog whose confirm button
                    // opens the VIP screen, and the privacy screen is not opened.
                    new ConfirmDialog(WriteMementoActivity.this)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.memento_password_tip)
                            .setOnSureClickListener(this::onVipClick)
                            .setSureText(R.string.open_vip_text)
                            .show();
                    return;
                }
                // go to page
                SetMementoPrivacyActivity.start(WriteMementoActivity.this);
            }

            private void onVipClick(View view) {
                VIPActivity.start(WriteMementoActivity.this);
            }
        });
        // The posted focus step runs 80 ms after the listeners are set up.
        mEditName.postDelayed(this::setTransparentStatusBar, 80L);
    }

    void setTransparentStatusBar() {
        // The delayed post can fire after the activity is destroyed, so it returns early in that
        // case.
        if (isDestroyed()) {
            return;
        }
        mEditName.requestFocus();
        mEditName.setFocusableInTouchMode(true);
        mEditName.setFocusable(true);
        // The cursor moves to the end of any existing text, or to position 0 when the field is
        // empty.
        mEditName.setSelection(mEditName.getText().length());
    }

    @Override
    @OnClick({R.id.iv_back, R.id.ll_add_cover, R.id.ll_date, R.id.iv_save, R.id.iv_memento_password, R.id.iv_cover})
    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_add_cover:
                // The picker hands back an array of paths, and saveCover uses only the first one.
                ImagePickerActivity.launchSingleCrop(this, this::saveCover);
                break;
            case R.id.ll_date:
                if (datePickerDialog == null) {
                    datePickerDialog = new DateTimePickerDialog(this);
                    datePickerDialog.setListener(this::updateDate);
                }
                // Showing the same instance again keeps its listener, so each pick still reaches
                // updateDate.
                datePickerDialog.show();
                break;
            case R.id.iv_save:
                // The presenter receives the raw text of both fields, including empty strings; it
                // reports the outcome through showMessage, showError or showFinish.
                presenter.createMemento(mEditName.getText().toString(), mEditDesc.getText().toString());
                break;
            case R.id.iv_memento_password:
                // check is had pwd
                if (presenter.hasPrivatePassword()) {
                    passwordDialog.show();
                    return;
                }
                // check user vip
                if (!presenter.isUserValid()) {
                    // This is the same gate as the dialog's modify action, but confirming goes
                    // through openVip.
                    new ConfirmDialog(WriteMementoActivity.this)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.memento_password_tip)
                            .setOnSureClickListener(this::openVip)
                            .setSureText(R.string.open_vip_text)
                            .show();
                    return;
                }
                // go to page
                SetMementoPrivacyActivity.start(WriteMementoActivity.this);
                break;
        }
    }

    void openVip(View v) {
        VIPActivity.start(this);
    }

    void saveCover(String[] strings) {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        presenter.onCoverSelected(strings[0]);
    }

    void updateDate(int year, int month, int day, int hh, int mm) {
        // The presenter stores hour and minute too, but only day, month and year are displayed,
        // each passed through DateUtils.padTwoDigits, with the "月 / " separator after the month.
        presenter.setDateTime(year, month, day, hh, mm);
        mTextDay.setText(DateUtils.padTwoDigits(day));
        mTextMonth.setText(DateUtils.padTwoDigits(month) + "月 / ");
        mTextYear.setText(DateUtils.padTwoDigits(year));
    }

    @Override
    public void showMessage(int messageRes) {
        // Presenter callbacks can arrive after the activity is destroyed, so each of these toast
        // methods returns early in that case.
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, messageRes);
    }

    @Override
    public void showError(int textRes) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, textRes);
    }

    @Override
    public void showFinish(int stringRes) {
        if (isDestroyed()) {
            return;
        }
        // Unlike showMessage, this closes the screen after the toast.
        ToastUtils.showShort(this, stringRes);
        finish();
    }

    @Override
    public void showCover(String cover) {
        if (isDestroyed()) {
            return;
        }
        // Loads the cover path into the cover image through the base activity's request manager.
        // The add-cover label and icon then turn white, and the label changes to a prompt that
        // tapping switches the cover.
        getRequestManager()
                .load(cover)
                .into(mImageCover);

        mTextAddCover.setTextColor(Color.WHITE);
        mTextAddCover.setText("点击可切换封面");
        mImageAddCover.setColorFilter(Color.WHITE);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showDate(int day, int month, int year) {
        // Same formatting as updateDate, but the presenter is not touched, since it is the
        // presenter that calls this.
        mTextDay.setText(DateUtils.padTwoDigits(day));
        mTextMonth.setText(DateUtils.padTwoDigits(month) + "月 / ");
        mTextYear.setText(DateUtils.padTwoDigits(year));
    }

    /**
     * Left empty because the presenter is built directly in initListeners.
     */
    @Override
    public void attachPresenter(WriteMementoContract.Presenter presenter) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed result leaves the password and the icon state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 19 carries the chosen password in the "memento_password" extra.
            case 19:
                if (intent == null) {
                    return;
                }
                String password = intent.getStringExtra("memento_password");
                // A null or empty password is ignored, so the icon keeps its previous state.
                if (!TextUtils.isEmpty(password)) {
                    presenter.setPrivatePassword(password);
                    mImagePwd.setSelected(true);
                    // The selected tint is picked by night mode, like the not-selected tint set in
                    // initViews and onClearClick.
                    mImagePwd.setColorFilter(isNightMode ? ResourceUtils.getColor(R.color.night_select_tint_color) : ResourceUtils.getColor(R.color.light_select_tint_color));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }
}
