/*
 * Full-screen page that shows one URL in an MWebView built in code rather than declared in the
 * layout. start passes the URL as the "url" extra. initViews reads it, adds the web view to
 * mLinearRoot and registers this activity for the web view's callbacks, and initListeners then
 * loads it. Progress reports drive mProgressBar until getStatusBarMode hides it, and onDestroy
 * releases the web view.
 */
package com.zennonex.memento.view.about;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.MWebView;

public class WebActivity extends BaseActivity implements MWebView.WebViewCallback{

    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    @Bind(R.id.ll_root)
    LinearLayout mLinearRoot;

    @Bind(R.id.nightView)
    View mNightView;

    private String mUrl;
    protected MWebView mWebView;

    /**
     * 启动intent
     * @param activity 来源页面
     * @param url 必填
     */
    public static void start(Activity activity, String url){
        // A null or empty URL launches nothing; overridePendingTransition(0,0) switches off the
        // opening animation.
        if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            activity.overridePendingTransition(0,0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void applyTheme() {
        // Cleared before the base theme is applied, so that theme runs in day mode; night mode is
        // shown instead through the mNightView overlay in initViews.
        isNightMode = false;
        super.applyTheme();
    }

    @Override
    protected void initViews() {
        mNightView.setVisibility(SettingsStore.getInstance().useNightTheme() ? View.VISIBLE : View.GONE);
        mWebView = new MWebView(this);
        mWebView.setBackgroundColor(isNightMode ? ResourceUtils.getColor2(R.color.night_background) : ResourceUtils.getColor2(R.color.light_background));
        // Height 0 with weight 1 lets the web view take whatever space the other children of
        // mLinearRoot leave.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        mWebView.setLayoutParams(layoutParams);
        mLinearRoot.addView(mWebView);
        mUrl = getIntent().getStringExtra("url");
        mWebView.setOnFinishFinish(this);
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
    }

    @Override
    protected void initListeners() {
        // Relies on initViews having run first, since that is where mWebView is created and mUrl
        // is read.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onReceivedTitle(String title) {
        
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Progress can still be reported after the activity is destroyed; the guard keeps it from
        // touching views then.
        if(!isDestroyed()) {
            mProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public void setTransparentStatusBar() {

    }

    @Override
    public void getStatusBarMode() {
        if(!isDestroyed()) {
            // INVISIBLE rather than GONE keeps the bar's space, so the page below does not shift
            // when it is hidden.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initViews never ran.
        if(mWebView != null)
            mWebView.release();
    }

}
