/*
 * Settings screen with toggles for a night theme and for following the system dark mode, plus rows
 * that open the font, habit, help, market, feedback and about screens, and a logout action.
 * initViews registers the activity with EventBus and shows logout only for a logged-in user, and
 * initListeners restores both toggles from SettingsStore. onClick dispatches on view id. The two
 * theme toggles store their flag, repaint through setTransparentStatusBar (night) or
 * getStatusBarMode (light), and post event 7. onEventMainThread closes the screen on events 17 and
 * 101, and onDestroy undoes the EventBus registration.
 */
package com.zennonex.memento.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.view.about.AboutActivity;
import com.zennonex.memento.view.about.HelpActivity;
import com.zennonex.memento.view.feedback.FeedbackActivity;
import com.zennonex.memento.view.font.SystemFontActivity;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.ToggleButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The bound fields are package-visible so the binder in the same package can assign them; they
     * are null after unbind.
     */
    @Bind(R.id.tb_theme)
    ToggleButton mTBTheme;
    @Bind(R.id.tb_system_dark_theme)
    ToggleButton mTBSystemDarkTheme;
    @Bind(R.id.tv_theme)
    FontTextView mTextTheme;
    @Bind(R.id.tv_system_dark_theme)
    FontTextView mTextSystemDarkTheme;
    @Bind(R.id.tv_font)
    FontTextView mTextFont;
    @Bind(R.id.tv_market)
    FontTextView mTextMarket;
    @Bind(R.id.tv_habit)
    FontTextView mTextHabit;
    @Bind(R.id.tv_feedback)
    FontTextView mTextFeedback;
    @Bind(R.id.tv_about)
    FontTextView mTextAbout;
    @Bind(R.id.tv_help)
    FontTextView mTextHelp;
    @Bind(R.id.tv_logout)
    FontTextView mTextLogout;
    @Bind(R.id.ll_theme)
    LinearLayout mLinearTheme;
    @Bind(R.id.ll_system_dark_theme)
    LinearLayout mLinearSystemDarkTheme;
    @Bind(R.id.ll_font)
    LinearLayout mLinearFont;
    @Bind(R.id.iv_back)
    ImageView mImageBack;
    @Bind(R.id.fl_back)
    FrameLayout mFrameBack;

    /**
     * When ClickThrottle.isFastClick() returns true, the call does nothing. Otherwise the title
     * view is shared with the new screen under the transition name "title".
     */
    public static void start(final Activity activity, View title) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, SettingActivity.class);
            ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, title, "title").toBundle());
        }
    }

    /**
     * Same throttled launch without a shared-element transition.
     */
    public static void start(Activity activity) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        // The registration is required for onEventMainThread to receive events and is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Logout visibility is decided once here and is not refreshed while this screen stays
        // open.
        mTextLogout.setVisibility(VipHelper.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        // Only the checked state is restored here; no palette is applied by this method.
        mTBTheme.setChecked(SettingsStore.getInstance().isNightTheme());
        // This toggle is restored from isFollowSystemDark, the same flag its click writes with
        // setFollowSystemDark.
        mTBSystemDarkTheme.setChecked(SettingsStore.getInstance().isFollowSystemDark());
    }

    @Override
    @OnClick({R.id.ll_habit, R.id.ll_help, R.id.ll_theme, R.id.ll_system_dark_theme,
            R.id.ll_font, R.id.iv_back,
            R.id.ll_market, R.id.ll_feedback, R.id.ll_about, R.id.tv_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_theme:
                // The toggle is flipped first and its new state is then saved, so the stored flag
                // always equals what is shown.
                mTBTheme.setChecked(!mTBTheme.isChecked());
                // The stored flag here is written through setNightTheme, while the initial
                // state is read from isNightTheme; a change to either accessor must keep this
                // pair in step.
                SettingsStore.getInstance().setNightTheme(mTBTheme.isChecked());
                // For example, an unchecked toggle that is clicked becomes checked, so the night
                // palette is applied and isNightMode becomes true.
                if (mTBTheme.isChecked()) {
                    setTransparentStatusBar();
                } else {
                    getStatusBarMode();
                }
                // Event 7 is posted after the repaint, so subscribers see it only once this screen
                // has switched palette.
                EventBus.getDefault().post(new Event(7));
                break;
            case R.id.ll_system_dark_theme:
                mTBSystemDarkTheme.setChecked(!mTBSystemDarkTheme.isChecked());
                SettingsStore.getInstance().setFollowSystemDark(mTBSystemDarkTheme.isChecked());
                // The flag is always stored, but the palette is switched and event 7 posted only
                // when isSystemNightMode() holds; otherwise nothing else changes visibly.
                if (isSystemNightMode()) {
                    // This branch follows only the follow-system toggle, so unchecking it applies
                    // the light palette even when the night theme toggle is on.
                    if (mTBSystemDarkTheme.isChecked()) {
                        setTransparentStatusBar();
                    } else {
                        getStatusBarMode();
                    }

                    EventBus.getDefault().post(new Event(7));
                }
                break;
            case R.id.ll_font:
                // The row's label view is handed to the started screen together with this
                // activity.
                SystemFontActivity.start(this, mTextFont);
                break;
            case R.id.ll_habit:
                HabitActivity.launch(this, mTextHabit);
                break;
            case R.id.ll_help:
                HelpActivity.launch(this, mTextHelp);
                break;
            case R.id.ll_market:
                openMarket();
                break;
            case R.id.ll_feedback:
                // Feedback needs a logged-in user; otherwise the login screen opens in its place.
                if (!VipHelper.isLoggedIn()) {
                    LoginActivity.start(this);
                } else {
                    FeedbackActivity.start(this, mTextFeedback);
                }
                break;
            case R.id.ll_about:
                AboutActivity.launch(this, mTextAbout);
                break;
            case R.id.tv_logout:
                // The dialog is styled from the current isNightMode, and only its confirm button
                // leads to logoutAndFinish.
                new ConfirmDialog(this).setTitleText(R.string.logout_tip)
                        .setMessage(R.string.logout_message)
                        .applyTheme(isNightMode)
                        .setOnSureClickListener(this::logoutAndFinish)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Event 8 is posted before VipHelper.logout runs, and the screen finishes only after both
     * steps.
     */
    void logoutAndFinish(View v) {
        EventBus.getDefault().post(new Event(8));
        VipHelper.logout();
        finish();
    }

    /**
     * Applies the night palette and sets isNightMode to true. It must touch the same views as
     * getStatusBarMode so that switching back and forth restores every view.
     */
    private void setTransparentStatusBar() {
        this.isNightMode = true;
        setStatusBarDark(false);
        setNavigationBarColor(ResourceUtils.getColor2(R.color.night_background));
        mTextSystemDarkTheme.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextTheme.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextFont.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextMarket.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextHabit.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextHelp.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextFeedback.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextAbout.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextLogout.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
        mLinearTheme.setBackgroundResource(R.drawable.bg_ripple_night);
        mLinearSystemDarkTheme.setBackgroundResource(R.drawable.bg_ripple_night);
        mLinearFont.setBackgroundResource(R.drawable.bg_ripple_night);
        mFrameBack.setBackgroundResource(R.drawable.bg_card_image_circle_night);
        mImageBack.setBackgroundResource(R.drawable.bg_image_circle_night);
        setImagesTint(ResourceUtils.getColor2(R.color.night_tint_color), mImageBack);
        mTBTheme.setOnColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTBTheme.setOffColor(ResourceUtils.getColor2(R.color.night_background));
        mTBSystemDarkTheme.setOnColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTBSystemDarkTheme.setOffColor(ResourceUtils.getColor2(R.color.night_background));
    }

    /**
     * Mirror of setTransparentStatusBar with the light colours and drawables; it sets isNightMode
     * to false.
     */
    private void getStatusBarMode() {
        this.isNightMode = false;
        setStatusBarDark(true);
        setNavigationBarColor(ResourceUtils.getColor2(R.color.light_background));
        mTextSystemDarkTheme.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextTheme.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextFont.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextMarket.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextHabit.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextHelp.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextFeedback.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextAbout.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextLogout.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
        mLinearTheme.setBackgroundResource(R.drawable.bg_ripple_light);
        mLinearFont.setBackgroundResource(R.drawable.bg_ripple_light);
        mLinearSystemDarkTheme.setBackgroundResource(R.drawable.bg_ripple_light);
        mFrameBack.setBackgroundResource(R.drawable.bg_card_image_circle_light);
        mImageBack.setBackgroundResource(R.drawable.bg_image_circle_light);
        setImagesTint(ResourceUtils.getColor2(R.color.light_tint_color), mImageBack);
        mTBTheme.setOnColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTBTheme.setOffColor(ResourceUtils.getColor2(R.color.light_background));
        mTBSystemDarkTheme.setOnColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTBSystemDarkTheme.setOffColor(ResourceUtils.getColor2(R.color.light_background));
    }

    /**
     * Events that arrive after the activity is destroyed are ignored. Events 17 and 101 both close
     * the screen, and every other event is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            case 17:
                finish();
                break;
            case 101:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so events stop reaching this activity once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
