/*
 * Shows one Memento in three tabs, story, past file and day, whose fragments share the container
 * R.id.fl_memento; each tab's icon, label and indicator sit at the same index 0, 1 or 2. The
 * starters put the Memento and a tab type into the intent; initViews builds the fragments and
 * presenter from it, and initListeners shows that tab. A tap goes through onClick to switchTab,
 * which swaps the fragment, lowers the old tab and raises the new one with animators whose
 * listeners call the package-private update methods. currentIndex is the state they all share.
 */
package com.zennonex.memento.view.main.memento.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.view.main.memento.days.DayFragment;
import com.zennonex.memento.view.main.memento.pastfile.PastFileFragment;
import com.zennonex.memento.view.main.memento.story.StoryFragment;
import com.zennonex.memento.view.privacy.memento.lock.LockMementoPrivacyActivity;
import com.zennonex.memento.widget.FontTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Memento Home
 */
public class MementoHomeActivity extends BaseActivity implements View.OnClickListener, PageEvents.PageEventListener {

    @Bind(R.id.ll_nav_bar)
    LinearLayout mNavBar;
    @Bind(R.id.viewBorder)
    View mViewBorder;
    /**
     * Indexed by tab (0 story, 1 past file, 2 day); the same index addresses mTextViews and
     * mIndicatorViews.
     */
    @Bind({R.id.iv_story, R.id.iv_past_file, R.id.iv_day})
    ImageView[] mImageViews;
    @Bind({R.id.tv_story, R.id.tv_past_file, R.id.tv_day})
    FontTextView[] mTextViews;
    @Bind({R.id.indicator_story, R.id.indicator_past_file, R.id.indicator_day})
    View[] mIndicatorViews;

    private StoryFragment storyFragment;
    private DayFragment dayFragment;
    private PastFileFragment pastFileFragment;

    private MementoHomePresenter presenter;
    /**
     * Stays false until a tab is tapped or setNavigated is called; while false, onBackPressed
     * swallows the back press.
     */
    private boolean userNavigated = false;
    /**
     * The raised tab, 0 to 2; initListeners sets it from the launch type and switchTab updates it
     * only after animating.
     */
    private int currentIndex = 0;
    /**
     * Milliseconds used by every raise and lower animator.
     */
    private long animDuration = 300L;
    /**
     * Does nothing for a null memento; otherwise opens on the story tab (type 0).
     */
    public static void start(Context context, Memento memento) {
        if (memento != null) {

            Intent intent = new Intent(context, MementoHomeActivity.class);
            intent.putExtra("memento", memento);
            intent.putExtra("type", 0);

            //开启HomeActivity
            context.startActivity(intent);
        }
    }

    /**
     * type selects the first tab: 0 story, 1 past file, 2 day; any other value matches no case in
     * initListeners, so no fragment is switched in.
     */
    public static void startWithType(Context context, Memento memento, int type) {
        if (memento != null) {

            Intent intent = new Intent(context, MementoHomeActivity.class);
            intent.putExtra("memento", memento);
            intent.putExtra("type", type);

            //开启HomeActivity
            context.startActivity(intent);
        }
    }

