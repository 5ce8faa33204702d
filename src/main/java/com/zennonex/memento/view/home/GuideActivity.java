/*
 * First-run guide shown full screen with a dimmed navigation bar. tv_next moves from a writing tip
 * to a version notice, and tv_finish closes the screen. Back presses are ignored, so back cannot
 * dismiss the guide. Every button branch records in SettingsStore that the guide was shown.
 */
package com.zennonex.memento.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.FontTextView;

/**
 * Activity - 启动引导
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays 0 until the first tv_next click and is then 1; the next tv_next click swaps the tips
     * for the version notice.
     */
    private int tipStep;
    @Bind(R.id.tv_next)
    FontTextView mTextNext;
    @Bind(R.id.tv_write_tip)
    FontTextView mTextWriteTip;
    @Bind(R.id.iv_tip_bottom)
    ImageView mImageBottom;
    @Bind(R.id.ll_bottom)
    LinearLayout mLinearBottom;
    @Bind(R.id.ll_version_tip)
    LinearLayout mLinearVerison;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Passing -1 for width and height is MATCH_PARENT, so the window fills the screen.
        getWindow().setLayout(-1, -1);
    }

    @Override
    protected void initViews() { }

    @Override
    protected void initListeners() {
        // 0xdd000000 is ARGB black with alpha 0xdd, which gives a mostly opaque navigation bar.
        setNavigationBarColor(0xdd000000);
    }

    @Override
    @OnClick({R.id.tv_next, R.id.tv_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                if (tipStep == 0) {
                    mTextWriteTip.setText("长按这里可以直接记录");
                    tipStep = 1;
                    SettingsStore.getInstance().markGuideShown();
                } else {
                    mLinearVerison.setVisibility(View.VISIBLE);
                    mTextNext.setVisibility(View.GONE);
                    mTextWriteTip.setVisibility(View.GONE);
                    mImageBottom.setVisibility(View.GONE);
                    mLinearBottom.setVisibility(View.GONE);
                    SettingsStore.getInstance().markGuideShown();
                }
                break;

            case R.id.tv_finish:
                // tv_finish marks the guide as shown before finishing, whichever step the user is
                // on.
                SettingsStore.getInstance().markGuideShown();
                finish();
                break;
        }
    }

    /** 屏蔽back事件 */
    @Override
    public void onBackPressed() { }
}
