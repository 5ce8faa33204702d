/*
 * Shows a non-cancelable, centered dialog whose message line holds two tappable, bold, colored
 * titles, each opening a web page through WebActivity. The constructor sets up the window,
 * inflates getLayoutId() and then calls initViews(), so a subclass overriding either method has
 * them run before its own field initializers. Tapping the confirm text notifies a ConfirmListener
 * if one is held and then closes the dialog.
 */
package com.zennonex.memento.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.view.about.WebActivity;
import com.zennonex.memento.widget.FontTextView;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    private FontTextView tvTitle,tvMessage,tvItem;
    private FontTextView tvSure;
    private LinearLayout llDialog, llButton;
    private ConfirmListener listener;
    private Activity activity;

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // The context is cast to Activity and kept for the link handlers, so passing any
        // non-Activity context throws ClassCastException here.
        activity=(Activity)context;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(getLayoutId());
        initViews();
    }

    protected int getLayoutId() {
        return R.layout.dialog_protocol;
    }


    protected void initViews(){
        // Back presses and outside touches do not close the dialog; within this class only the
        // confirm text dismisses it.
        setCancelable(false);
        llButton = (LinearLayout) findViewById(R.id.ll_button);
        llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
        tvTitle = (FontTextView) findViewById(R.id.tv_title);
        tvMessage = (FontTextView) findViewById(R.id.tv_message);
        tvSure = (FontTextView) findViewById(R.id.tv_sure);
        tvItem = (FontTextView) findViewById(R.id.tv_item);
        tvSure.setOnClickListener(this);
        SpannableStringBuilder builder = new SpannableStringBuilder("您可阅读《用户协议》和《隐私政策》来了解记忆碎片的详细信息。");
        // Without LinkMovementMethod the TextView would draw the ClickableSpans but never route
        // taps to their onClick.
        tvItem.setMovementMethod(LinkMovementMethod.getInstance());
//设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                WebActivity.start(activity,"http://static.example/terms.html");
            }
        };
        // Offsets index characters of the sentence with exclusive ends: 4 to 10 covers the six
        // characters of 《用户协议》 and 11 to 17 covers 《隐私政策》, so editing the sentence means
        // recomputing both ranges.
        builder.setSpan(clickableSpan, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpanP = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(activity,"http://static.example/privacy.html");
            }
        };
        builder.setSpan(clickableSpanP, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold and color spans reuse the same two ranges, so the tappable titles are styled
        // exactly where they are clickable.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor2(R.color.light_text_main_color)), 4,
               10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor2(R.color.light_text_main_color)), 11,
                17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvItem.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // The listener runs first, and the dialog closes whether or not a listener is set.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public interface ConfirmListener {
        void onClick(View v);
    }
}
