/*
 * Screen with three dustbin tabs (stories, past files, debris) shown as fragments in a ViewPager
 * that is linked to a tab layout. The clear and recover buttons act on whichever fragment is
 * currently shown, through the DustbinOperations interface. Both static launchers ignore the call
 * when ClickThrottle reports a fast repeated click.
 */
package com.zennonex.memento.view.dustbin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.fragment.FragmentListPagerAdapter;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.view.dustbin.debris.DustbinDebrisFragment;
import com.zennonex.memento.view.dustbin.pastfile.DustbinPastFileFragment;
import com.zennonex.memento.view.dustbin.story.DustbinStoryFragment;
import com.zennonex.memento.widget.TabScaleTextLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:垃圾箱页面
 */
public class DustbinActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        // A second launch within the throttle window is dropped silently.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        context.startActivity(new Intent(context, DustbinActivity.class));
    }

    public static void startWithTransition(Activity activity, View view) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // The shared view's transition name must be "title" in the target layout for the scene
        // transition to animate.
        ActivityCompat.startActivity(activity,
                new Intent(activity, DustbinActivity.class),
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "title").toBundle());
    }

    private FragmentListPagerAdapter pagerAdapter;


    @Bind(R.id.tabLayout)
    TabScaleTextLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dustbin;
    }

    @Override
    protected void initViews() {
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        List<Fragment> fragmentList = new ArrayList<>();
        // Fragment order must match the order of the R.array.dustbin titles, since both lists are
        // indexed by tab position.
        fragmentList.add(DustbinStoryFragment.newInstance());
        fragmentList.add(DustbinPastFileFragment.newInstance());
        fragmentList.add(DustbinDebrisFragment.newInstance());
        pagerAdapter.setFragments(fragmentList);

        pagerAdapter.setTitles(ResourceUtils.getStringArray(R.array.dustbin));
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
        if (isNightMode) {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_background));
        } else {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_background));
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_recover, R.id.iv_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                ((DustbinOperations) pagerAdapter.getCurrentFragment()).clearAll();
                break;
            case R.id.iv_recover:
                ((DustbinOperations) pagerAdapter.getCurrentFragment()).recoverAll();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling, so the background is changed while the activity is
        // finishing.
        setTransparentBackground();
    }

}