    /**
     * Rapid repeat calls are dropped by ClickThrottle and a null memento does nothing. A memento
     * with a private password goes to the lock screen with the same type; otherwise the three
     * icons become shared elements of a scene transition.
     */
    public static void startWithTransition(Activity activity, Memento memento, int type,
                                           ImageView ivStory, ImageView ivFile, ImageView ivDay) {
        if (ClickThrottle.isFastClick()) {
            return;
        }

        if (memento != null) {
            //有私密密码，输入后跳转
            if (!TextUtils.isEmpty(memento.getPrivatePwd())) {
                LockMementoPrivacyActivity.start(activity, memento, type);

            } else {
                Intent intent = new Intent(activity, MementoHomeActivity.class);
                intent.putExtra("memento", memento);
                intent.putExtra("type", type);

                // Each shared view is paired with a transition name; the launched activity's views
                // must carry the same names for the transition to match them.
                Pair<View, String> pair1 = Pair.create(ivStory, "iv_story");
                Pair<View, String> pair2 = Pair.create(ivFile, "iv_past_file");
                Pair<View, String> pair3 = Pair.create(ivDay, "iv_day");
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(activity, pair1, pair2, pair3);
                ActivityCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memento_home;
    }

    @Override
    protected void initViews() {
        onPreCreate();
        userNavigated = false;
        // Registration happens before presenter is assigned, which is why onEventMainThread also
        // checks presenter for null.
        EventBus.getDefault().register(this);

        // The one deserialized Memento is handed to all three fragments and the presenter.
        Memento memento = (Memento) getIntent().getSerializableExtra("memento");

        storyFragment = StoryFragment.newInstance(memento);
        dayFragment = DayFragment.newInstance(memento);
        pastFileFragment = PastFileFragment.newInstance(memento);

        presenter = new MementoHomePresenter(this, memento);
    }

    @Override
    protected void initListeners() {
        // A missing extra defaults to 0, the story tab.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {  // default to story
            case 0:

                // In every case the chosen tab's fragment is passed to switchFragment last, after
                // the other two.
                switchFragment(R.id.fl_memento,  pastFileFragment);
                switchFragment(R.id.fl_memento,  dayFragment);
                switchFragment(R.id.fl_memento,  storyFragment);
                // Exactly one icon is selected, and currentIndex must name that tab because
                // switchTab and resumeTab animate from it.
                mImageViews[0].setSelected(true);
                mImageViews[1].setSelected(false);
                mImageViews[2].setSelected(false);
                currentIndex = 0;

                break;

            case 1:

                switchFragment(R.id.fl_memento, storyFragment);
                switchFragment(R.id.fl_memento, dayFragment);
                switchFragment(R.id.fl_memento, pastFileFragment);

                mImageViews[0].setSelected(false);
                mImageViews[1].setSelected(true);
                mImageViews[2].setSelected(false);
                currentIndex = 1;

                break;

            case 2:

                switchFragment(R.id.fl_memento,  storyFragment);
                switchFragment(R.id.fl_memento,  pastFileFragment);
                switchFragment(R.id.fl_memento,  dayFragment);
                mImageViews[0].setSelected(false);
                mImageViews[1].setSelected(false);
                mImageViews[2].setSelected(true);
                currentIndex = 2;

                break;
        }

        presenter.loadCounts();

        // Both runnables are posted now, so the init one (500 ms) runs before the refresh one (800
        // ms).
        DeviceUtils.postDelayed(HomeInitRunnable.create(this), 500L);
        //判断是否是夜间模式，选择边框背景
        if (isNightMode || isNightThemeEnabled()) {
            setTransparentStatusBar();
        } else {
            getStatusBarMode();
        }
        DeviceUtils.postDelayed(HomeRefreshRunnable.create(this), 800L);
    }

    /**
     * Skips a destroyed activity, since raiseTab reads the bound views and starts animators.
     */
    final void resumeTab() {
        if (isDestroyed()) {
            return;
        }

        raiseTab(currentIndex);
    }

    /**
     * Lets other classes in this package enable back handling without a tab tap.
     */
    final void setNavigated() {
        userNavigated = true;
    }

    @Override
    @OnClick({R.id.fl_story, R.id.fl_past_file, R.id.fl_day})
    public void onClick(View v) {
        // Any tap, even on the tab already shown, enables back handling.
        userNavigated = true;

        int tabIndex = 0;
        switch (v.getId()) {
            case R.id.fl_story:
                tabIndex = 0;
                break;

            case R.id.fl_past_file:
                tabIndex = 1;
                break;

            case R.id.fl_day:
                tabIndex = 2;
                break;
        }

        // switchTab ignores a tap on the current tab.
        switchTab(tabIndex);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Only event code 1 has an effect: it reloads the counts; all other codes are ignored.
        if (isDestroyed() || presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            case 1:
                presenter.loadCounts();
                break;
            default:
                break;
        }
    }
    /**
     * Only swaps mViewBorder to the night background; getStatusBarMode below sets the light one.
     */
    private void setTransparentStatusBar(){
        mViewBorder.setBackgroundResource(R.drawable.bg_linear_night);
    }
    private void getStatusBarMode(){
        mViewBorder.setBackgroundResource(R.drawable.bg_linear_light);
    }
    /**
     * 设置导航栏从上往下动画缩回
     */
    private void lowerTab(int index) {

        // Starts from the icon's current offset rather than the raised one, so a tab lowered
        // mid-raise moves back to 0 without a jump.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mImageViews[index], "translationY",
                mImageViews[index].getTranslationY(), 0);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addUpdateListener(HomeLayoutAnimListener.create(this,index));
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        objectAnimator.start();

        //文字透明
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);

