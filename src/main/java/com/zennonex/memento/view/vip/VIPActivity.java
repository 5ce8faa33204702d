/*
 * Shows the VIP membership page: the member's expiry date, a price button whose text comes from
 * VipPresenter, and a list filled by VipAdapter. initViews registers the activity on the default
 * EventBus, and initListeners creates the presenter and asks it for prices. The presenter then
 * calls back into the View2 methods to show prices or errors, or to hand over a payment for Alipay
 * or WeChat Pay. Payment outcomes arrive later as Event objects in onEventMainThread, which shows
 * a result dialog and refreshes the user. onDestroy unregisters the activity from the bus.
 */
package com.zennonex.memento.view.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.vip.alipay.AlipayPayer;
import com.zennonex.memento.view.vip.pay.PayDialog;
import com.zennonex.memento.view.vip.wxpay.WxPayHelper;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：会员VIP页面
 */

public class VIPActivity extends BaseActivity implements View.OnClickListener, VipContract.View2 {

    /**
     * Created in initListeners, so it is null until then; onEventMainThread checks for that before
     * using it.
     */
    private VipPresenter presenter;
    @Bind(R.id.tv_vip_date)
    FontTextView mTextVIPDate;
    @Bind(R.id.tv_loading_tip)
    FontTextView mTextLoadingTip;
    @Bind(R.id.tv_price)
    FontTextView mTextPrice;
    @Bind(R.id.scrollView)
    NestedScrollView mScrollerView;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    public static void start(final Activity activity) {
        VIPActivityV2.launch(activity);
        // ClickThrottle.isFastClick gates startActivity, so quick repeated taps do not stack
        // several copies of this screen.
        if(!ClickThrottle.isFastClick()){
            activity.startActivity(new Intent(activity, VIPActivity.class));
        }
    }

