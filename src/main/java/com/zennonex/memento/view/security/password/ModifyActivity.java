/*
 * Hosts the change-password form. It trims the old, new and repeated passwords from three edit
 * fields and hands them to a ModifyPasswordPresenter built in initViews, which validates them and
 * calls back into this activity. setTransparentStatusBar swaps the submit button for the loading
 * view while a request runs. showSuccess and showError undo that swap and show a toast, and
 * showSuccess also closes the screen. Results can arrive after the activity is gone, so all three
 * result methods do nothing once it is destroyed.
 */
package com.zennonex.memento.view.security.password;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

public class ModifyActivity extends BaseActivity implements View.OnClickListener, PasswordContract.PasswordView {
    @Bind(R.id.et_old_pwd)
    AppCompatEditText mEditPwd;
    @Bind(R.id.et_new_pwd)
    AppCompatEditText mEditNewPwd;
    @Bind(R.id.et_new_pwd_again)
    AppCompatEditText mEditNewPwdAgain;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;
    @Bind(R.id.tv_modify)
    FontTextView mBtnReset;
    private ModifyPasswordPresenter presenter;

    /**
     * 以转场动画启动ModifyActivity，快速点击时忽略
     */
    public static void launch(Activity activity, View v) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, ModifyActivity.class);
        // The passed view is the shared element of the transition, matched under the name "title"
        // on the new screen.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "title");
        ActivityCompat.startActivity(activity, intent, optionsCompat.toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify;
    }

    @Override
    protected void initViews() {
        // The presenter's constructor calls attachPresenter and start on this view right away, so
        // onClick can use presenter once this line has run.
        presenter = new ModifyPasswordPresenter(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_modify})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_modify:
                // Because of the trimming, input made only of spaces reaches the presenter empty;
                // for example, "  " in the old-password field gives old_password_empty_error.
                presenter.submit(mEditPwd.getText().toString().trim(), mEditNewPwd.getText().toString().trim(), mEditNewPwdAgain.getText().toString().trim());
                break;
        }
    }

    @Override
    public void attachPresenter(PasswordContract.PasswordPresenter passwordPresenter) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    public void setTransparentStatusBar() {
        // Enters the loading state: hiding the submit button stops a second submit until
        // showSuccess or showError brings it back.
        mBtnReset.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.I1I();
    }

    @Override
    public void showSuccess(int resId) {
        if (!isDestroyed()) {
            mLoadingView.IL1Iii();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
            finish();
        }
    }

    @Override
    public void showError(int resId) {
        // Validation errors also come through here before any loading has started; the button is
        // already visible then, so restoring it changes nothing.
        if (!isDestroyed()) {
            mLoadingView.IL1Iii();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showError(String msg) {
        if (!isDestroyed()) {
            mLoadingView.IL1Iii();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, msg);
        }
    }
}
