/*
 * Bottom sheet that lets the user pick one of two or three VIP price plans and pay with WeChat or,
 * when enabled, Alipay. initContent binds the views and creates a PayPresenter. setVipData then
 * fills the plan rows from a VIPBean, and taps on a row record selectedIndex, which indexes into
 * that same plan list when a pay row is tapped. The presenter answers asynchronously through the
 * View2 callbacks. Each callback acts only while the dialog is still showing, so replies that
 * arrive after dismissal are dropped.
 */
package com.zennonex.memento.view.vip.pay;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.view.vip.Price;
import com.zennonex.memento.view.vip.VIPBean;
import com.zennonex.memento.view.vip.alipay.AlipayPayer;
import com.zennonex.memento.view.vip.wxpay.WxPayHelper;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;
import com.zennonex.memento.widget.FontTextView;

import java.util.List;

public class PayDialog extends CustomBottomDialog implements View.OnClickListener, PayContract.View2 {

    private PayPresenter presenter;

    private BaseActivity activity;

    private LinearLayout alipayLayout;

    private LinearLayout halfLayout, oneLayout, threeLayout;

    private FontTextView tipText;

    private FontTextView halfPrice, halfReduce, halfMonthCount;
    private FontTextView onePrice, oneReduce, oneMonthCount;
    private FontTextView threePrice, threeReduce, threeMonthCount;

    /**
     * Index into vipBean.getVipList() of the chosen plan. It starts at 0, matching the half row
     * that initContent marks selected, and stays within 0..2 because only the three plan rows set
     * it.
     */
    private int selectedIndex;
    private VIPBean vipBean;

    public PayDialog(@NonNull BaseActivity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    protected void initContent(View contentView) {
        alipayLayout = findViewById(R.id.ll_alipay);
        alipayLayout.setOnClickListener(this);
        LinearLayout wxPayLayout = contentView.findViewById(R.id.ll_wx_pay);
        wxPayLayout.setOnClickListener(this);
        // Gives the WeChat row a bottom margin equal to the navigation bar height, which keeps the
        // last row clear of the system bar.
        int bottomMargin = DeviceUtils.getNavigationBarHeight(getContext());
        ((LinearLayout.LayoutParams) wxPayLayout.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);

        halfLayout = contentView.findViewById(R.id.ll_half);
        oneLayout = contentView.findViewById(R.id.ll_one);
        threeLayout = contentView.findViewById(R.id.ll_three);
        // Preselected to agree with selectedIndex's default of 0.
        halfLayout.setSelected(true);
        halfLayout.setOnClickListener(this);
        oneLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);

        tipText = contentView.findViewById(R.id.tv_reduce);

        halfPrice = contentView.findViewById(R.id.tv_half);
        halfReduce = contentView.findViewById(R.id.tv_half_reduce);
        halfMonthCount = contentView.findViewById(R.id.tv_half_month_count);

        onePrice = contentView.findViewById(R.id.tv_one);
        oneReduce = contentView.findViewById(R.id.tv_one_reduce);
        oneMonthCount = contentView.findViewById(R.id.tv_one_month_count);

        threePrice = contentView.findViewById(R.id.tv_three);
        threeReduce = contentView.findViewById(R.id.tv_three_reduce);
        threeMonthCount = contentView.findViewById(R.id.tv_three_month_count);

        // Created last. Its constructor calls attachPresenter, which is empty here, so the dialog
        // uses this field instead.
        presenter = new PayPresenter(this);
    }

