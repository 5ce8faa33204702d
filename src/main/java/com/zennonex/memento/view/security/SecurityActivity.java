/*
 * Shows the account security screen: whether QQ, WeChat and e-mail are bound to the signed-in
 * user, plus privacy-password and fingerprint switches, and routes taps to bind, unbind or edit
 * flows. Initial labels come from the presenter's user in initListeners; after that the presenter
 * reports results through the show* callbacks, which repaint labels, hide the loading view and
 * toast. QQ binding takes two SDK rounds: qqAuthListener receives the login token, then this
 * activity, as listener for the user-info request, asks the presenter to bind the open id. WeChat
 * binding resumes when a WXUserInfo event arrives on the EventBus.
 */
package com.zennonex.memento.view.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.WXUserInfo;
import com.zennonex.memento.view.privacy.phone.set.SetPhonePrivacyActivity;
import com.zennonex.memento.view.security.bind.BindEmailActivity;
import com.zennonex.memento.view.security.email.ModifyEmailActivity;
import com.zennonex.memento.view.security.password.ModifyActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.ToggleButton;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 安全中心
 */
public class SecurityActivity extends BaseActivity implements View.OnClickListener, SecurityContract.SecurityView, IUiListener {
    @Bind(R.id.tv_bind_qq)
    FontTextView mTextBindQQ;
    @Bind(R.id.tv_bind_wx)
    FontTextView mTextBindWX;
    @Bind(R.id.tv_qq)
    FontTextView mTextQQ;
    @Bind(R.id.tv_wx)
    FontTextView mTextWX;
    @Bind(R.id.tv_email)
    FontTextView mTextEmail;
    @Bind(R.id.tv_bind_email)
    FontTextView mTextBindEmail;
    @Bind(R.id.tv_modify_pwd)
    FontTextView mTextModifyPwd;
    @Bind(R.id.tv_modify_email)
    FontTextView mTextModifyEmail;
    @Bind(R.id.tb_privacy)
    ToggleButton mSwitchPrivacy;
    @Bind(R.id.tb_fingerprint)
    ToggleButton mSwitchFingerprint;
    @Bind(R.id.ll_fingerprint)
    LinearLayout mLinearFingerprint;

    /**
     * Receives the QQ login result, both from tencent.login and from results forwarded in
     * onActivityResult; it is created in initViews.
     */
    private com.tencent.tauth.IUiListener qqAuthListener;
    /**
     * Created on the first QQ bind tap and reused; the activity's onComplete reads its open id, so
     * it must exist before the user-info reply arrives.
     */
    private com.tencent.tauth.Tencent tencent;
    private SecurityPresenterImpl accountPresenter;
    /**
     * True while an external QQ or WeChat login is open; onStop reads it, and the login callbacks
     * and many presenter callbacks clear it.
     */
    private boolean loginInProgress;

