/*
 * Lock screen that holds the user until they prove identity. Fingerprint is used when it is
 * permitted, enabled in settings and available; otherwise the user types a numeric code on a
 * keypad. Keypad taps feed PrivacyView, and a finished code goes to
 * LockPhonePresenter.verifyPassword, which answers through the LockPhoneView callbacks. Keypad
 * position 9 instead opens a dialog whose input resets the password through the presenter. Each
 * success shows a toast, starts HomeActivity when fromWelcome is true, and finishes. Back presses
 * are ignored.
 */
package com.zennonex.memento.view.privacy.phone.lock;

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
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.privacy.PasswordAdapter;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.PrivacyView;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

public class LockPhonePrivacyActivity extends BaseActivity implements View.OnClickListener,
        PermissionCallback, BaseRecyclerAdapter.OnItemClickListener, LockPhoneContract.LockPhoneView {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_tip)
    FontTextView mTextTip;
    @Bind(R.id.privacyView)
    PrivacyView mPrivacyView;
    @Bind(R.id.iv_keyboard)
    ImageView mImageKeyboard;

    private PasswordAdapter passwordAdapter;
    /**
     * Read from the isFromWelcome extra; it decides whether a success also starts HomeActivity
     * before finishing.
     */
    private boolean fromWelcome;
    private LockPhonePresenter presenter;
    /**
     * Assigned only when fingerprint authentication starts and stays null otherwise, which is why
     * the cancel helper checks it.
     */
    private CancellationSignal cancellationSignal;

    public static void start(Context context, boolean fromWelcome) {
        // No activity is started while isLaunchedFlag is true.
        if (!isLaunchedFlag) {
            Intent intent = new Intent(context, LockPhonePrivacyActivity.class);
            intent.putExtra("isFromWelcome", fromWelcome);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_privacy;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        // Defaults to false when the extra is missing, so such a launch finishes on success
        // without starting HomeActivity.
        fromWelcome = getIntent().getBooleanExtra("isFromWelcome", false);

        passwordAdapter = new PasswordAdapter(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(passwordAdapter);
        passwordAdapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0));
        // Confirm mode is on from the start, so the listener's onConfirmComplete is how a finished code
        // gets checked.
        mPrivacyView.enableConfirmMode();
    }

    @Override
    protected void initListeners() {
        // The presenter is created before the confirm listener is set, because onConfirmComplete
        // calls into it.
        presenter = new LockPhonePresenter(this);
        mPrivacyView.setOnConfirmListener(new PrivacyView.OnConfirmListener() {
            @Override
            public void onFirstInputComplete() {

            }

            @Override
            public void onConfirmComplete(boolean matched) {
                // The password is read before reset is called. A mismatch produces only a toast
                // from the presenter.
                presenter.verifyPassword(mPrivacyView.getPassword());
                mPrivacyView.reset();
            }
        });

        // Chooses between fingerprint and keypad unlock once the presenter and listener are in
        // place.
        getStatusBarMode();
    }

    @OnClick(R.id.iv_keyboard)
    @Override
    public void onClick(View v) {
        // Switches from fingerprint to keypad for this visit: it shows the keypad, hides the
        // keyboard icon and cancels the pending fingerprint request.
        mRecyclerView.setVisibility(View.VISIBLE);
        mImageKeyboard.setVisibility(View.GONE);
        mTextTip.setText("本次取消指纹，使用密码解锁");
        setTransparentStatusBar();
    }

    // Cancels a running fingerprint authentication, if any.
    private void setTransparentStatusBar() {
        try {
            // The try/catch means a failing cancel is only printed, both from the click handler
            // and from onDestroy.
            if (null != cancellationSignal) cancellationSignal.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtils, passing this activity as the PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Same cell positions as the set screen, but position 9 opens an input dialog and sends
        // its text to the presenter as the new privacy password. Position 11 deletes the last
        // digit, and other cells add their parsed digit.
        switch (position) {
            case 9:
                new InputDialog(this)
                        .setTitleText(R.string.confirm_password_title)
                        .setHint(R.string.confirm_password_hint)
                        .setSureText(R.string.confirm_password)
                        .setCancelText(R.string.cancel)
                        .setOnSureClickListener((v, inputStr) -> onPasswordEntered(v, inputStr))
                        .show();
                break;
            case 11:
                mPrivacyView.deleteLast();
                break;
            default:
                String item = (String) passwordAdapter.getItem(position);
                if (null != item) {
                    mPrivacyView.addDigit(Integer.parseInt(item));
                }
                break;
        }
    }

    @Override
    public void showErrorToast(int strId) {
        // The isDestroyed check skips the toast when a presenter callback, such as the network
        // response, arrives after the activity is gone.
        if (!isDestroyed()) {
            ToastUtils.showShort(this, strId);
        }
    }

    @Override
    public void showToastMessage(String message) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void onSetPasswordSuccess(int strId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, strId);
            // Success from the reset path leaves the screen the same way a verified code does.
            if (fromWelcome) {
                HomeActivity.start(this);
            }
            finish();
        }
    }

    @Override
    public void onVerifySuccess(int strId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, strId);
            if (fromWelcome) {
                HomeActivity.start(this);
            }
            finish();
        }
    }

    @Override
    public void showFailureToast(int strId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, strId);
        }
    }

    /**
     * The dialog's view argument is not used; only the typed text is passed on.
     */
    private void onPasswordEntered(View view, String input) {
        presenter.setPrivacyPassword(input);
    }

    // Starts fingerprint unlock when permitted and available, otherwise falls back to the password pad.
    @SuppressLint({"ObsoleteSdkInt", "InlinedApi"})
    private void getStatusBarMode() {
        // Without USE_FINGERPRINT it only requests the permission under request code 3 and leaves
        // the views as laid out.
        if (PermissionUtils.hasPermission(this, Manifest.permission.USE_FINGERPRINT)) {
            // Fingerprint is skipped unless both SettingsStore flags are true, that is, the
            // fingerprint dialog has been shown and fingerprint unlock is enabled.
            if (!SettingsStore.getInstance().isFingerprintDialogShown() ||
                    !SettingsStore.getInstance().isFingerprintEnabled()) {
                mImageKeyboard.setVisibility(View.GONE);
                mTextTip.setText("使用密码解锁");
                return;
            }

            FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(this);
            // Only with hardware present and at least one enrolled fingerprint is the keypad
            // hidden. INVISIBLE keeps its space, and the keyboard icon offers the switch back. In
            // every other case the keypad stays usable.
            if (fingerprintManagerCompat.isHardwareDetected()) {
                if (fingerprintManagerCompat.hasEnrolledFingerprints()) {
                    // A new signal is made for each authentication, since a cancelled
                    // CancellationSignal stays cancelled.
                    cancellationSignal = new CancellationSignal();

                    mImageKeyboard.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mTextTip.setText("使用指纹解锁");
                    FingerprintCallback callback = new FingerprintCallback();
                    // No crypto object, flags 0 and a null handler, so the library delivers
                    // callbacks on the main looper, where they may update views.
                    fingerprintManagerCompat.authenticate(null, 0, cancellationSignal, callback, null);

                } else {
                    mImageKeyboard.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTextTip.setText("没有录入指纹，请使用密码解锁");
                }
            } else {
                mImageKeyboard.setVisibility(View.GONE);
                mTextTip.setText("使用密码解锁");
            }
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.USE_FINGERPRINT, 3);
        }
    }

    @Override
    public void onBackPressed() {
        //禁止回退
    }

    @Override
    public void attachPresenter(LockPhoneContract.LockPhonePresenterApi presenter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any fingerprint request still running along with the screen.
        setTransparentStatusBar();
    }

    /**
     * Handles the authenticate call's outcome. Errors and help messages are ignored, a failed read
     * only updates the tip, and success leaves the screen the same way the keypad path does.
     */
    private class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (fromWelcome) {
                HomeActivity.start(LockPhonePrivacyActivity.this);
            }
            ToastUtils.showShort(LockPhonePrivacyActivity.this, "验证指纹成功");
            finish();
        }

        @Override
        public void onAuthenticationFailed() {
            // A failed read is not final; the sensor keeps listening, so the user can try again
            // without restarting authentication.
            mTextTip.setText("指纹验证失败");
        }

    }
}
