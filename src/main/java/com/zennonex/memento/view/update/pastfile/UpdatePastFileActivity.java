/*
 * Edits an existing PastFile. start launches this screen for a result with the record in the
 * intent, and initListeners builds a PastFileUpdatePresenter from that record and fills in the
 * name, description and cover. After that, user actions (text edits, date pick, cover pick, save)
 * go into the presenter, which reports back through the View2 callbacks. Text edits call
 * markSaving, and presenter.isSaving later decides whether leaving needs confirmation.
 */
package com.zennonex.memento.view.update.pastfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.date.DateTimePickerDialog;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.media.MediaPickerConfig;

public class UpdatePastFileActivity extends BaseActivity implements View.OnClickListener, PastFileContract.View2 {

    @Bind(R.id.tv_day)
    FontTextView mTextDay;
    @Bind(R.id.tv_month)
    FontTextView mTextMonth;
    @Bind(R.id.tv_year)
    FontTextView mTextYear;
    @Bind(R.id.et_name)
    FontEditText mEditTextName;
    @Bind(R.id.et_desc)
    FontEditText mEditTextDesc;
    @Bind(R.id.iv_cover)
    ImageView mImageCover;
    @Bind(R.id.iv_add_past_file)
    ImageView mImageAddPastFile;
    @Bind(R.id.tv_add_past_file)
    FontTextView mTextAddPastFile;

    /**
     * 日期选择器
     */
    private DateTimePickerDialog dateDialog;
    /**
     * Created in initListeners and then used by onClick, onBackPressed and onDestroy without a
     * null check; only the text watchers and onStop test it for null.
     */
    private PastFileUpdatePresenter presenter;

    /**
     * Does nothing on a throttled repeat click or a null record, which is why initListeners reads
     * the extra without a null check. The record travels as a Serializable under "pastFile", and
     * the activity starts with request code 1.
     */
    public static void start(final Activity context, final PastFile pastFile) {
        if (ClickThrottle.isFastClick() || pastFile == null) return;

        final Intent intent = new Intent(context, UpdatePastFileActivity.class);
        intent.putExtra("pastFile", pastFile);
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_past_file;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
    }

    @Override
    protected void initListeners() {
        final PastFile pastFile = (PastFile) getIntent().getSerializableExtra("pastFile");
        presenter = new PastFileUpdatePresenter(this, pastFile);
        mEditTextName.setText(pastFile.getName());
        mEditTextDesc.setText(pastFile.getContent());
        getRequestManager().load(CacheFileUtils.resolveImagePath(pastFile.getCoverId())).into(mImageCover);

        // The watchers are attached after the setText calls above, so filling in the stored name
        // and description does not call markSaving; only edits made afterwards do.
        mEditTextDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (presenter != null) {
                    presenter.markSaving();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (presenter != null) {
                    presenter.markSaving();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Posted on the name field with an 80 ms delay instead of being called directly. The
        // callee checks isDestroyed because the activity may be gone by the time it runs.
        mEditTextName.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTransparentStatusBar();
            }
        }, 80L);
    }

    // Focuses the name field, moves the cursor to its end and opens the soft keyboard
    final void setTransparentStatusBar() {
        if (!isDestroyed()) {
            mEditTextName.requestFocus();
            mEditTextName.setFocusableInTouchMode(true);
            mEditTextName.setFocusable(true);
            mEditTextName.setSelection(mEditTextName.getText().length());
            KeyboardUtils.showSoftInput(mEditTextName);
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_date, R.id.iv_save, R.id.ll_add_cover})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_date:
                // The picker is built once and reused on later taps, and its listener routes every
                // selection through applyDate.
                if (dateDialog == null) {
                    dateDialog = new DateTimePickerDialog(this);
                    dateDialog.setListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                            applyDate(year, month, day, hour, minute);
                        }
                    });
                }
                // Re-seeded from the presenter before each show, so the dialog always opens on the
                // presenter's current create date, including one stored by an earlier pick.
                dateDialog.setTimeMillis(presenter.getCreateDate());
                dateDialog.show();
                break;
            case R.id.iv_save:
                // Sends the field text as typed, untrimmed, whereas onStop trims both values.
                presenter.createPastFile(mEditTextName.getText().toString(), mEditTextDesc.getText().toString());
                break;
            case R.id.ll_add_cover:
                ImagePickerActivity.launchSingleCrop(this, new MediaPickerConfig.ResultCallback() {
                    @Override
                    public void onResult(String[] paths) {
                        applyPickedCover(paths);
                    }
                });
                break;
            default:
                break;
        }
    }

     /**
      * Stores the full date and time in the presenter but displays only year, month and day; hour
      * and minute live only in the presenter.
      */
     private void applyDate(int year, int month, int day, int hour, int minute) {
        presenter.setCreateDate(year, month, day, hour, minute);
        setDate(year, month, day);
    }

    /**
     * Reads only the first path, so it expects the callback to deliver at least one; an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    private void applyPickedCover(String[] paths) {
        presenter.setCover(paths[0]);
    }

    /**
     * Each View2 callback does its UI work only while the activity is not destroyed. Success shows
     * the message and closes the screen, while the error and failure callbacks only show a toast
     * and leave the screen open.
     */
    @Override
    public void showSuccessMessage(int message) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, message);
            finish();
        }
    }

    @Override
    public void showErrorMessage(int message) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, message);
        }
    }

    /**
     * Besides loading the chosen image, tints the add icon and its label opaque white (0xffffffff
     * in ARGB) and swaps the label text.
     */
    @Override
    public void showCoverImage(String path) {
        if (!isDestroyed()) {
            getRequestManager().load(path).into(mImageCover);
            mTextAddPastFile.setTextColor(0xffffffff);
            mTextAddPastFile.setText("点击可更换旧物");
            mImageAddPastFile.setColorFilter(0xffffffff);
        }
    }

    @Override
    public void showFailureMessage(int message) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, message);
        }
    }

    /**
     * Each part goes to its own view, with the month followed by the "月 / " separator. Year goes
     * through the same padTwoDigits call as day and month.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void setDate(int year, int month, int day) {
        mTextDay.setText(DateUtils.padTwoDigits(day));//日
        mTextMonth.setText(DateUtils.padTwoDigits(month) + "月 / ");//月
        mTextYear.setText(DateUtils.padTwoDigits(year));//年
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keep the current input as a draft when the screen goes to the background
        if (presenter != null && !isAppForeground) {
            // Both values are trimmed here, and this save only runs when the presenter exists and
            // the inherited isAppForeground flag is false.
            presenter.updateContent(mEditTextName.getText().toString().trim(), mEditTextDesc.getText().toString().trim());
        }
    }

    @Override
    public void attachPresenter(PastFileContract.Presenter presenter) {

    }

    @Override
    public void onBackPressed() {
        // The text watchers call markSaving on every edit. When isSaving is true, the dialog is
        // shown and the return skips super.onBackPressed, so the activity stays until the user
        // confirms.
        if (presenter.isSaving()) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText(R.string.mind_tip)
                    .setMessage(R.string.quit_edit_tip)
                    .setSureText(R.string.quit)
                    .setOnSureClickListener(new ConfirmDialog.ConfirmClickListener() {
                        @Override
                        public void onClick(View view) {
                            onQuitConfirmed(view);
                        }
                    })
                    .show();

            return;
        }

        super.onBackPressed();
    }

    /**
     * Calls finish directly rather than going through onBackPressed, so the isSaving check and the
     * dialog are not triggered again.
     */
    private void onQuitConfirmed(final View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and relies on initListeners having created the presenter.
        presenter.onDestroy();
    }

}
