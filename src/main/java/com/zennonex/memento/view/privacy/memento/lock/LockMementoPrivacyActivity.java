/*
 * Lock screen for one memento. It offers fingerprint unlock when permission, both settings flags
 * and enrolled fingerprints allow it, and otherwise a keypad. Digits go into a PrivacyView whose
 * completed entry MementoLockPresenter checks against the memento's private password. The question
 * key asks for the login password instead, which the presenter sends to the server and which
 * clears the memento's lock. Every success path opens MementoHomeActivity and finishes this
 * screen.
 */
package com.zennonex.memento.view.privacy.memento.lock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.InputDialog;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.privacy.PasswordAdapter;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.PrivacyView;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

public class LockMementoPrivacyActivity extends BaseActivity implements View.OnClickListener,
        PermissionCallback,
        BaseRecyclerAdapter.OnItemClickListener, LockContract.LockView{

    /**
     * Both extras are read back in initListeners: "memento" through getSerializableExtra, and
     * "type" with a default of 0.
     */
    public static void start(Context context, Memento memento, int type) {
        Intent intent = new Intent(context, LockMementoPrivacyActivity.class);
        intent.putExtra("memento", memento);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.privacyView)
    PrivacyView mPrivacyView;
    @Bind(R.id.tv_tip)
    FontTextView mTextTip;
    @Bind(R.id.iv_keyboard)
    ImageView mImageKeyboard;
    private PasswordAdapter passwordAdapter;
    private MementoLockPresenter presenter;
    /**
     * Forwarded to MementoHomeActivity.startWithType after a local password or fingerprint
     * success; the login password path uses start and leaves it out.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memento_privacy;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        passwordAdapter = new PasswordAdapter(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(passwordAdapter);
        passwordAdapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0));
        mPrivacyView.enableConfirmMode();
    }

    @Override
    protected void initListeners() {
        this.type = getIntent().getIntExtra("type", 0);
        // The presenter's constructor calls attachPresenter on this activity, which does nothing
        // here, so this field is the only reference held to the presenter.
        presenter = new MementoLockPresenter(this, (Memento) getIntent().getSerializableExtra("memento"));
        mPrivacyView.setOnConfirmListener(new PrivacyView.OnConfirmListener() {
            @Override
            public void onFirstInputComplete() {

            }

            @Override
            public void onConfirmComplete(boolean confirmEnabled) {
                // The presenter compares the entry with the stored password and answers through
                // showSuccessAndFinish or showError.
                presenter.verifyPassword(mPrivacyView.getPassword());
                // Clearing the entry right after the check means a failed attempt starts from an
                // empty field.
                mPrivacyView.reset();
            }
        });
        // This runs after the presenter is created, because FingerprintCallback's success path
        // calls presenter.getMemento().
        setupFingerprint();
    }

    @OnClick(R.id.iv_keyboard)
    @Override
    public void onClick(View v) {
        mRecyclerView.setVisibility(View.VISIBLE);
        mImageKeyboard.setVisibility(View.GONE);
        mTextTip.setText("本次取消指纹，使用密码解锁");
        cancelFingerprint();
    }

    /**
     * The signal is null when authentication never started, for example without permission or
     * without enrolled fingerprints. Any exception from cancel is printed and swallowed so
     * onDestroy and onClick can always call this.
     */
    private void cancelFingerprint() {
        try {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int i, long l) {
        // Position 9 is the question-mark key in PasswordAdapter, so it opens the login password
        // dialog instead of adding a digit.
        if (i == 9) {
            //确定要输入登录密码
            new InputDialog(this).setTitleText(R.string.confirm_memento_login_password_title)
                    .setHint(R.string.confirm_memento_login_password_hint)
                    .setSureText(R.string.confirm_memento_login_password)
                    .setCancelText(R.string.cancel)
                    .setOnSureClickListener((dialogView, input) -> {
                        onDialogConfirm(dialogView, input);
                    })
                    .show();
        } else if (i == 11) {
            //删除功能的
            mPrivacyView.deleteLast();
        } else {
            // Positions 9 and 11 are handled above, so only the labels "0" to "9" reach parseInt
            // here; for example, position 10 adds the digit 0.
            String value = passwordAdapter.getItem(i);
            if (value != null)
                mPrivacyView.addDigit(Integer.parseInt(value));
        }
    }

    /**
     * The dialog view is ignored, and an empty input is rejected inside uploadPassword.
     */
    private void onDialogConfirm(View dialog, String input) {
        //network request
        presenter.uploadPassword(input);
    }

    /**
     * Set only when fingerprint authentication is started, and read by cancelFingerprint.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Checks permission, then the two settings flags, then hardware, then enrolment, and shows the
     * keypad or the fingerprint prompt to match. Without permission it requests it with code 3.
     * onGranted and onDenied are empty, so the fingerprint flow is not started again from a
     * permission result.
     */
    @SuppressLint({"ObsoleteSdkInt", "InlinedApi"})
    private void setupFingerprint() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.USE_FINGERPRINT)) {
            // Both flags must be true; otherwise the next else branch shows the password tip.
            if (SettingsStore.getInstance().isFingerprintDialogShown() &&
                    SettingsStore.getInstance().isFingerprintEnabled()) {
                FingerprintManagerCompat fingerprint = FingerprintManagerCompat.from(this);
                if (fingerprint.isHardwareDetected()) {
                    if (!fingerprint.hasEnrolledFingerprints()) {//设备支持指纹，但是没有录入指纹
                        mImageKeyboard.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mTextTip.setText("没有录入指纹，请使用密码解锁");
                    } else {//设备支持指纹，用户也开启了指纹开关，且录入了指纹
                        // A fresh signal for each authentication ensures cancelFingerprint cancels
                        // the attempt that is actually running.
                        cancellationSignal = new CancellationSignal();
                        mImageKeyboard.setVisibility(View.VISIBLE);
                        // INVISIBLE hides the keypad but keeps its space in the layout, unlike
                        // GONE, so the screen does not jump when onClick shows it again.
                        mRecyclerView.setVisibility(View.INVISIBLE);
                        mTextTip.setText("使用指纹解锁");
                        // No crypto object, flags of 0 and a null handler are passed; results
                        // arrive in FingerprintCallback.
                        fingerprint.authenticate(null, 0,
                                cancellationSignal, new FingerprintCallback(), null);
                    }
                } else {//设备不支持指纹
                    // The keypad's visibility is left as the layout sets it in this branch and in
                    // the next.
                    mImageKeyboard.setVisibility(View.GONE);
                    mTextTip.setText("使用密码解锁");
                }
            } else {//用户没有开启指纹开关
                mImageKeyboard.setVisibility(View.GONE);
                mTextTip.setText("使用密码解锁");
            }
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.USE_FINGERPRINT, 3);
        }
    }

    @Override
    public void onGranted() {
    }

    @Override
    public void onDenied() {
    }

    @Override
    public void showError(int messageId) {
        // Presenter results can arrive from a network callback after the screen is gone, so every
        // show method checks isDestroyed before showing a toast or navigating.
        if (!isDestroyed()) {
            ToastUtils.showShort(this, messageId);
        }
    }

    @Override
    public void showSuccessAndFinish(int messageId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, messageId);
            // Reached after the local password matches; the type from the intent is passed on.
            MementoHomeActivity.startWithType(this, presenter.getMemento(), type);
            finish();
        }
    }

    @Override
    public void showFailure(int messageId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, messageId);
        }
    }

    @Override
    public void showMessage(String message) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void showSuccessAndOpenHome(int messageId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, messageId);
            // Reached after the server accepts the login password; home is opened without the
            // type.
            MementoHomeActivity.start(this, presenter.getMemento());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running fingerprint authentication once the screen is destroyed.
        cancelFingerprint();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to PermissionUtils with this activity as the PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void attachPresenter(LockContract.Presenter presenter) {

    }

    /**
     * Error and help events are ignored. A failed match only changes the tip text, so the sensor
     * keeps listening for another try. Success opens home with the type, like the local password
     * path, but without the isDestroyed check.
     */
    private class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {}

        @Override
        public void onAuthenticationFailed() {
            mTextTip.setText("指纹验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {}

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            ToastUtils.showShort(LockMementoPrivacyActivity.this, "验证指纹成功");
            MementoHomeActivity.startWithType(LockMementoPrivacyActivity.this, presenter.getMemento(), type);
            finish();
        }
    }
}
