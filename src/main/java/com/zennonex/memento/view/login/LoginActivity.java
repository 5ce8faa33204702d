/*
 * Login screen offering email, QQ and WeChat sign-in, with the server call handed to
 * LoginPresenter. Email login goes straight to the presenter. QQ runs a two-stage SDK flow (token,
 * then profile) whose second stage lands in this activity's IUiListener methods, and WeChat
 * results arrive as a WXUserInfo event. The presenter's loading flag gates the social buttons and
 * is cleared on the error and cancel paths. onLoginSuccess updates settings, widgets and
 * navigation before finishing.
 */
package com.zennonex.memento.view.login;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.User;
import com.zennonex.memento.model.WXUserInfo;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.about.WebActivity;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;
import com.zennonex.memento.view.desktop.StoryWidgetUpdater;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.view.reset.ResetActivity;
import com.zennonex.memento.view.sync.SyncBackgroundService;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.LoginView, IUiListener {

    @Bind(R.id.et_email)
    AppCompatEditText mEditEmail;
    @Bind(R.id.et_pwd)
    AppCompatEditText mEditPwd;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;
    @Bind(R.id.tv_title)
    FontTextView mTextTitle;
    @Bind(R.id.tv_login)
    FontTextView mTextLogin;

    private LoginPresenter presenter;

    private Tencent mTencent;
    private IUiListener qqListener;

    /**
     * ClickThrottle filters rapid repeats, so a double tap does not open two login screens.
     */
    public static void start(Context context) {
        if (!ClickThrottle.isFastClick()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        setStatusBarDark(false);
    }

    /**
     * Registers on EventBus here, matched by the unregister in onDestroy. The presenter must exist
     * before any click, since onClick and the QQ listener both call it. The email field is then
     * pre-filled from the address saved after the last email login.
     */
    @Override
    protected void initListeners() {
        EventBus.getDefault().register(this);
        mLoadingView.hide();
        presenter = new LoginPresenter(this);
        // First QQ stage: parses the token reply, stores token, expiry and openid on mTencent,
        // then asks for the user profile with this activity as the listener, so the profile
        // reaches onComplete below. getString throws when access_token or expires_in is missing,
        // and the catch only prints it.
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    JSONObject obj = new JSONObject(o.toString());
                    String openId = obj.optString("openid");
                    String accessToken = obj.getString("access_token");
                    String expires = obj.getString("expires_in");
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openId);

                    // request the QQ user profile; the result arrives in this activity's onComplete
                    UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                    info.getUserInfo(LoginActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                // Failures in the token stage only reset the loading state; the toasts come from
                // the profile-stage handlers further down.
                dismissLoading();
                if (presenter != null) {
                    presenter.setLoading(false);
                }
            }

            @Override
            public void onCancel() {
                dismissLoading();
                if (presenter != null) {
                    presenter.setLoading(false);
                }
            }
        };
        mEditEmail.setText(SettingsStore.getInstance().getLastUserEmail());
    }

    @OnClick({R.id.tv_privacy, R.id.tv_login, R.id.tv_forget, R.id.tv_register, R.id.tv_go,
            R.id.iv_login_qq, R.id.iv_login_wx, R.id.tv_terms})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_terms:
                WebActivity.start(this, "http://img.app.example/memento_terms.html");
                break;
            case R.id.tv_login:
                // Both fields are trimmed, so surrounding spaces are never sent and an entry of
                // only spaces counts as empty.
                presenter.login(mEditEmail.getText().toString().trim(),
                        mEditPwd.getText().toString().trim());
                break;
            case R.id.tv_register:
                RegisterEmailActivity.start(this, mTextTitle);
                break;
            case R.id.tv_forget:
                ResetActivity.start(this, mTextTitle);
                break;
            case R.id.tv_go:
                // Skipping login opens the home screen and finishes this one, so back does not
                // return here.
                HomeActivity.start(this);
                finish();
                break;
            case R.id.iv_login_wx:
                // isLoading blocks a second social login while one is pending. The WeChat reply is
                // not handled here; this class only receives it as the WXUserInfo event below.
                if (!presenter.isLoading()) {
                    presenter.setLoading(true);
                    showLoading("正在登录中...");
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_login";
                    api.sendReq(req);
                }
                break;
            case R.id.iv_login_qq:
                if (!presenter.isLoading()) {
                    presenter.setLoading(true);
                    showLoading("正在登录中...");
                    // The Tencent instance is created on first use and reused by later attempts
                    // and by onComplete.
                    if (mTencent == null) {
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                    }
                    mTencent.login(this, "all", qqListener);
                }
                break;
            case R.id.tv_privacy:
                WebActivity.start(this, "http://img.app.example/memento_privacy.html");
                break;
        }
    }

    /**
     * No threadMode is given, so EventBus runs this on the posting thread. The isDestroyed check
     * drops results that arrive after the screen is gone.
     */
    @Subscribe
    public void onEventMainThread(WXUserInfo user) {
        if (presenter != null && !isDestroyed()) {
            presenter.loginByWeChat(user);
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (presenter != null && !isDestroyed()) {
            // -1 clears the loading state and dialog, and 12 closes the screen; other codes are
            // ignored.
            switch (event.getEvent()) {
                case -1:
                    presenter.setLoading(false);
                    dismissLoading();
                    break;
                case 12:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Second QQ stage, where o is the profile reply. The flag is cleared here and set again by
     * loginByQq, and the try also catches a failed cast of o to JSONObject inside loginByQq.
     */
    @Override
    public void onComplete(Object o) {
        if (!isDestroyed()) {
            presenter.setLoading(false);
            try {
                presenter.loginByQq(mTencent.getOpenId(), o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a profile-stage failure, and likewise for a cancel below, this resets loading, closes
     * the dialog and tells the user with a toast.
     */
    @Override
    public void onError(UiError uiError) {
        if (!isDestroyed()) {
            presenter.setLoading(false);
            dismissLoading();
            ToastUtils.showShort(this, R.string.qq_oauth_failure);
        }
    }

    @Override
    public void onCancel() {
        if (!isDestroyed()) {
            presenter.setLoading(false);
            dismissLoading();
            ToastUtils.showShort(this, R.string.qq_oauth_cancel);
        }
    }

    /**
     * Called by the presenter once email input passes validation. It swaps the login button for
     * the spinner until an error handler restores the button or success leaves the screen.
     */
    @Override
    public void setTransparentStatusBar() {
        mTextLogin.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();
    }

    /**
     * Each error path undoes what setTransparentStatusBar did and closes the dialog. The
     * isDestroyed check skips touching views of a screen that is already gone.
     */
    @Override
    public void showErrorResId(int resId) {
        if (!isDestroyed()) {
            dismissLoading();
            mLoadingView.hide();
            mTextLogin.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (!isDestroyed()) {
            dismissLoading();
            mLoadingView.hide();
            mTextLogin.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, message);
        }
    }

    /**
     * checkRegister is false for email and true for QQ and WeChat. On a first install, email login
     * turns the login-dialog setting off. A social login turns it off and requests a background
     * sync only when the account was registered at least 15 seconds ago; otherwise it leaves the
     * setting as it is. Outside a first install the setting is turned on.
     */
    @Override
    public void onLoginSuccess(User user, boolean checkRegister, int textResId) {
        if (!isDestroyed()) {
            dismissLoading();
            mLoadingView.hide();
            mLoadingView.setVisibility(View.GONE);

            if (SettingsStore.getInstance().isFirstInstall()) {
                if (!checkRegister) {
                    SettingsStore.getInstance().setMessageLoginDialog(false);
                } else {
                    if (isRegisteredLongEnough(user)) {
                        SettingsStore.getInstance().setMessageLoginDialog(false);
                        SyncBackgroundService.requestSync();
                    }
                }
            } else {
                SettingsStore.getInstance().setMessageLoginDialog(true);
            }

            ToastUtils.showShort(this, textResId);
            // Posts event 101 and clears and updates both desktop widget kinds before opening
            // home.
            EventBus.getDefault().post(new Event(101));
            DayWidgetUpdater.clearAndUpdateAll(this);
            StoryWidgetUpdater.clearAndUpdateAll(this);
            HomeActivity.start(this);

            MementoApplication.registerAlertReceiver();
            finish();
        }
    }

    /**
     * Compares now with the register date in milliseconds. Registered 20,000 ms ago gives delta
     * 20000 ≥ 15000, so true; 10,000 ms ago gives false, as does a register date in the future.
     */
    private boolean isRegisteredLongEnough(User user) {
        long registeredDate = user.getRegisterDate();
        long delta = System.currentTimeMillis() - registeredDate;
        if (delta >= 15 * 1000L) {
            return true;
        } else return false;
    }

    /**
     * Left empty: the activity keeps the presenter it built in initListeners, so the reference
     * passed here is unused.
     */
    @Override
    public void attachPresenter(LoginContract.LoginBaseView presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data,
                LoginActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
