/*
 * Hosts the message list screen. It inflates activity_message, places a new MessageFragment into
 * fl_content, and goes back when the back arrow is tapped. The two static entry points start it
 * either plainly or with a shared-element transition, and both skip the launch when ClickThrottle
 * reports a fast click. The navigation bar color follows the night-mode flag, on top of the base
 * background handling.
 */
package com.zennonex.memento.view.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ResourceUtils;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When ClickThrottle.isFastClick returns true, nothing starts.
     */
    public static void start(Activity activity) {
        if (!ClickThrottle.isFastClick()) {
            activity.startActivity(new Intent(activity, MessageActivity.class));
        }
    }

    public static void startWithTransition(Activity activity, View source) {
        if (!ClickThrottle.isFastClick()) {
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    source, "title");
            ActivityCompat.startActivity(activity, new Intent(activity, MessageActivity.class), transitionActivityOptions
                    .toBundle());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        switchFragment(R.id.fl_content, MessageFragment.newInstance());
    }

    @Override
    protected void initListeners() {
    }

    @OnClick(R.id.iv_back)
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
        // Picks the night or light content background color for the navigation bar.
        if (isNightMode) {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_content_background));
        } else {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_content_background));
        }
    }
}
