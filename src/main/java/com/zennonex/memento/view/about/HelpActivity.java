/*
 * Shows the help screen, a vertical list of fixed questions and answers supplied by HelpAdapter,
 * with a back button. HelpActivity$$ViewBinder fills mRecyclerView and routes the back view's
 * click to onClick.
 */
package com.zennonex.memento.view.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.util.ClickThrottle;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener
{
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Plain start without a transition, usable from any Context, and skipped when
     * ClickThrottle.isFastClick() returns true.
     */
    public static void launch(Context context)
    {
        if (!ClickThrottle.isFastClick())
        {
            Intent intent = new Intent(context, HelpActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the same throttle check, but starts with a scene transition that shares view under the
     * name "title".
     */
    public static void launch(Activity activity, View view)
    {
        if (!ClickThrottle.isFastClick())
        {
            Intent intent = new Intent(activity, HelpActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "title");
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        }
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_help;
    }

    @Override
    protected void initViews()
    {

        // The layout manager is required, because a RecyclerView without one lays out no items.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new HelpAdapter(this));
    }

    @Override
    protected void initListeners()
    {

    }

    @OnClick(R.id.iv_back)
    @Override
    public void onClick(View view)
    {
        // Only iv_back is wired to this listener, so no id check is needed.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setTransparentBackground();
    }
}
