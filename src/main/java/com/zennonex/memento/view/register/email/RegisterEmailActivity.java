/*
 * Runs the email registration screen and its QQ and WeChat sign-in shortcuts, handing the work to
 * a RegisterEmailPresenterImpl and turning its callbacks into UI updates. Taps arrive through
 * onClick. The email path calls presenter.register. The QQ path runs the Tencent login, then a
 * user-info request whose result reaches this activity's own IUiListener methods. The WeChat path
 * sends an auth request whose result later comes in as a WXUserInfo on the EventBus. The
 * presenter's requesting flag is set before either social login so a second tap is ignored until a
 * callback or event -1 clears it.
 */
package com.zennonex.memento.view.register.email;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.zennonex.memento.view.sync.SyncBackgroundService;
import com.zennonex.memento.widget.FontEditText;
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

public class RegisterEmailActivity extends BaseActivity implements View.OnClickListener, RegisterEmailContract.View2, IUiListener {

    @Bind(R.id.et_email)
    FontEditText mEditEmail;
    @Bind(R.id.et_pwd)
    FontEditText mEditPwd;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;
    @Bind(R.id.tv_register)
    FontTextView mBtnRegister;

    private RegisterEmailPresenterImpl presenter;
    private Tencent tencent;
    private IUiListener qqListener;