    public static void start(Context context){
        VIPActivityV2.launchFromContext(context);
        if(!ClickThrottle.isFastClick()){
            context.startActivity(new Intent(context, VIPActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initViews() {
        // Registration makes payment result events posted on the default bus reach
        // onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new VipAdapter(this));
        // Nested scrolling is turned off so the list scrolls together with the enclosing
        // NestedScrollView rather than on its own.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Posting delays the scroll until after layout, so the page opens at the top instead of
        // wherever the list's height left it.
        mScrollerView.post(() -> setTransparentStatusBar());
    }

    /**
     * 滚动回页面顶部
     */
    final void setTransparentStatusBar(){
        mScrollerView.scrollTo(0, 0);
    }

    @Override
    protected void initListeners() {
        presenter = new VipPresenter(this);
        presenter.onDestroy();
        presenter.loadPrices();

        // 设置VIP日期
        mTextVIPDate.setVisibility(presenter.isVipValid() ? View.VISIBLE : View.GONE);
        // The text is set whether or not the line is visible, and it is filled from the user's VIP
        // end date in Chinese date format.
        mTextVIPDate.setText(String.format("您已经是记忆碎片会员\n到期时间 : %s", DateUtils.formatChineseDate(presenter.getUser().getVipEndDate())));
    }

    @Override
    @OnClick({R.id.tv_price,R.id.loadingView})
    public void onClick(final View view) {
        // The checks run in order. A VIP that is not expired goes to the login screen. Otherwise,
        // while prices are not loaded, a tap on either view restarts loading. Only after that does
        // a tap on the price view open the pay dialog.
        if (!presenter.isVipExpired()) {
            LoginActivity.start(this);
            return;
        }
        if (!presenter.isPriceLoaded()) {
            //loading状态下再点击loading，再加载一次
            mLoadingView.showLoading();
            mTextLoadingTip.setVisibility(View.GONE);

            presenter.loadPrices();
            return;
        }
        switch (view.getId()) {
            case R.id.tv_price:
                if (payDialog == null) {
                    // The dialog is created once and reused, and each show refreshes it with the
                    // presenter's current VIP data.
                    payDialog = new PayDialog(this);
                }
                payDialog.setVipData(presenter.getVipBean());
                payDialog.show();
                break;
        }
    }

    /**
     * Stays null until the price view is first tapped after the prices have loaded.
     */
    private PayDialog payDialog;

    static void onNoOpClickA(View view) {
    }

    static void onNoOpClickB(View view) {
    }

    @Subscribe
    public void onEventMainThread(final Event event) {
        // Events that arrive before initListeners has run, or after the activity is destroyed, are
        // dropped.
        if(presenter == null || isDestroyed()){
            return;
        }
        switch (event.getEvent()) {
            // Code 10 uses the Alipay success strings and code 11 the WeChat Pay ones. Both then
            // close the pay dialog and refresh the user record so the expiry date can update.
            case 10:
                new ConfirmDialog(VIPActivity.this)
                        .setTitleText(R.string.alipay_success_tip)
                        .setMessage(R.string.alipay_success_message_tip)
                        .setOnSureClickListener(v -> {
                        })
                        .show();

                payDialog.dismiss();

                // 刷新用户信息
                refreshUser(presenter.getUser());
                break;
            case 11:
                new ConfirmDialog(VIPActivity.this)
                        .setTitleText(R.string.wxpay_success_tip)
                        .setMessage(R.string.wxpay_success_message_tip)
                        .setOnSureClickListener(v -> {
                        })
                        .show();

                payDialog.dismiss();

                // 刷新用户信息
                refreshUser(presenter.getUser());
                break;
            // Code 9 only shows a short cancel toast, and code 101 closes this page. Any other
            // code is ignored.
            case 9:
                ToastUtils.showShort(VIPActivity.this,"取消支付");
                break;
            case 101:
                finish();
                break;
        }
    }

    @Override
    protected void onUserRefreshed(User user) {
        if(isDestroyed()){
            return;
        }

        // The user is stored in the presenter first because both the visibility check and the date
        // text read it back from there.
        presenter.setUser(user);
        // 设置VIP日期
        mTextVIPDate.setVisibility(presenter.isVipValid() ? View.VISIBLE : View.GONE);
        mTextVIPDate.setText(String.format("您已经是记忆碎片会员\n到期时间 : %s", DateUtils.formatChineseDate(presenter.getUser().getVipEndDate())));
    }

    @Override
    public void showPriceList(VIPBean priceList) {
        if(isDestroyed()){
            return;
        }
        // On success both the retry tip and the loading view are hidden, and the price view shows
        // the button text from the price data.
        mTextLoadingTip.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mTextPrice.setText(priceList.getVipBtnTip());
    }

    @Override
    public void showPriceError(int errorMsg) {
        if(isDestroyed()){
            return;
        }
        // On failure the tip is shown and the spinner stopped without changing the loading view's
        // visibility. A tap on it then reaches onClick, which reloads the prices.
        mTextLoadingTip.setVisibility(View.VISIBLE);
        mLoadingView.stopLoading();
        ToastUtils.showShort(this, errorMsg);
    }

    @Override
    public void showErrorRes(int errorMsgId) {
        if(isDestroyed()){
            return;
        }
        ToastUtils.showShort(this, errorMsgId);
    }

    @Override
    public void showMessage(String msg) {
        if(isDestroyed()){
            return;
        }
        // Handled the same way as showPriceError, but with a text message instead of a resource
        // id.
        mTextLoadingTip.setVisibility(View.VISIBLE);
        mLoadingView.stopLoading();
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void showPayUrl(String url) {
        if(isDestroyed()){
            return;
        }
        new AlipayPayer(this).pay(url);
    }

    @Override
    public void showWxPay(WxPayResult data) {
        if(isDestroyed()){
            return;
        }
        WxPayHelper payHelper = new WxPayHelper(this);
        // If the WeChat app is not installed, no payment is attempted and a toast asks the user to
        // install it.
        if(!payHelper.isWxAppInstalled()){
            ToastUtils.showShort(this,"请安装微信客户端");
            return;
        }

        payHelper.pay(data);
    }

    @Override
    public void showPayError(String msg) {
        if(isDestroyed()){
            return;
        }
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void attachPresenter(VipContract.Presenter presenter) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the bus keeps no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
