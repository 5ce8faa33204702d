/*
 * Screen for entering a name, a description, a date and a cover image, backed by a
 * PastFilePresenter. The activity owns the views and dialogs and passes the user's actions to the
 * presenter: save, date change, cover pick and back. The presenter answers through the View2
 * methods to show the date, the cover and the save result. The presenter is created in
 * initListeners, and onClick, onDestroy and the dialog callbacks use it directly, so they rely on
 * that step having run. Small listener classes send dialog and picker callbacks back into the
 * package-private methods here.
 */
package com.zennonex.memento.view.write.pastfile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.date.DateTimePickerDialog;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.media.ImagePickerActivity;

public class WritePastFileActivity extends BaseActivity implements View.OnClickListener,
                                                                   PastFileContract.View2 {

    @Bind(R.id.tv_day)
    TextView mTextDay;
    @Bind(R.id.tv_month)
    TextView mTextMonth;
    @Bind(R.id.tv_year)
    TextView mTextYear;
    @Bind(R.id.et_name)
    AppCompatEditText mEditTextName;
    @Bind(R.id.et_desc)
    AppCompatEditText mEditTextDesc;
    @Bind(R.id.iv_cover)
    ImageView mImageCover;
    @Bind(R.id.iv_add_past_file)
    ImageView mImageAddPastFile;
    @Bind(R.id.tv_add_past_file)
    TextView mTextAddPastFile;


    /**
     * Built in initListeners from the intent's memento and createDate. The click handlers read its
     * date, its user and whether media may be added.
     */
    private PastFilePresenter presenter;
    /**
     * Created on the first date click and then reused, so its listener is attached only once.
     */
    private DateTimePickerDialog dateDialog;


    /**
     * Does nothing, apart from a toast, when the user is not logged in and five or more password
     * failures are stored. It also ignores throttled repeat taps and a null memento. The result
     * comes back to the fragment under request code 1.
     */
    public static void start(Fragment fragment, Memento memento) {
        if (!VipHelper.isLoggedIn() && SettingsStore.getInstance().getPwdFailCount() >= 5) {
            ToastUtils.showShort(MementoApplication.getInstance(), R.string.login_message_tip);
            return;
        }
        if (ClickThrottle.isFastClick() || memento == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), WritePastFileActivity.class);
        // Only the memento is put in the intent, so the createDate extra read in initListeners
        // falls back to 0 when this screen is opened from here.
        intent.putExtra("memento", memento);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_past_file;
    }

    @Override
    protected void initViews() {
        setStatusBarDark(false);
    }

    @Override
    protected void initListeners() {
        Memento memento = (Memento) getIntent().getSerializableExtra("memento");
        long createDate = getIntent().getLongExtra("createDate", 0L);
        presenter = new PastFilePresenter(this, memento, createDate);
        // Both fields start from values held in SettingsStore, so text saved earlier through
        // saveLastInput can reappear.
        mEditTextName.setText(SettingsStore.getInstance().getPrivateFileTitle());
        mEditTextDesc.setText(SettingsStore.getInstance().getPrivateFileCode());
        // Posted so that it runs after the view has been attached, not in the middle of
        // initialisation.
        mEditTextName.post(PastFileActivityRunnable.create(this));
    }

    /**
     * Focuses the name field and puts the cursor after its last character. It is skipped once the
     * activity is destroyed, because the posted call can arrive late.
     */
    final void setTransparentStatusBar() {
        if (!isDestroyed()) {
            mEditTextName.requestFocus();
            mEditTextName.setFocusableInTouchMode(true);
            mEditTextName.setSelection(mEditTextName.getText().length());    //将光标移至文字末尾
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    @OnClick({R.id.iv_back, R.id.ll_date, R.id.iv_save, R.id.ll_add_cover})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_date:
                if (dateDialog == null) {
                    dateDialog = new DateTimePickerDialog(this);
                    dateDialog.setListener(PastFileDateSetListener.create(this));
                }
                // The date is read from the presenter on every open, so the dialog always starts
                // at the date currently stored.
                dateDialog.setTimeMillis(presenter.getCreateDate());
                dateDialog.show();
                break;
            case R.id.iv_save:
                // Passes the raw text of both fields without trimming.
                presenter.savePastFile(mEditTextName.getText().toString(), mEditTextDesc.getText()
                                                                                       .toString
                                                                                               ());
                break;
            case R.id.ll_add_cover:
                // When the presenter allows more media, opens a picker for one cropped image.
                // Otherwise it shows a VIP prompt whose wording depends on whether the user
                // already has forever VIP.
                if (presenter.canAddMedia()) {
                    ImagePickerActivity.launchSingleCrop(this, ImagePickedListener.create(this));
                } else {
                    if (VipHelper.isForeverVip(presenter.user)) {
                        new ConfirmDialog(this).setTitleText(R.string.renew_vip_forever_tip)
                                .setMessage(R.string.forever_media_not_more_tip)
                                .setSureText(R.string.renew_vip_forever)
                                .setOnSureClickListener(PastFileConfirmClickListener.create(this))
                                .show();
                    } else {
                        new ConfirmDialog(this).setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.image_count_not_more_tip)
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener(PastFileDialogClickListener.create(this))
                                .show();
                    }
                }
                break;
        }
    }

    @Override
    public void attachPresenter(PastFileContract.Presenter presenter) {

    }


    /**
     * Called after a date is picked: it stores the full date and time in the presenter first, then
     * shows day, month and year in the same form as showDate.
     */
    final void setDate(int year, int month, int day, int hour, int minute) {
        presenter.setCreateDateTime(year, month, day, hour, minute);
        mTextDay.setText(DateUtils.padTwoDigits(day));
        mTextMonth.setText(DateUtils.padTwoDigits(month) + "月 / ");
        mTextYear.setText(DateUtils.padTwoDigits(year));
    }

    @Override
    public void onBackPressed() {
        String title = mEditTextName.getText().toString();
        // Leaves at once only when both fields are empty. Otherwise it asks what to do through a
        // SelectDialog built from R.array.edit_story_action.
        if (TextUtils.isEmpty(mEditTextDesc.getText().toString()) && TextUtils.isEmpty(title)) {
            super.onBackPressed();
        } else {
            SelectDialog dialog = new SelectDialog(this);
            dialog.setItems(getResources().getStringArray(R.array.edit_story_action));
            dialog.setOnItemClickListener(DialogChoiceListener.create(this));
            dialog.show();
        }
    }

    /**
     * Position 0 clears the stored input and closes the screen, and position 1 stores the current
     * text and closes it. Any other position leaves the screen open.
     */
    final void onDialogChoice(int position) {
        if (position == 0) {
            presenter.saveLastInput("", "");
            finish();
        } else if (position == 1) {
            presenter.saveLastInput(mEditTextName.getText().toString(), mEditTextDesc.getText()
                                                                                     .toString());
            finish();
        }
    }

    final void onVipTipClick(View view) {
        VIPActivity.start(this);
    }

    final void onVipCoverClick(View view) {
        VIPActivity.start(this);
    }

    /**
     * Only the first path is used, since the picker was opened for a single image.
     */
    final void onImagePicked(String[] images) {
        presenter.setCoverPath(images[0]);
    }

    @Override
    public void showSaveSuccess(int resId) {
        // Each presenter callback checks isDestroyed because it may arrive after the activity has
        // gone, for example when a save finishes late.
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
            finish();
        }
    }

    @Override
    public void showCoverError(int resId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showCoverImage(String path) {
        if (!isDestroyed()) {
            // Loads the cover through the base activity's request manager, then turns the
            // add-cover label and icon white.
            getRequestManager().load(path).into(mImageCover);
            mTextAddPastFile.setTextColor(0xFFFFFFFF);
            mTextAddPastFile.setText("点击可更换旧物");
            mImageAddPastFile.setColorFilter(0xFFFFFFFF);
        }
    }

    @Override
    public void showSaveError(int resId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing extra is saved when there is no presenter yet or the presenter has no past file.
        if (outState == null || presenter == null || presenter.getPastFile() == null) {
            return;
        }
        outState.putString("title", mEditTextName.getText().toString());
        outState.putString("desc", mEditTextDesc.getText().toString());
        // Also hands the current text to saveLastInput, the same call the back dialog uses to keep
        // what was typed.
        presenter.saveLastInput(mEditTextName.getText().toString(), mEditTextDesc.getText()
                                                                                 .toString());
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        if (savedInstanceState != null && presenter != null) {
            // Acts only when a non-empty desc was saved, and then reloads both fields from
            // SettingsStore instead of from the bundle's title and desc.
            if (!TextUtils.isEmpty(savedInstanceState.getString("desc"))) {
                mEditTextName.setText(SettingsStore.getInstance().getPrivateFileTitle());
                mEditTextDesc.setText(SettingsStore.getInstance().getPrivateFileCode());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work. It runs after super.onDestroy and expects the
        // presenter to have been created.
        presenter.onDestroy();
    }

}
