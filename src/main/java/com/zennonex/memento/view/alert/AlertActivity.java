/*
 * Reminder screen shown over other apps and the lock screen. initViews sets the window type and
 * flags. initListeners registers with EventBus and onDestroy unregisters, so an Event with code 13
 * posted elsewhere can close the screen. Either button closes it too, while swipe-back and the
 * back key are disabled.
 */
package com.zennonex.memento.view.alert;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlertActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_time)
    TextView mTextTime;

    @Bind(R.id.tv_title)
    TextView mTextTitle;

    @Bind(R.id.ll_alert)
    LinearLayout mLinearAlert;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void applyTheme() {
        super.applyTheme();
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        Window window = getWindow();
        // A new LayoutParams rather than the window's current one, so every attribute not set
        // below falls back to its default.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The overlay type lets the window sit above other apps, which needs the user to have
        // granted the overlay permission.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(params);
        window.addFlags(6815872);
    }

    @Override
    protected void initListeners() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // A null event or any other code is ignored.
        if(event != null && event.getEvent() == 13) {
            finish();
        }
    }

    @OnClick({R.id.tv_commit,R.id.iv_close})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_commit:
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 提醒显示期间屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initListeners; without it the bus would keep a reference
        // to the finished activity.
        EventBus.getDefault().unregister(this);
    }

}
