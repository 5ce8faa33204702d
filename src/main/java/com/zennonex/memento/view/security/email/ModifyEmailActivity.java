/*
 * Hosts the change-email screen, passing trimmed form input to the presenter and showing its
 * results. Every presenter callback first hides the loading view and shows the modify button
 * again, then shows a toast, and skips all of it once the activity is destroyed. After a code is
 * sent, the activity runs itself as a one-second Runnable to count down the presenter's countdown
 * field. That field keeps the code button inactive until it reaches 0.
 */
package com.zennonex.memento.view.security.email;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

public class ModifyEmailActivity extends BaseActivity implements View.OnClickListener, ModifyEmailContract.EmailView, Runnable {

    /**
     * Repeated fast taps are dropped; otherwise the screen opens with a shared-element transition
     * from the given view under the name "title".
     */
    public static void start(Activity context, View view) {
        if (ClickThrottle.isFastClick())
            return;
        Intent intent = new Intent(context, ModifyEmailActivity.class);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, "title");
        ActivityCompat.startActivity(context, intent, compat.toBundle());
    }

    @Bind(R.id.loadingView)
    LoadingView mLoadingView;
    @Bind(R.id.tv_modify_email)
    FontTextView mBtnReset;

    @Bind(R.id.et_email)
    AppCompatEditText mEditEmail;
    @Bind(R.id.et_code)
    AppCompatEditText mEditCode;

    @Bind(R.id.tv_code)
    FontTextView mTextCount;

    private EmailPresenterImpl presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_email;
    }

    @Override
    protected void initViews() {
        // The presenter reads the saved user here and calls back attachPresenter, which does nothing.
        presenter = new EmailPresenterImpl(this);
    }

    @Override
    protected void initListeners() {

    }

    @OnClick({R.id.iv_back, R.id.tv_modify_email, R.id.tv_code})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Both buttons read trimmed text, so whitespace-only input reaches the presenter as
            // empty.
            case R.id.tv_code:
                presenter.sendEmailCode(mEditEmail.getText().toString().trim());
                break;
            case R.id.tv_modify_email:
                presenter.modifyEmail(mEditEmail.getText().toString().trim(), mEditCode.getText().toString().trim());
                break;
        }
    }

    @Override
    public void attachPresenter(ModifyEmailContract.EmailPresenter presenter) {

    }

    /**
     * Called by the presenter before each request: swaps the modify button for the loading view
     * until a callback restores it.
     */
    @Override
    public void setTransparentStatusBar() {
        mBtnReset.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();
    }

    @Override
    public void showWarning(int resId) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showError(int resId) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showError(String message) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, message);
        }
    }

    /**
     * Starts the wait at 60 and schedules the first tick one second later; the presenter left
     * countdown at -1 while the request ran.
     */
    @Override
    public void onCodeSent(int resId) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
            presenter.countdown = 60;
            mTextCount.setText(String.valueOf(presenter.countdown));
            DeviceUtils.postDelayed(this, 1000);
        }
    }

    /**
     * Each tick decrements countdown; for example, 60 shows 59 after one second. The tick that
     * turns 1 into 0 restores the code label and schedules nothing more, after which sendEmailCode
     * accepts requests again. A tick after destruction removes pending callbacks instead.
     */
    @Override
    public void run() {
        if (isDestroyed()) {
            DeviceUtils.removeAllCallbacks();
        } else {
            presenter.countdown--;
            if (presenter.countdown <= 0) {
                presenter.countdown = 0;
                mTextCount.setText(R.string.code);
            } else {
                mTextCount.setText(String.valueOf(presenter.countdown));
                DeviceUtils.postDelayed(this, 1000);
            }
        }
    }

    @Override
    public void showModifySuccess(int resId) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
            // Closes the screen once the new address is saved.
            finish();
        }
    }

    @Override
    public void showModifyFailure(int resId) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showMessage(String message) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super so pending countdown ticks from postDelayed are dropped when the
        // screen closes.
        DeviceUtils.removeAllCallbacks();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // setTransparentBackground runs after the default back handling has started finishing the
        // activity.
        setTransparentBackground();
    }
}
