/*
 * Hosts the draft list. start launches the activity with a Memento extra and a shared-element
 * transition. initViews attaches a StoryDraftFragment and builds a DraftPresenter from that
 * fragment and the Memento. The clear button asks the fragment to confirm clearing all drafts. The
 * activity is registered on EventBus in initViews and unregistered in onDestroy.
 */
package com.zennonex.memento.view.draft;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.ClickThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StoryDraftActivity extends BaseActivity implements View.OnClickListener {
    private StoryDraftFragment fragment;
    private DraftPresenter presenter;

    public static void start(Activity activity, Memento memento, View tvTitle, View ivClean) {
        // When ClickThrottle reports a fast click, nothing is launched.
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, StoryDraftActivity.class);
            intent.putExtra("memento", memento);
            // The pairs give the shared elements the names "title" and "iv_clean"; views in the
            // launched layout must use the same transition names for the animation to pair them.
            ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(tvTitle, "title"), Pair.create(ivClean, "iv_clean")).toBundle());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_draft;
    }

    @Override
    protected void initViews() {
        // Registration comes before the memento check, so an activity finished for a missing
        // memento stays registered until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Memento memento = (Memento) getIntent().getSerializableExtra("memento");
        // Without a memento, neither the fragment nor the presenter is created; both stay null and
        // the click and event handlers skip them.
        if (memento == null) {
            finish();
            return;
        }
        this.fragment = StoryDraftFragment.newInstance();
        switchFragment(R.id.fl_content, this.fragment);
        this.presenter = new DraftPresenter(this.fragment, memento);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    @OnClick({R.id.iv_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // fragment is null when initViews returned early, and in that case the click is
                // ignored.
                if (this.fragment != null) {
                    this.fragment.clearAllDrafts();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (!isDestroyed() && this.presenter != null) {
            event.getEvent();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
