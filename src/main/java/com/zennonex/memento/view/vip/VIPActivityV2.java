/*
 * Shows the membership purchase screen: up to three price cards, a choice between two payment
 * methods, a pay button and the current membership status. Prices arrive asynchronously from
 * VipPresenter, which is created in initListeners and reports back through the View2 methods such
 * as showPriceList, showPriceError, showPayUrl and showWxPay; each of these display callbacks
 * returns early once the activity is destroyed. onClick keeps the chosen card index and reads the
 * payment choice from which check mark is visible, then asks the presenter to create an order.
 * Payment outcomes arrive as EventBus events, registered in initViews and unregistered in
 * onDestroy.
 */
package com.zennonex.memento.view.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.vip.alipay.AlipayPayer;
import com.zennonex.memento.view.vip.upgrade.VIPUpgradeActivity;
import com.zennonex.memento.view.vip.wxpay.WxPayHelper;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VIPActivityV2 extends BaseActivity implements View.OnClickListener, VipContract.View2 {
    @Bind(R.id.tv_vip_date)
    FontTextView mTextVIPDate;
    @Bind(R.id.tv_loading_tip)
    FontTextView mTextLoadingTip;
    @Bind(R.id.tv_price)
    FontTextView mTextPrice;
    @Bind(R.id.tv_create_content)
    FontTextView mTextReduce;
    @Bind(R.id.scrollView)
    NestedScrollView mScrollerView;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;
    @Bind(R.id.tv_one)
    FontTextView mTextOne;
    @Bind(R.id.tv_one_reduce)
    FontTextView mTextOneReduce;
    @Bind(R.id.tv_one_desc)
    FontTextView mTextOneDesc;
    @Bind(R.id.tv_two)
    FontTextView mTextTwo;
    @Bind(R.id.tv_two_reduce)
    FontTextView mTextTwoReduce;
    @Bind(R.id.tv_two_desc)
    FontTextView mTextTwoDesc;
    @Bind(R.id.tv_three)
    FontTextView mTextThree;
    @Bind(R.id.tv_three_reduce)
    FontTextView mTextThreeReduce;
    @Bind(R.id.tv_three_desc)
    FontTextView mTextThreeDesc;
    @Bind(R.id.ll_three)
    LinearLayout mLinearThree;
    @Bind(R.id.ll_two)
    LinearLayout mLinearTwo;
    @Bind(R.id.ll_one)
    LinearLayout mLinearOne;
    @Bind(R.id.iv_alipay_select)
    ImageView mImageAlipay;
    @Bind(R.id.iv_wx_select)
    ImageView mImageWx;
    @Bind(R.id.tv_vip_desc)
    FontTextView mTextVIPDesc;
    /**
     * Created in initListeners and null before that, which is why the event handler and onDestroy
     * check it.
     */
    private VipPresenter presenter;

    /**
     * Index into the presenter's price list for the chosen plan: 0 for the card bound as
     * mLinearThree, 1 for mLinearTwo, 2 for mLinearOne, matching the list entries showPriceList
     * puts on each card. Starts at Java's default of 0.
     */
    private int selectedIndex;

    /**
     * Each launcher skips the start when ClickThrottle.isFastClick reports true, so a quick double
     * tap opens the screen once.
     */
    public static void launch(Activity activity) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, VIPActivityV2.class);
            activity.startActivity(intent);
        }
    }

    public static void launchFromContext(Context context) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(context, VIPActivityV2.class);
            context.startActivity(intent);
        }
    }

    public static void launchWithTransition(Activity activity, View view) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, VIPActivityV2.class);
            // The shared element is tagged with the transition name "title"; a view in the started
            // screen's layout must carry the same name for the transition to pair them.
            ActivityOptionsCompat optionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "title");
            Bundle bundle = optionsCompat.toBundle();
            ActivityCompat.startActivity(activity, intent, bundle);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_v2;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // Posted so the scroll runs after the view has been laid out, resetting whatever position
        // layout or focus left it at on first display.
        mScrollerView.post(() -> mScrollerView.scrollTo(0, 0));
    }

    @Override
    protected void initListeners() {
        // The presenter takes this View2 and starts the price request at once, before any click
        // can reach onClick.
        presenter = new VipPresenter(this);
        presenter.loadPrices();
        // The status line is visible only for a valid membership; its text is chosen either way,
        // the timed form showing the end date through DateUtils.formatChineseDate, otherwise the
        // permanent-member form. onUserRefreshed repeats this logic.
        mTextVIPDate.setVisibility(presenter.isVipValid() ? View.VISIBLE : View.GONE);
        if (VipHelper.isTimedVip(presenter.getUser())) {
            mTextVIPDate.setText(String.format("您已经是记忆碎片会员\n到期时间 : %s", DateUtils.formatChineseDate(presenter.getUser().getVipEndDate())));
        } else {
            mTextVIPDate.setText("您已经是记忆碎片永久会员");
        }
    }

    @OnClick({R.id.tv_price, R.id.ll_three, R.id.ll_two, R.id.ll_one, R.id.loadingView, R.id.ll_alipay, R.id.ll_wx_pay})
    @Override
    public void onClick(View v) {
        // Until prices are loaded, every bound click, including card and payment-method taps, only
        // restarts the spinner, hides the error tip and retries loading.
        if (!presenter.isPriceLoaded()) {
            mLoadingView.startLoading();
            mTextLoadingTip.setVisibility(View.GONE);
            presenter.loadPrices();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_price:
                // The order path runs only when isVipExpired is true; otherwise the login screen
                // opens instead.
                if (!presenter.isVipExpired()) {
                    LoginActivity.start(this);
                    return;
                }
                if (presenter.isPriceLoaded()) {
                    // A timed member is sent to the upgrade screen rather than paying;
                    // showPriceList labels this same button with the free-migration text in that
                    // case.
                    if (VipHelper.isTimedVip(presenter.getUser())) {
                        VIPUpgradeActivity.start(this);
                        return;
                    }
                    // The payment method is not stored separately: a visible Alipay check mark
                    // means Alipay, and any other state falls through to WeChat Pay.
                    if (mImageAlipay.getVisibility() == View.VISIBLE) {
                        presenter.createAlipayOrder(selectedIndex);
                    } else {
                        presenter.createWxOrder(selectedIndex);
                    }
                }
                break;
            case R.id.ll_three:
                // Card rows map to list indices in reverse order of their names: ll_three is entry
                // 0 and ll_one entry 2. Each branch gives exactly one card the selected background
                // and shows that entry's remark as the description.
                selectedIndex = 0;
                mLinearThree.setBackgroundResource(R.drawable.bg_vip_select);
                mLinearTwo.setBackgroundResource(R.drawable.bg_vip_normal);
                mLinearOne.setBackgroundResource(R.drawable.bg_vip_normal);
                mTextVIPDesc.setText(presenter.getVipBean().getVipList().get(0).getRemark());
                break;
            case R.id.ll_two:
                selectedIndex = 1;
                mLinearThree.setBackgroundResource(R.drawable.bg_vip_normal);
                mLinearTwo.setBackgroundResource(R.drawable.bg_vip_select);
                mLinearOne.setBackgroundResource(R.drawable.bg_vip_normal);
                mTextVIPDesc.setText(presenter.getVipBean().getVipList().get(1).getRemark());
                break;
            case R.id.ll_one:
                selectedIndex = 2;
                mLinearThree.setBackgroundResource(R.drawable.bg_vip_normal);
                mLinearTwo.setBackgroundResource(R.drawable.bg_vip_normal);
                mLinearOne.setBackgroundResource(R.drawable.bg_vip_select);
                mTextVIPDesc.setText(presenter.getVipBean().getVipList().get(2).getRemark());
                break;
            case R.id.ll_alipay:
                // After either tap exactly one check mark is visible, which the pay branch above
                // relies on to pick the method.
                mImageAlipay.setVisibility(View.VISIBLE);
                mImageWx.setVisibility(View.GONE);
                break;
            case R.id.ll_wx_pay:
                mImageAlipay.setVisibility(View.GONE);
                mImageWx.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events may arrive before initListeners has created the presenter or after the activity
        // is destroyed; both cases are ignored.
        if (presenter == null) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // Both payment-success codes show a dialog whose button only closes it, enable the home
        // flag in SettingsStore and refresh the user; code 9 shows a payment-cancelled toast, 101
        // closes the screen and 6 only refreshes the user.
        switch (event.getEvent()) {
            case 11:
                // WeChat payment succeeded
                new ConfirmDialog(this).setTitleText(R.string.wxpay_success_tip)
                        .setMessage(R.string.wxpay_success_message_tip)
                        .setOnSureClickListener(view -> {
                        })
                        .show();
                SettingsStore.getInstance().setHomeFlagEnabled(true);
                refreshUser(presenter.getUser());
                break;
            case 10:
                // Alipay payment succeeded
                new ConfirmDialog(this).setTitleText(R.string.alipay_success_tip)
                        .setMessage(R.string.alipay_success_message_tip)
                        .setOnSureClickListener(view -> {
                        })
                        .show();
                SettingsStore.getInstance().setHomeFlagEnabled(true);
                refreshUser(presenter.getUser());
                break;
            case 9:
                ToastUtils.showShort(this, "取消支付");
                break;
            case 101:
                finish();
                break;
            case 6:
                refreshUser(presenter.getUser());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUserRefreshed(User user) {
        // The presenter's user is replaced first so that isVipValid and isTimedVip below read the
        // new data rather than the user loaded at start.
        if (!isDestroyed()) {
            presenter.setUser(user);
            mTextVIPDate.setVisibility(presenter.isVipValid() ? View.VISIBLE : View.GONE);
            if (VipHelper.isTimedVip(presenter.getUser())) {
                mTextVIPDate.setText(String.format("您已经是记忆碎片会员\n到期时间 : %s", DateUtils.formatChineseDate(presenter.getUser().getVipEndDate())));
            } else {
                mTextVIPDate.setText("您已经是记忆碎片永久会员");
            }
        }
    }

    /**
     * Left empty because the presenter is created directly in initListeners and kept in the field.
     */
    @Override
    public void attachPresenter(VipContract.Presenter presenter) {
    }

    static void onDialogClickOne(View view) {
    }

    static void onDialogClickTwo(View view) {
    }

    @Override
    public void showPriceList(VIPBean vipBean) {
        if (isDestroyed()) {
            return;
        }
        // Data arrival hides both the loading view and its error tip. A timed member's button
        // reads as free migration to permanent membership, which matches the upgrade redirect in
        // onClick.
        mTextReduce.setText(vipBean.getVipPageTip());
        mTextLoadingTip.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        if (VipHelper.isTimedVip(presenter.getUser())) {
            mTextPrice.setText("免费迁移到永久会员");
        } else {
            mTextPrice.setText(vipBean.getVipBtnTip());
        }
        // Cards are filled from the end of the list: mTextOne shows entry 2, mTextTwo entry 1, and
        // mTextThree entry 0 when the list has more than two entries.
        List<Price> list = vipBean.getVipList();
        if (list == null || list.size() < 2) {
            return;
        }
        Price priceOne = list.get(2);
        // An getInDiscounts value of 1 shows the discounted price large with the original beneath,
        // so a discount of 98 and an original of 128 give ¥98 and 原价¥128. Any other value shows
        // the original price alone, hides the second line and moves the price and its name down
        // 16dp to fill the space.
        if (priceOne.getInDiscounts() == 1) {
            mTextOne.setText(String.format("¥%s", priceOne.getDiscountsPrice()));
            mTextOneReduce.setText(String.format("原价¥%s", priceOne.getOriginalPrice()));
        } else {
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) mTextOne.getLayoutParams();
            param1.topMargin = DeviceUtils.dp2px(this, 16);
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) mTextOneDesc.getLayoutParams();
            param2.topMargin = DeviceUtils.dp2px(this, 16);
            mTextOne.setText(String.format("¥%s", priceOne.getOriginalPrice()));
            mTextOneReduce.setVisibility(View.GONE);
            mTextOneReduce.setText(String.format("原价¥%s", priceOne.getDiscountsPrice()));
        }
        mTextOneDesc.setText(priceOne.getVipTypeName());
        Price priceTwo = list.get(1);
        if (priceTwo.getInDiscounts() == 1) {
            mTextTwo.setText(String.format("¥%s", priceTwo.getDiscountsPrice()));
            mTextTwoReduce.setText(String.format("原价¥%s", priceTwo.getOriginalPrice()));
        } else {
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) mTextTwo.getLayoutParams();
            param1.topMargin = DeviceUtils.dp2px(this, 16);
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) mTextTwoDesc.getLayoutParams();
            param2.topMargin = DeviceUtils.dp2px(this, 16);
            mTextTwo.setText(String.format("¥%s", priceTwo.getOriginalPrice()));
            mTextTwoReduce.setVisibility(View.GONE);
            mTextTwoReduce.setText(String.format("原价¥%s", priceTwo.getDiscountsPrice()));
        }
        mTextTwoDesc.setText(priceTwo.getVipTypeName());
        // Two entries hide the third card; otherwise the third card is shown and its remark
        // becomes the initial description, matching selectedIndex's default of 0.
        if (list.size() == 2) {
            mLinearThree.setVisibility(View.GONE);
        } else {
            mLinearThree.setVisibility(View.VISIBLE);
            Price priceThree = list.get(0);
            if (priceThree.getInDiscounts() == 1) {
                mTextThree.setText(String.format("¥%s", priceThree.getDiscountsPrice()));
                mTextThreeReduce.setText(String.format("原价¥%s", priceThree.getOriginalPrice()));
            } else {
                LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) mTextThree.getLayoutParams();
                param1.topMargin = DeviceUtils.dp2px(this, 16);
                LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) mTextThreeDesc.getLayoutParams();
                param2.topMargin = DeviceUtils.dp2px(this, 16);
                mTextThree.setText(String.format("¥%s", priceThree.getOriginalPrice()));
                mTextThreeReduce.setVisibility(View.GONE);
                mTextThreeReduce.setText(String.format("原价¥%s", priceThree.getDiscountsPrice()));
            }
            mTextThreeDesc.setText(priceThree.getVipTypeName());
            mTextVIPDesc.setText(priceThree.getRemark());
        }
    }

    @Override
    public void showPriceError(int error) {
        if (isDestroyed()) {
            return;
        }
        // Showing the tip and stopping the spinner leaves the screen in the state where a tap on
        // the loading view or any button retries the load via onClick.
        mTextLoadingTip.setVisibility(View.VISIBLE);
        mLoadingView.stopLoading();
        ToastUtils.showShort(this, error);
    }

    @Override
    public void showMessage(String msg) {
        if (isDestroyed()) {
            return;
        }
        mTextLoadingTip.setVisibility(View.VISIBLE);
        mLoadingView.stopLoading();
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void showPayUrl(String url) {
        if (isDestroyed()) {
            return;
        }
        // Each payment builds a fresh AlipayPayer bound to this activity and starts it with the
        // url the presenter supplies.
        AlipayPayer payer = new AlipayPayer(this);
        payer.pay(url);
    }

    @Override
    public void showWxPay(WxPayResult payResult) {
        if (isDestroyed()) {
            return;
        }
        WxPayHelper wxPayHelper = new WxPayHelper(this);
        // Without the WeChat app installed no payment is attempted; only a toast asking to install
        // it is shown.
        if (!wxPayHelper.isWxAppInstalled()) {
            ToastUtils.showShort(this, "请安装微信客户端");
        } else {
            wxPayHelper.pay(payResult);
        }
    }

    @Override
    public void showErrorRes(int res) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, res);
    }

    @Override
    public void showPayError(String toast) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, toast);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the transparent background is applied while the
        // screen is already finishing.
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released only if initListeners created it, and the unregister pairs
        // with the register in initViews so the bus stops delivering events to this destroyed
        // activity.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }
}