    /**
     * Returns early when ClickThrottle reports a fast click, so a double tap does not open two
     * copies; v is animated as a shared element named "title" into the new screen.
     */
    public static void start(Activity activity, View v) {
        if (ClickThrottle.isFastClick()) return;
        Intent intent = new Intent(activity, RegisterEmailActivity.class);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "title");
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        setStatusBarDark(false);
    }

    @Override
    protected void initListeners() {
        // Registered here and unregistered in onDestroy, so the subscribers below only run while
        // the activity is alive; presenter is null until this method runs.
        EventBus.getDefault().register(this);
        mLoadingView.hide();
        presenter = new RegisterEmailPresenterImpl(this);
        // Handles only the login step: it stores the token and openid on the Tencent instance,
        // which the UserInfo request below needs, then clears the requesting flag.
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    // getString throws when access_token or expires_in is absent, jumping to the
                    // catch, while openid uses optString and falls back to an empty string
                    // instead.
                    JSONObject jsonObject = new JSONObject(o.toString());
                    String openid = jsonObject.optString("openid");
                    String accessToken = jsonObject.getString("access_token");
                    String expiresIn = jsonObject.getString("expires_in");
                    tencent.setAccessToken(accessToken, expiresIn);
                    tencent.setOpenId(openid);

                    // the user info result is delivered to this activity's own listener methods
                    UserInfo info = new UserInfo(RegisterEmailActivity.this, tencent.getQQToken());
                    info.getUserInfo(RegisterEmailActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether parsing succeeded or threw, so this callback never leaves the flag
                // set.
                if (presenter != null) {
                    presenter.setRequesting(false);
                }
            }

            @Override
            public void onError(UiError uiError) {
                // Error and cancel here hide the dialog silently, unlike the activity-level
                // onError and onCancel, which also show a toast.
                dismissLoading();
                if (presenter != null) {
                    presenter.setRequesting(false);
                }
            }

            @Override
            public void onCancel() {
                dismissLoading();
                if (presenter != null) {
                    presenter.setRequesting(false);
                }
            }
        };
    }

    @Override
    @OnClick({R.id.tv_register, R.id.tv_terms, R.id.tv_privacy, R.id.iv_back, R.id.iv_login_qq, R.id.iv_login_wx})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_privacy:
                WebActivity.start(this, "http://static.example/privacy.html");
                break;
            case R.id.tv_terms:
                WebActivity.start(this, "http://static.example/terms.html");
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_register:
                // Both inputs are trimmed, so surrounding spaces never reach the presenter; this
                // path does not check isRequesting.
                presenter.register(mEditEmail.getText().toString().trim(), mEditPwd.getText().toString().trim());
                break;
            case R.id.iv_login_qq:
                if (!presenter.isRequesting()) {
                    presenter.setRequesting(true);
                    showLoading("正在登录中...");
                    // Created on the first QQ tap and kept, because qqListener and onComplete read
                    // the token and openid back from this same instance.
                    if (tencent == null) {
                        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                    }
                    tencent.login(this, "all", qqListener);
                }

                break;
            case R.id.iv_login_wx:
                if (!presenter.isRequesting()) {
                    presenter.setRequesting(true);
                    showLoading("正在登录中...");
                    // The auth result does not come back here; onEventMainThread(WXUserInfo) picks
                    // it up once a WXUserInfo is posted on the EventBus.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_login";
                    api.sendReq(req);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(WXUserInfo wxUserInfo) {
        if (presenter != null && !isDestroyed()) {
            presenter.loginWithWeChat(wxUserInfo);
        }
    }

    /**
     * Event 12 closes this screen, and both success handlers below post it themselves; event -1
     * releases the requesting flag and hides the dialog; any other code is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event bus) {
        if (presenter != null && !isDestroyed()) {
            switch (bus.getEvent()) {
                case 12:
                    finish();
                    break;
                case -1:
                    presenter.setRequesting(false);
                    dismissLoading();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void attachPresenter(RegisterEmailContract.Presenter state) {
        // nothing to do here
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the QQ user-info response requested in qqListener and passes the raw object to the
     * presenter along with the openid saved earlier; exceptions are printed and swallowed.
     */
    @Override
    public void onComplete(Object o) {
        if (isDestroyed()) return;
        try {
            presenter.setRequesting(false);
            presenter.loginWithThirdParty(tencent.getOpenId(), o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (isDestroyed()) return;
        presenter.setRequesting(false);
        dismissLoading();
        ToastUtils.showShort(RegisterEmailActivity.this, R.string.qq_oauth_failure);
    }

    @Override
    public void onCancel() {
        if (isDestroyed()) return;
        presenter.setRequesting(false);
        dismissLoading();
        ToastUtils.showShort(RegisterEmailActivity.this, R.string.qq_oauth_cancel);
    }

    /**
     * The register-path error handlers clear the requesting flag, hide the inline loading view and
     * show the register button again, while showError and showLoginErrorMessage dismiss the dialog
     * but leave the flag alone.
     */
    @Override
    public void showRegisterError(int stringId) {
        if (isDestroyed()) return;
        presenter.setRequesting(false);
        mLoadingView.hide();
        mBtnRegister.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, stringId);
    }

    @Override
    public void showErrorMessage(String message) {
        if (isDestroyed()) return;
        presenter.setRequesting(false);
        mLoadingView.hide();
        mBtnRegister.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onRegisterSuccess(User user, int stringId) {
        if (isDestroyed()) return;
        presenter.setRequesting(false);
        mLoadingView.hide();
        mBtnRegister.setVisibility(View.VISIBLE);
        // On a first install the login-message flag is switched off and a background sync is
        // requested; on any later install the flag is switched on.
        if (SettingsStore.getInstance().isFirstInstall()) {
            SettingsStore.getInstance().setMessageLoginDialog(false);
            SyncBackgroundService.requestSync();
        } else {
            SettingsStore.getInstance().setMessageLoginDialog(true);
        }
        EventBus.getDefault().post(new Event(101));
        ToastUtils.showShort(this, stringId);
        // Both widget kinds are cleared and refreshed before the home screen opens.
        DayWidgetUpdater.clearAndUpdateAll(this);
        StoryWidgetUpdater.clearAndUpdateAll(this);
        HomeActivity.start(this);
        // Posted after HomeActivity.start; onEventMainThread(Event) answers code 12 with finish(),
        // so any other screen subscribed the same way closes too.
        EventBus.getDefault().post(new Event(12));
        finish();
    }

    @Override
    public void showError(int stringId) {
        if (isDestroyed()) return;
        dismissLoading();
        mLoadingView.hide();
        mBtnRegister.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, stringId);
    }

    @Override
    public void showLoginErrorMessage(String message) {
        if (isDestroyed()) return;
        dismissLoading();
        mLoadingView.hide();
        mBtnRegister.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, message);
    }

    /**
     * Unlike onRegisterSuccess, this leaves the requesting flag and the widgets untouched and
     * registers the alert receiver before closing.
     */
    @Override
    public void onLoginSuccess(User user, int stringId) {
        if (isDestroyed()) return;
        dismissLoading();
        mLoadingView.hide();
        mLoadingView.setVisibility(View.GONE);
        ToastUtils.showShort(this, stringId);
        HomeActivity.start(this);
        MementoApplication.registerAlertReceiver();
        EventBus.getDefault().post(new Event(12));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the Tencent SDK so it can deliver the outcome of its login
        // screen, with this activity passed as the listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

}