    /**
     * Must run after initContent, since it writes into the views bound there. It must also run
     * before any pay-row tap, since onClick reads the plan list from vipBean. Plans 0 and 1 fill
     * the half and one rows, a third plan fills the three row, and entries past index 2 are not
     * shown. A null list or one with fewer than two entries makes the dialog dismiss itself.
     */
    public void setVipData(VIPBean vipBean) {
        this.vipBean = vipBean;
        tipText.setText(vipBean.getVipPageTip());

        // The Alipay row appears only when the flag equals exactly 1; any other value hides it.
        alipayLayout.setVisibility(vipBean.getAlipayEnable() == 1 ? View.VISIBLE : View.GONE);

        List<Price> vipList = vipBean.getVipList();
        if (vipList == null || vipList.size() < 2) {
            dismiss();
        } else {
            Price half = vipList.get(0);
            // An inDiscounts of 1 puts the discounted price in the main text and the original
            // price in the reduce label. For example, original 68 and discounted 30 give "¥30" and
            // "原价¥68". Otherwise the main text shows the original price and the reduce label is
            // hidden.
            if (half.getInDiscounts() == 1) {
                halfPrice.setText(String.format("¥%s", half.getDiscountsPrice()));
                halfReduce.setText(String.format("原价¥%s", half.getOriginalPrice()));
                halfMonthCount.setText(String.format("%s个月", half.getMonthCount()));
            } else {
                halfPrice.setText(String.format("¥%s", half.getOriginalPrice()));
                halfReduce.setVisibility(View.GONE);
                halfReduce.setText(String.format("原价¥%s", half.getDiscountsPrice()));
                halfMonthCount.setText(String.format("%s个月", half.getMonthCount()));
            }

            // Same display rule as the first plan, applied to the second row.
            Price one = vipList.get(1);
            if (one.getInDiscounts() == 1) {
                onePrice.setText(String.format("¥%s", one.getDiscountsPrice()));
                oneReduce.setText(String.format("原价¥%s", one.getOriginalPrice()));
                oneMonthCount.setText(String.format("%s个月", one.getMonthCount()));
            } else {
                onePrice.setText(String.format("¥%s", one.getOriginalPrice()));
                oneReduce.setVisibility(View.GONE);
                oneReduce.setText(String.format("原价¥%s", one.getDiscountsPrice()));
                oneMonthCount.setText(String.format("%s个月", one.getMonthCount()));
            }

            // With exactly two plans the third row is hidden, so selectedIndex can then only be 0
            // or 1.
            if (vipList.size() == 2) {
                threeLayout.setVisibility(View.GONE);
            } else {
                threeLayout.setVisibility(View.VISIBLE);
                Price three = vipList.get(2);
                if (three.getInDiscounts() == 1) {
                    threePrice.setText(String.format("¥%s", three.getDiscountsPrice()));
                    threeReduce.setText(String.format("原价¥%s", three.getOriginalPrice()));
                    threeMonthCount.setText(String.format("%s个月", three.getMonthCount()));
                } else {
                    threePrice.setText(String.format("¥%s", three.getOriginalPrice()));
                    threeReduce.setVisibility(View.GONE);
                    threeReduce.setText(String.format("原价¥%s", three.getDiscountsPrice()));
                    threeMonthCount.setText(String.format("%s个月", three.getMonthCount()));
                }
            }
        }
    }

    /**
     * Left empty because the dialog keeps the presenter in its own field, set in initContent.
     */
    @Override
    public void attachPresenter(PayContract.Presenter presenter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_half:
                selectedIndex = 0;
                halfLayout.setSelected(true);
                oneLayout.setSelected(false);
                threeLayout.setSelected(false);
                break;
            case R.id.ll_one:
                selectedIndex = 1;
                halfLayout.setSelected(false);
                oneLayout.setSelected(true);
                threeLayout.setSelected(false);
                break;
            case R.id.ll_three:
                selectedIndex = 2;
                halfLayout.setSelected(false);
                oneLayout.setSelected(false);
                threeLayout.setSelected(true);
                break;
            case R.id.ll_alipay:
                // ClickThrottle drops rapid repeat taps. Separately, the presenter's requesting
                // flag blocks a second order while one is pending.
                if (!ClickThrottle.isFastClick()) {
                    presenter.requestAlipay(vipBean.getVipList().get(selectedIndex));
                }
                break;
            case R.id.ll_wx_pay:
                if (!ClickThrottle.isFastClick()) {
                    presenter.requestWxPay(vipBean.getVipList().get(selectedIndex));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showWxPayOrder(WxPayResult payResult) {
        if (isShowing()) {
            WxPayHelper payHelper = new WxPayHelper(activity);
            if (!payHelper.isWxAppInstalled()) {
                ToastUtils.showShort(activity, "请安装微信客户端");
            } else {
                payHelper.pay(payResult);
            }
        }
    }

    @Override
    public void showAlipayOrder(String aliPayRequest) {
        if (isShowing()) {
            new AlipayPayer(activity).pay(aliPayRequest);
        }
    }

    @Override
    public void showMessageRes(int resId) {
        if (isShowing()) {
            ToastUtils.showShort(getContext(), resId);
        }
    }

    @Override
    public void showMessage(String message) {
        if (isShowing()) {
            ToastUtils.showShort(getContext(), message);
        }
    }

}