    /**
     * Opens the screen with a shared-element transition from view under the name "title", unless
     * ClickThrottle.isFastClick returns true.
     */
    public static void startWithTransition(Activity context, View view) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(context, SecurityActivity.class);
            ActivityOptionsCompat sceneTransitionAnimation = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(context, view,
                            "title");
            ActivityCompat.startActivity(context, intent, sceneTransitionAnimation.toBundle());
        }
    }

    /**
     * Plain start without the transition, behind the same throttle check.
     */
    public static void start(Context context) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(context, SecurityActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy so onEventMainThread can receive the
        // WeChat user info.
        EventBus.getDefault().register(this);
        qqAuthListener = new IUiListener() {
            // Parses the login reply, stores its token, expiry and open id on tencent, then
            // requests the user profile with this activity as listener, so the bind itself happens
            // in the activity's onComplete. getString throws when access_token or expires_in is
            // missing, which lands in the catch and hides the loading view.
            @Override
            public void onComplete(Object response) {
                try {
                    showLoading("正在绑定QQ...");
                    JSONObject jsonObject = new JSONObject(response
                            .toString());
                    String openID = jsonObject.optString("openid");
                    String accessToken = jsonObject
                            .getString("access_token");
                    String expires = jsonObject.getString("expires_in");

                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openID);
                    // 获取相关授权，以便获取用户信息
                    UserInfo mInfo = new UserInfo(SecurityActivity.this, tencent.getQQToken());
                    mInfo.getUserInfo(SecurityActivity.this);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                    dismissLoading();
                }
                // Cleared whether or not parsing succeeded, since the external login screen has
                // returned either way.
                loginInProgress = false;
            }

            @Override
            public void onError(UiError e) {
                dismissLoading();
                loginInProgress = false;
            }

            @Override
            public void onCancel() {
                dismissLoading();
                loginInProgress = false;
            }
        };
    }

    @Override
    protected void initListeners() {
        accountPresenter = new SecurityPresenterImpl(this);
        // With no user nothing is filled in and the layout's default texts and switch states stay.
        if (accountPresenter.user != null) {
            // A null or empty open id counts as not bound; TextUtils.isEmpty treats both the same
            // way.
            if (!TextUtils.isEmpty(accountPresenter.user.getQqOpenId())) {
                mTextBindQQ.setText("解绑");
                mTextQQ.setText("已经绑定");
            } else {
                mTextBindQQ.setText("绑定");
                mTextQQ.setText("未绑定");
            }
            if (!TextUtils.isEmpty(accountPresenter.user.getWxUnionId())) {
                mTextBindWX.setText("解绑");
                mTextWX.setText("已经绑定");
            } else {
                mTextBindWX.setText("绑定");
                mTextWX.setText("未绑定");
            }
            // Once an e-mail is bound its button is disabled and greyed, so e-mail cannot be
            // unbound from this screen.
            if (!TextUtils.isEmpty(accountPresenter.user.getEmail())) {
                mTextBindEmail.setText("解绑");
                mTextBindEmail.setEnabled(false);
                mTextBindEmail.setBackgroundColor(ResourceUtils.getColor2(R.color.gray));
                mTextEmail.setText(accountPresenter.user.getEmail());
            } else {
                mTextBindEmail.setText("绑定");
                mTextEmail.setText("未绑定");
            }
            mSwitchFingerprint.setChecked(SettingsStore.getInstance().isFingerprintEnabled());
            mSwitchPrivacy.setChecked(!TextUtils.isEmpty(accountPresenter.user.getPrivacyPwd()));
            // The fingerprint row is visible only when the settings store reports the fingerprint
            // dialog as shown; otherwise it is removed from layout.
            mLinearFingerprint.setVisibility(SettingsStore.getInstance().isFingerprintDialogShown() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One handler for every bound click, dispatched on view id. A bind tap starts an external
     * login when no account is linked; with one linked it offers unbinding, but refuses when the
     * presenter reports it as the only login method.
     */
    @Override
    @OnClick({R.id.tv_bind_qq, R.id.tv_bind_wx, R.id.iv_back, R.id.tv_bind_email, R.id.ll_privacy, R.id.ll_confirm, R.id.ll_fingerprint, R.id.ll_modify_password, R.id.ll_modify_email})
    public void onClick(View view) {
        assert accountPresenter.user != null;
        switch (view.getId()) {
            case R.id.tv_bind_qq:
                if (TextUtils.isEmpty(accountPresenter.user.getQqOpenId())) {
                    showLoading("正在打开QQ中...");
                    if (tencent == null) {
                        tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this);
                    }
                    // The flag is set after launching; onStop, which runs once the QQ screen
                    // covers this one, then sees the login as in progress.
                    tencent.login(this, "all", qqAuthListener);
                    loginInProgress = true;
                } else {
                    if (accountPresenter.isOnlyLoginMethod()) {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setTitleText("无法解绑唯一登录账号").setMessage("您当前仅绑定一种登录方式，无法解绑。").show();
                    } else {
                        // Confirming calls onBindClick, which asks the presenter to unbind QQ.
                        new ConfirmDialog(this).setTitleText(R.string.unbind_qq_tip)
                                .setMessage("即将解除QQ快捷登录，是否解绑？")
                                .setOnSureClickListener(this::onBindClick)
                                .show();
                    }
                }
                break;
            case R.id.tv_bind_wx:
                if (TextUtils.isEmpty(accountPresenter.user.getWxUnionId())) {
                    showLoading("正在打开微信...");
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_login";
                    // The bind continues in onEventMainThread once a WXUserInfo event is posted.
                    wxapi.sendReq(req);
                    loginInProgress = true;
                } else {
                    if (accountPresenter.isOnlyLoginMethod()) {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setTitleText("无法解绑唯一登录账号").setMessage("您当前仅绑定一种登录方式，无法解绑。").show();
                    } else {
                        new ConfirmDialog(this).setTitleText(R.string.unbind_wx_tip)
                                .setMessage("即将解除微信快捷登录，是否解绑？")
                                .setOnSureClickListener(this::onUnbindClick)
                                .show();
                    }
                }
                break;
            case R.id.tv_bind_email:
                BindEmailActivity.start(this);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_privacy:
                // Checked means a privacy password is set, so a tap closes it; setting a new one
                // requires a bound e-mail, otherwise the user is sent to bind one first.
                if (mSwitchPrivacy.isChecked()) {
                    accountPresenter.closePrivacyPassword();
                } else {
                    if (accountPresenter.isEmailBound()) {
                        SetPhonePrivacyActivity.launch(this);
                    } else {
                        ToastUtils.showShort(this, "隐私密码需绑定邮箱");
                        BindEmailActivity.start(this);
                    }
                }
                break;
            case R.id.ll_fingerprint:
                // Flips the switch and saves the new value right away; no presenter call is
                // involved.
                mSwitchFingerprint.setChecked(!mSwitchFingerprint.isChecked());
                SettingsStore.getInstance().setFingerprintEnabled(mSwitchFingerprint.isChecked());
                break;
            case R.id.ll_modify_password:
                // Password changes also need a bound e-mail; without one the user is sent to bind
                // it first.
                if (accountPresenter.isEmailBound()) {
                    ModifyActivity.launch(this, mTextModifyPwd);
                } else {
                    ToastUtils.showShort(this, "修改密码请先绑定邮箱");
                    BindEmailActivity.start(this);
                }
                break;
            case R.id.ll_modify_email:
                // Reads the user's e-mail directly rather than using the presenter's isEmailBound.
                if (TextUtils.isEmpty(accountPresenter.user.getEmail())) {
                    ToastUtils.showShort(this, "修改邮箱请先绑定邮箱");
                    BindEmailActivity.start(this);
                } else {
                    ModifyEmailActivity.start(this, mTextModifyEmail);
                }
                break;
        }
    }

    void onBindClick(View view) {
        accountPresenter.unbindQq();
    }

    void onUnbindClick(View view) {
        accountPresenter.unbindWx();

    }

    /**
     * Second QQ round, reached with the user-info reply requested in qqAuthListener; the reply is
     * not read, only the open id already stored on tencent goes to the presenter.
     */
    @Override
    public void onComplete(Object response) {
        if (!isDestroyed()){
            accountPresenter.bindQq(tencent.getOpenId());
        }
    }

    /**
     * Each callback does nothing once the activity is destroyed, so a late SDK or presenter reply
     * cannot toast or touch views of a finished screen.
     */
    @Override
    public void onError(UiError e) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, R.string.qq_oauth_failure);
            dismissLoading();
        }
    }

    @Override
    public void onCancel() {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, R.string.qq_oauth_cancel);
            dismissLoading();
        }
    }

    /**
     * Ignores events that arrive before initListeners creates the presenter or after destruction;
     * otherwise clears the login flag and binds the union id.
     */
    @Subscribe
    public void onEventMainThread(WXUserInfo info) {
        if (accountPresenter == null || isDestroyed()) {
            return;
        }
        loginInProgress = false;
        showLoading("正在绑定微信...");
        accountPresenter.bindWx(info.getUnionId());
    }

    /**
     * Presenter callbacks share one shape: when alive, update the labels on success, hide loading
     * and toast the given message.
     */
    @Override
    public void showUnbindQqSuccess(int resId) {
        if (!isDestroyed()) {
            loginInProgress = false;
            mTextBindQQ.setText("绑定");
            mTextQQ.setText("未绑定");
            dismissLoading();
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showUnbindQqFailure(int resId) {
        if (!isDestroyed()) {
            loginInProgress = false;
            dismissLoading();
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showUnbindQqError(String message) {
        if (!isDestroyed()) {
            loginInProgress = false;
            dismissLoading();
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void showUnbindWxSuccess(int resId) {
        if (!isDestroyed()) {
            mTextBindWX.setText("绑定");
            mTextWX.setText("未绑定");
            dismissLoading();
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showUnbindWxFailure(int resId) {
        if (!isDestroyed()) {
            loginInProgress = false;
            dismissLoading();
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showUnbindWxError(String message) {
        if (!isDestroyed()) {
            dismissLoading();
            ToastUtils.showShort(this, message);
        }

    }

    @Override
    public void showBindQqSuccess(int resId) {
        if (!isDestroyed()) {
            loginInProgress = false;
            mTextBindQQ.setText("解绑");
            mTextQQ.setText("已经绑定");
            dismissLoading();
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showBindQqFailure(int resId) {
        if (!isDestroyed()) {
            loginInProgress = false;
            dismissLoading();
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showBindQqError(String message) {
        if (!isDestroyed()) {
            dismissLoading();
            ToastUtils.showShort(this, message);
        }

    }

    @Override
    public void showBindWxSuccess(int resId) {
        if (!isDestroyed()) {
            loginInProgress = false;
            dismissLoading();
            mTextBindWX.setText("解绑");
            mTextWX.setText("已经绑定");
            ToastUtils.showShort(this, resId);
        }

    }

    @Override
    public void showBindWxFailure(int resId) {
        if (!isDestroyed()) {
            loginInProgress = false;
            dismissLoading();
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showBindWxError(String message) {
        if (!isDestroyed()) {
            loginInProgress = false;
            dismissLoading();
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void showClosePrivacyPasswordError(int resId) {
        if (!isDestroyed()) {
            loginInProgress = false;
            dismissLoading();
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showClosePrivacyPasswordError(String message) {
        if (!isDestroyed()) {
            loginInProgress = false;
            loginInProgress = false;
            dismissLoading();
            ToastUtils.showShort(this, message);
        }
    }

    /**
     * Turns the switch off only after the presenter reports success; the error callbacks leave it
     * checked.
     */
    @Override
    public void showClosePrivacyPasswordSuccess(int resId) {
        if (!isDestroyed()) {
            dismissLoading();
            mSwitchPrivacy.setChecked(false);

        }
    }

    /**
     * Hides the loading view whenever the screen leaves the foreground, including when an external
     * login screen opens over it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK hides the loading view. Such results for request codes
        // 8 and 19 stop here; others are still forwarded to the QQ SDK below.
        if (resultCode != RESULT_OK) {
            dismissLoading();
            if (requestCode == 8 || requestCode == 19) {
                return;
            }
        }
        // 8: e-mail bound, 19: privacy password set, others go to the QQ SDK
        if (requestCode == 8) {
            // Reloads the user from the settings store so later checks see the newly bound e-mail,
            // then shows the same disabled state as initListeners.
            accountPresenter.user = SettingsStore.getInstance().getUser();
            if (accountPresenter.user != null) {
                mTextBindEmail.setText("解绑");
                mTextBindEmail.setEnabled(false);
                mTextBindEmail.setBackgroundColor(ResourceUtils.getColor2(R.color.gray));
                mTextEmail.setText(accountPresenter.user.getEmail());
            }
        } else if (requestCode == 19) {
            // Only the switch changes; the presenter's user object is not refreshed here.
            mSwitchPrivacy.setChecked(true);
        } else {
            // Hands the QQ login result to qqAuthListener, which continues the bind.
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        }
    }

    /**
     * Left empty: the presenter is created directly in initListeners rather than attached here.
     */
    @Override
    public void attachPresenter(SecurityContract.SecurityPresenter presenter) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets the base activity's isAppForeground only while an external login is open; otherwise
        // the field is left as it is.
        if (loginInProgress) {
            isAppForeground = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops holding this activity and delivering events to it after
        // destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
