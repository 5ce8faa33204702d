/*
 * Full-screen guide overlay that stays open until its done button is pressed. The click closes the
 * activity and records through SettingsStore that the guide was shown. Back presses are ignored,
 * so that button is the only way out.
 */
package com.zennonex.memento.view.detail.story.page;

import android.view.View;

import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.util.SettingsStore;

/**
 * Page view guide page
 *
 */

public class PageGuideActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_guide;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
    }

    @Override
    protected void initViews() {
        setStatusBarDark(false);
        setSwipeBackEnabled(false);
    }

    @Override
    protected void initListeners() {
        setNavigationBarColor(0xdd000000);
    }

    @OnClick(R.id.tv_done)
    @Override
    public void onClick(View view) {
        finish();
        SettingsStore.getInstance().markGuideShown();
    }

    @Override
    public void onBackPressed() {
    }
}
