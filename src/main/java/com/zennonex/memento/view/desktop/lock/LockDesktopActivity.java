/*
 * Shows a lock screen that must be passed with a numeric password or a fingerprint. Keypad taps
 * feed digits into the privacy view, and a completed confirmation sends the password to the
 * presenter, which answers through the show methods. Fingerprint authentication starts during
 * listener setup when permission and settings allow it, and it is cancelled on destroy. Every
 * successful unlock opens the home screen first if launched from the welcome page, then finishes.
 */
package com.zennonex.memento.view.desktop.lock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.InputDialog;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.privacy.PasswordAdapter;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.PrivacyView;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

public class LockDesktopActivity extends BaseActivity implements PermissionCallback, BaseRecyclerAdapter.OnItemClickListener, LockContract.View {

    /**
     * Kept so onDestroy can cancel a running fingerprint authentication; it stays null when
     * authentication was never started.
     */
    private CancellationSignal cancelSignal;
    private PasswordAdapter passwordAdapter;
    //是否从欢迎页进入，此字段默认是false
    private boolean fromWelcome;
    private PrivacyPasswordPresenter presenter;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.privacyView)
    PrivacyView mPrivacyView;
    @Bind(R.id.tv_tip)
    FontTextView mTextTip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_privacy;
    }

    @Override
    protected void initViews() {
        setStatusBarDark(false);
        // Read once here; it decides whether a successful unlock also opens the home screen.
        fromWelcome = getIntent().getBooleanExtra("isFromWelcome", false);
        passwordAdapter = new PasswordAdapter(this);
        // With three columns, position 9 is the first cell and position 11 the third cell of the
        // fourth row, the two special keys handled in onItemClick.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(passwordAdapter);
        passwordAdapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0));
        //设置确定模式
        mPrivacyView.enableConfirmMode();
    }

    @Override
    protected void initListeners() {
        presenter = new PrivacyPasswordPresenter(this);
        //输入完成后校验密码
        mPrivacyView.setOnConfirmListener(new PrivacyView.OnConfirmListener() {
            @Override
            public void onFirstInputComplete() {

            }

            @Override
            public void onConfirmComplete(boolean success) {

                // The password is read before reset so it isn't lost; each completed entry is
                // checked once, and the view is then ready for a new attempt.
                presenter.verifyPassword(mPrivacyView.getPassword());
                mPrivacyView.reset();

            }
        });
        setTransparentStatusBar();
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        // Position 9 opens a dialog whose confirm button goes through PasswordConfirmListener to
        // onPasswordEntered and then the presenter's setPassword.
        if (position == 9) {//清空密码的位置
            new InputDialog(this)
                    .setTitleText(R.string.confirm_password_title)
                    .setHint(R.string.confirm_password_hint)
                    .setSureText(R.string.confirm_password)
                    .setCancelText(R.string.cancel)
                    .setOnSureClickListener(PasswordConfirmListener.create(this))
                    .show();

        } else if (position == 11) {//删除输入的密码
            mPrivacyView.deleteLast();
        } else {
            // Every other key must hold a digit string; null items are ignored, and a non-numeric
            // string would make parseInt throw.
            String number = (String) passwordAdapter.getItem(position);
            if (number != null) {
                mPrivacyView.addDigit(Integer.parseInt(number));
            }
        }

    }

    /**
     * Only the text goes on to the presenter, which checks for empty input itself.
     */
    void onPasswordEntered(View v, String text) {
        presenter.setPassword(text);
    }

    /**
     * Starts fingerprint authentication only when the permission is held, both the dialog-shown
     * and enabled settings are true, and hardware is present; without the permission it asks for
     * it with request code 3 and does not authenticate.
     */
    @SuppressLint({"ObsoleteSdkInt", "InlinedApi"})
    private void setTransparentStatusBar() {
        //检查是否有指纹权限
        if (PermissionUtils.hasPermission(this, Manifest.permission.USE_FINGERPRINT)) {
            //检查是否设置了指纹用于执行加密相关操作
            if (SettingsStore.getInstance().isFingerprintDialogShown() && SettingsStore.getInstance().isFingerprintEnabled()) {
                // Exceptions from the fingerprint API are only printed, leaving password entry as
                // the way to unlock.
                try {
                    FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
                    if (fingerprintManager.isHardwareDetected()) {
                        cancelSignal = new CancellationSignal();
                        // A null crypto object and flags of 0 ask for plain authentication;
                        // results arrive in FingerprintCallback.
                        fingerprintManager.authenticate(null, 0, cancelSignal, new FingerprintCallback(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
    public void showError(int resId) {
        // The isDestroyed checks matter because the presenter's network callback can arrive after
        // the activity is gone; nothing is then shown or finished.
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showVerifiedAndFinish(int resId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
            //从欢迎页进入，则跳转到主页面
            if (fromWelcome) {
                HomeActivity.start(this);
            }
            finish();
        }
    }

    @Override
    public void showFailure(int resId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void showVerified(int resId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
            //从欢迎页进入，则跳转到主页面
            if (fromWelcome) {
                HomeActivity.start(this);
            }
            finish();
        }
    }

    /**
     * Back does nothing, so the lock cannot be dismissed without unlocking.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an authentication still waiting on the sensor once the activity is gone.
        if (cancelSignal != null) {
            cancelSignal.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity to PermissionUtils as the callback for the permission result.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void attachPresenter(LockContract.Presenter presenter) {

    }

    /**
     * Handles the authentication started in setTransparentStatusBar: errors and help messages are
     * ignored, and a rejected finger only updates the tip text while the scan keeps running.
     */
    private class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        @Override
        public void onAuthenticationFailed() {
            mTextTip.setText("指纹验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            //从欢迎页进入，此刻跳转到主页面
            if (fromWelcome) {
                HomeActivity.start(LockDesktopActivity.this);
            }
            ToastUtils.showShort(LockDesktopActivity.this, "验证指纹成功");
            finish();
        }
    }

}