        // Both listeners on this animator receive the same 1.0-to-0.0 value each frame.
        valueAnimator.addUpdateListener(HomeHeightAnimListener.create(this,index));
        //选中指示器消失
        valueAnimator.addUpdateListener(IndicatorHideListener.create(this,index));
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();
    }

    /**
     * Copies the animator's Float value into the icon's translationY; an early frame with value
     * 0.0 leaves the icon at rest.
     */
    final void updateImageOffset(int index, ValueAnimator animation) {
        float offset = (Float) animation.getAnimatedValue();
        //防止因异步操作导致窗口关闭无法找到上层视图的情况
        if (mImageViews == null || mImageViews.length == 0 || isDestroyed()) {
            return;
        }
        mImageViews[index].setTranslationY(offset);
    }

    /**
     * Sets the label's alpha from the animator, e.g. 0.5 halfway through a 1-to-0 fade.
     */
    final void updateTextAlpha(int index, ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        //防止因异步操作导致窗口关闭无法找到上层视图的情况
        if (mTextViews == null || mTextViews.length == 0 || isDestroyed()) {
            return;
        }
        mTextViews[index].setAlpha(alpha);
    }

    /**
     * Ignores the animation's value: every frame sets GONE, so the indicator vanishes at once
     * rather than fading.
     */
    final void hideIndicator(int index, ValueAnimator animation) {
        //防止因异步操作导致窗口关闭无法找到上层视图的情况
        if (mIndicatorViews == null || mIndicatorViews.length == 0 || isDestroyed()) {
            return;
        }
        mIndicatorViews[index].setVisibility(View.GONE);
    }

    /**
     * 设置导航栏从下往上的动画
     */
    private void raiseTab(int index) {
        //导航栏图标
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mImageViews[index], "translationY",
                mImageViews[index].getTranslationY(), -DeviceUtils.dp2px(this, 60.0F));
        // The target is minus 60 dp as converted by DeviceUtils.dp2px, so the icon rises above its
        // rest position, starting from wherever it currently sits.
        objectAnimator.setDuration(animDuration);
        objectAnimator.addUpdateListener(ImageTranslateListener.create(this,index));
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        objectAnimator.start();

        //文字 指示器
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        //文字透明度
        valueAnimator.addUpdateListener(HomeAlphaAnimListener.create(this,index));
        valueAnimator.addUpdateListener(HomeScaleAnimListener.create(this, index));
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();
    }

    /**
     * Used on the raise path through ImageTranslateListener; it copies the offset exactly as
     * updateImageOffset does.
     */
    final void updateTabOffset(int index, ValueAnimator animation) {
        float offset = (Float) animation.getAnimatedValue();
        //防止因异步操作导致窗口关闭无法找到上层视图的情况
        if (mImageViews == null || mImageViews.length == 0 || isDestroyed()) {
            return;
        }
        mImageViews[index].setTranslationY(offset);
    }

    final void updateTabAlpha(int index, ValueAnimator animation) {
        float offset = (Float) animation.getAnimatedValue();
        //防止因异步操作导致窗口关闭无法找到上层视图的情况
        if (mTextViews == null || mTextViews.length == 0 || isDestroyed()) {
            return;
        }
        mTextViews[index].setAlpha(offset);
    }

    /**
     * Like hideIndicator, ignores the animated value and sets VISIBLE on every frame.
     */
    final void showIndicator(int index, ValueAnimator animation) {
        //防止因异步操作导致窗口关闭无法找到上层视图的情况
        if (mIndicatorViews == null || mIndicatorViews.length == 0 || isDestroyed()) {
            return;
        }
        mIndicatorViews[index].setVisibility(View.VISIBLE);
    }

    private void switchTab(int tabIndex) {
        // Tapping the active tab switches no fragment and starts no animation.
        if (tabIndex == currentIndex) {
            return;
        }

        switch (tabIndex) {
            case 0:
                switchFragment(R.id.fl_memento, storyFragment);
                break;

            case 1:
                switchFragment(R.id.fl_memento, pastFileFragment);
                break;

            case 2:
                switchFragment(R.id.fl_memento, dayFragment);
                break;
        }
        // currentIndex still holds the old tab here, so it is lowered before being overwritten;
        // assigning first would lower the newly chosen tab.
        lowerTab(currentIndex);
        raiseTab(tabIndex);
        currentIndex = tabIndex;
    }

    @Override
    public void onPageChanged(int position, int positionOffset, int positionOffsetPixels) {
        if (isDestroyed()) {
            return;
        }


    }

    @Override
    public void onBackPressed() {
        // Until a tab has been used (or setNavigated called), back presses do nothing at all.
        if (!userNavigated) {
            return;
        }

        // Every fragment in select mode leaves it; if any did, the press is consumed and the
        // activity stays open.
        boolean selected = false;

        if (storyFragment != null && storyFragment.isSelectMode()) {
            storyFragment.cancelSelectMode();
            selected = true;
        }

        if (pastFileFragment != null && pastFileFragment.isSelectMode()) {
            pastFileFragment.cancelSelectMode();
            selected = true;
        }

        if (dayFragment != null && dayFragment.isSelectMode()) {
            dayFragment.exitSelectMode();
            selected = true;
        }

        if (selected) {
            return;
        }
        // Only reached when no fragment was in select mode; the lines after it run once finishing
        // has begun.
        super.onBackPressed();

        //返回时恢复图标
        mImageViews[0].setSelected(true);
        mImageViews[1].setSelected(true);
        mImageViews[2].setSelected(true);
        setTransparentBackground();
    }

    @Override
    public void attachPresenter(PageEvents.PageEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
