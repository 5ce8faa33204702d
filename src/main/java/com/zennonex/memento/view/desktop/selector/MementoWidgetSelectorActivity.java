/*
 * Lets the user choose a memento for a desktop widget given by id, type and size type. For size
 * type 3, a tap saves the binding through the presenter and sends a large update to that widget. A
 * debris widget of any other size hands off to DayWidgetSelectorActivity instead. The overridden
 * finish sends the user back to the home screen on each exit except that handoff.
 */
package com.zennonex.memento.view.desktop.selector;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;
import com.zennonex.memento.view.desktop.StoryWidgetUpdater;
import com.zennonex.memento.view.desktop.selector.day.DayWidgetSelectorActivity;

import java.util.List;

public class MementoWidgetSelectorActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, MementoWidgetContract.View2 {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MementoWidgetAdapter adapter;
    private MementoWidgetPresenter presenter;
    private int widgetId;
    private int widgetType;
    private int widgetSizeType;

    public static Intent createIntent(Context context, int widgetId, int widgetType, int widgetSizeType) {
        Intent intent = new Intent(context, MementoWidgetSelectorActivity.class);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("widgetType", widgetType);
        intent.putExtra("widgetSizeType", widgetSizeType);
        // NEW_TASK allows starting from a non-activity context, and MULTIPLE_TASK together with it
        // allows a separate task for each launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memento_widget_selector;
    }

    @Override
    protected void applyTheme() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        // Missing extras default to 0, which the check below treats as invalid.
        widgetId = getIntent().getIntExtra("widgetId", 0);
        widgetType = getIntent().getIntExtra("widgetType", 0);
        widgetSizeType = getIntent().getIntExtra("widgetSizeType", 0);
        // Finishing here leaves the adapter and presenter null; onItemClick checks the presenter
        // before using it.
        if (widgetType == 0 || widgetSizeType == 0) {
            finish();
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MementoWidgetAdapter(this);
        // Must come before rows are bound, because the adapter picks debris or story counts from
        // this type.
        adapter.changeSelectedPosition(widgetType);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        presenter = new MementoWidgetPresenter(this);
        presenter.loadMementos();
    }

    @Override
    @OnClick({R.id.ll_root})
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void initListeners() {
        setNavigationBarColor(0xdd000000);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Guards against taps after an early finish, and against positions with no item.
        if (presenter == null) return;
        final Memento item = adapter.getItem(position);
        if (item == null) return;
        // widget type 1 is the story widget, 3 the debris widget
        switch (widgetType) {
            case 3:
                selectDebris(item);
                break;
            case 1:
                selectStory(item);
                break;
        }
    }

    @Override
    public void attachPresenter(MementoWidgetContract.Presenter presenter) {
    }

    @Override
    public void showMementos(List<Memento> mementos) {
        // Results come back asynchronously and may arrive after the activity is gone.
        if (isDestroyed()) {
            return;
        }
        adapter.replaceAll2(mementos);
    }

    @Override
    public void onDebrisWidgetBound(Memento memento) {
        if (isDestroyed()) {
            return;
        }
        // A saved debris binding refreshes the widget through the day-widget updater and then
        // leaves.
        DayWidgetUpdater.sendLargeUpdate(this, widgetId);
        finish();
    }

    @Override
    public void onStoryWidgetBound(Memento memento) {
        if (isDestroyed()) {
            return;
        }
        StoryWidgetUpdater.sendLargeUpdate(this, widgetId);
        finish();
    }

    private void selectStory(Memento memento) {
        // Only size type 3 saves a story binding; for other sizes a tap does nothing.
        if (widgetSizeType == 3) {
            presenter.bindStoryWidget(widgetId, widgetType, widgetSizeType, memento);
        }
    }

    private void selectDebris(Memento memento) {
        if (widgetSizeType == 3) {
            presenter.bindDebrisWidget(widgetId, widgetType, widgetSizeType, memento);
        } else {
            DayWidgetSelectorActivity.start(this, memento, widgetId, widgetType, widgetSizeType);
            // Calls super.finish to skip the override, so there is no jump to the home screen and
            // the day selector stays in front.
            super.finish();
        }
    }

    /**
     * Every exit clears the background, turns off the transition and opens the home screen before
     * finishing.
     */
    @Override
    public void finish() {
        setTransparentBackground();
        overridePendingTransition(0, 0);
        // 回到桌面
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the home intent cannot be started, it falls back to a normal back press before
            // finishing.
            super.onBackPressed();
        }
        super.finish();
    }
}
