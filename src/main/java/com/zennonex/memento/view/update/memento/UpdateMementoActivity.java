/*
 * Lets the user edit an existing memento: start passes the memento in, initListeners builds
 * UpdateMementoPresenterImpl from it and fills the fields, and onClick drives the presenter for
 * date, cover, password and save. Picker results come back through small adapter classes into
 * onDatePicked, onCoverPicked and onPhotoPicked, and the presenter reports back through the show
 * methods. A successful save refreshes both kinds of desktop widget and closes the screen, while a
 * password set on the privacy screen arrives in onActivityResult.
 */
package com.zennonex.memento.view.update.memento;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.date.DateTimePickerDialog;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;
import com.zennonex.memento.view.desktop.StoryWidgetUpdater;
import com.zennonex.memento.view.privacy.memento.set.SetMementoPrivacyActivity;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.view.write.memento.MementoPasswordActionDialog;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.media.ImagePickerActivity;

/**
 * 修改记录Activity
 */
public class UpdateMementoActivity extends BaseActivity implements View.OnClickListener,
        UpdateMementoContract.UpdateMementoView {

    /**
     * The call is ignored when ClickThrottle reports a fast click, so a quick double tap opens one
     * screen. The memento travels under the key memento, which initListeners reads back, and
     * coverView is shared with the new screen under the transition name title.
     */
    public static void start(Activity context, Memento Memento, View coverView) {
        if (!ClickThrottle.isFastClick()) {
            Intent starter = new Intent(context, UpdateMementoActivity.class);
            starter.putExtra("memento", Memento);
            ActivityCompat.startActivity(
                    context,
                    starter,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            context,
                            coverView,
                            "title"
                    ).toBundle()
            );
        }
    }

    /**
     * Set in initListeners, not through attachPresenter. The text watchers check it for null,
     * while onClick and the result callbacks assume it is already set.
     */
    UpdateMementoPresenterImpl presenter;

    @Bind(R.id.et_name)
    FontEditText mEditName;
    @Bind(R.id.et_desc)
    FontEditText mEditDesc;
    @Bind(R.id.iv_cover)
    ImageView mImageCover;
    @Bind(R.id.tv_date)
    FontTextView mTextDate;
    @Bind(R.id.tv_day)
    FontTextView mTextDay;
    @Bind(R.id.tv_month)
    FontTextView mTextMonth;
    @Bind(R.id.tv_year)
    FontTextView mTextYear;
    @Bind(R.id.iv_memento_password)
    ImageView mImagePwd;
    @Bind(R.id.iv_add_cover)
    ImageView mImageAddCover;
    @Bind(R.id.tv_add_cover)
    FontTextView mTextAddCover;

    /**
     * Created on the first date click and reused afterwards, with its time reset before each show.
     */
    private DateTimePickerDialog datePickerDialog;
    private MementoPasswordActionDialog passwordDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_memento;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
    }

    @Override
    protected void initListeners() {
        // Assumes the starting intent carries a memento; without one the getName call below
        // throws.
        Memento Memento = (Memento) getIntent().getSerializableExtra("memento");
        presenter = new UpdateMementoPresenterImpl(this, Memento);
        mEditName.setText(Memento.getName());
        mEditDesc.setText(Memento.getContent());
        passwordDialog = new MementoPasswordActionDialog(this);
        passwordDialog.setActionListener(new UpdateMementoActivity$1(this));
        // The icon starts selected only when the memento already has a password; TextUtils.isEmpty
        // treats a null password as none.
        mImagePwd.setSelected(!TextUtils.isEmpty(Memento.getPrivatePwd()));
        mImagePwd.setColorFilter(isNightMode ? ResourceUtils.getColor2(R.color.night_not_select_tint_color) :
                ResourceUtils.getColor2(R.color.light_not_select_tint_color));

        // Both watchers are added after the fields were filled, so loading the memento's text does
        // not call markCoverChanged, but any later edit to the description or name does.
        mEditDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (presenter != null) {
                    presenter.markCoverChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (presenter != null) {
                    presenter.markCoverChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Posting through the name field runs the runnable on the main thread about 80 ms later,
        // after this setup has returned.
        mEditName.postDelayed(ActivityRefreshRunnable.create(this), 80L);
    }

    @Override
    public void attachPresenter(UpdateMementoContract.UpdateMementoPresenter presenter) {

    }

    /**
     * Does nothing once the activity is destroyed. Otherwise it focuses the name field, puts the
     * cursor after its last character and opens the soft keyboard on it.
     */
    final void setTransparentStatusBar() {
        if (!isDestroyed()) {
            mEditName.requestFocus();
            mEditName.setFocusableInTouchMode(true);
            mEditName.setFocusable(true);
            mEditName.setSelection(mEditName.getText().length());
            KeyboardUtils.showSoftInput(mEditName);
        }
    }

    @Override
    @OnClick({
            R.id.iv_back,
            R.id.ll_add_cover,
            R.id.iv_cover,
            R.id.ll_date,
            R.id.iv_memento_password,
            R.id.iv_save
    })
    @SuppressLint("SetTextI18n")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_date:
                if (datePickerDialog == null) {
                    datePickerDialog = new DateTimePickerDialog(this);
                    datePickerDialog.setListener(DateTimeSetAdapter.create(this));
                }
                // Reset on every show, so the reused dialog opens at whatever getCreateDate
                // returns now.
                datePickerDialog.setTimeMillis(presenter.getCreateDate());
                datePickerDialog.show();
                break;
            case R.id.iv_save:
                // Both fields are submitted as plain strings; validation and the outcome are left
                // to the presenter.
                presenter.submit(mEditName.getText().toString(),
                        mEditDesc.getText().toString());
                break;
            case R.id.iv_cover:
                // Both cover views open the same single-image crop picker; they differ only in the
                // callback adapter passed in.
                ImagePickerActivity.launchSingleCrop(UpdateMementoActivity.this, ActivityPermissionCallback.create(this));
                break;
            case R.id.ll_add_cover:
                ImagePickerActivity.launchSingleCrop(UpdateMementoActivity.this, ActivityStringArrayCallback.create(this));
                break;
            case R.id.iv_memento_password:
                // If a password is already set, the dialog offers clear or modify through
                // UpdateMementoActivity$1. Otherwise, setting one first needs edit permission, and
                // without it a VIP prompt is shown.
                if (presenter.hasPrivatePassword()) {
                    passwordDialog.show();
                } else {
                    if (!presenter.hasEditPermission()) {
                        new ConfirmDialog(this)
                                .setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.memento_password_tip)
                                .setOnSureClickListener(ActivityConfirmClickListener.create(this))
                                .setSureText(R.string.open_vip_text)
                                .show();
                    } else {
                        SetMementoPrivacyActivity.start(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    void openVip(View view) {
        VIPActivity.start(UpdateMementoActivity.this);
    }

    /**
     * Expects at least one path and uses only the first; any extra paths are ignored.
     */
    void onCoverPicked(String[] result) {
        presenter.updateCover(result[0]);
    }

    void onPhotoPicked(String[] result) {
        presenter.updateCover(result[0]);
    }

    /**
     * Updates the presenter first, then shows day, month with the 月 / suffix, and year, formatted
     * the same way as showDate.
     */
    void onDatePicked(int year, int month, int day, int hour, int minute) {
        presenter.onDateTimeChanged(year, month, day, hour, minute);
        mTextDay.setText(DateUtils.padTwoDigits(day));
        mTextMonth.setText(DateUtils.padTwoDigits(month) + "月 / ");
        mTextYear.setText(DateUtils.padTwoDigits(year));
    }

    @Override
    public void showValidationError(int stringRes) {
        // The isDestroyed guards skip UI work for calls that arrive after the activity has been
        // destroyed.
        if (!isDestroyed()) {
            ToastUtils.showShort(this, stringRes);
        }
    }

    @Override
    public void showSuccessMessage(int stringRes) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, stringRes);
            // A saved change refreshes both kinds of desktop widget before finish closes the
            // screen.
            StoryWidgetUpdater.updateAll(this);
            DayWidgetUpdater.updateAll(this);
            finish();
        }
    }

    @Override
    public void showErrorMessage(int stringRes) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, stringRes);
        }
    }

    @Override
    public void showCoverImage(String coverPath) {
        if (!isDestroyed()) {
            // Loads the picked path into the cover view through the base activity's request
            // manager. It then turns the add-cover icon and label white, with the label showing a
            // tap-to-change-cover hint.
            getRequestManager().load(coverPath)
                    .into(mImageCover);

            mTextAddCover.setTextColor(Color.WHITE);
            mTextAddCover.setText("点击可切换封面");
            mImageAddCover.setColorFilter(Color.WHITE);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showDate(int year, int month, int day) {
        mTextDay.setText(DateUtils.padTwoDigits(day));
        mTextMonth.setText(DateUtils.padTwoDigits(month) + "月 / ");
        mTextYear.setText(DateUtils.padTwoDigits(year));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 19 that carries data is handled. Only a
        // non-empty memento_password extra changes anything: it is stored in the presenter, and
        // the icon is marked selected with the selected tint; otherwise the current password
        // stays.
        if (resultCode == RESULT_OK && requestCode == 19 && data != null) {
            String password = data.getStringExtra("memento_password");
            if (!TextUtils.isEmpty(password)) {
                presenter.setPrivatePassword(password);
                mImagePwd.setSelected(true);
                mImagePwd.setColorFilter(isNightMode ? ResourceUtils.getColor2(R.color.night_select_tint_color) :
                        ResourceUtils.getColor2(R.color.light_select_tint_color));
            }
        }
    }
}
