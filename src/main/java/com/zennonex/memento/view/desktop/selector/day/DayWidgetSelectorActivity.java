/*
 * Lets the user pick one debris to show in the widget named by the launching intent's widgetId,
 * widgetType and widgetSizeType. initViews reads those extras, then the presenter loads the
 * mementos: the first memento fills the title and its debris fills the list. Tapping the title or
 * the memento icon opens MementoPickerDialog to switch memento. Tapping a debris saves it, sends a
 * widget update and closes the screen.
 */
package com.zennonex.memento.view.desktop.selector.day;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;
import com.zennonex.memento.view.main.memento.days.DayAdapter;
import com.zennonex.memento.widget.FontTextView;

import java.util.List;

public class DayWidgetSelectorActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, SelectorContract.SelectorView {


    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_title)
    FontTextView mTextView;

    private DayAdapter adapter;
    private DayWidgetPresenter presenter;
    private MementoPickerDialog dialog;
    private int widgetId;
    private int widgetType;
    private int widgetSizeType;


    /**
     * Unlike start, adds no memento extra; NEW_TASK together with MULTIPLE_TASK lets each launch
     * open its own task.
     */
    public static Intent createIntent(Context context, int widgetId, int widgetType, int widgetSizeType) {
        Intent intent = new Intent(context, DayWidgetSelectorActivity.class);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("widgetType", widgetType);
        intent.putExtra("widgetSizeType", widgetSizeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * Uses widgetId as the request code for startActivityForResult.
     */
    public static void start(Activity activity, Memento memento, int widgetId, int widgetType, int widgetSizeType) {
        Intent intent = new Intent(activity, DayWidgetSelectorActivity.class);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("widgetType", widgetType);
        intent.putExtra("widgetSizeType", widgetSizeType);
        intent.putExtra("memento", memento);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, widgetId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_day_widget_selector;
    }

    @Override
    protected void applyTheme() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        dialog = new MementoPickerDialog(this);
        dialog.setItemClickListener(DayItemClickListener.create(this));
        // A missing extra defaults to 0. A widgetType or widgetSizeType of 0 closes the screen
        // before the presenter is created, so onItemClick guards against a null presenter.
        widgetId = getIntent().getIntExtra("widgetId", 0);
        widgetType = getIntent().getIntExtra("widgetType", 0);
        widgetSizeType = getIntent().getIntExtra("widgetSizeType", 0);
        if (widgetType == 0 || widgetSizeType == 0) {
            finish();
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new DayAdapter(this);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            presenter = new DayWidgetPresenter(this);
            presenter.loadMementos();
        }
    }

    /**
     * Reached through DayItemClickListener when a dialog row is tapped; position indexes the
     * dialog's list, not this activity's debris adapter.
     */
    final void onMementoItemClick(View view, int position, long id) {
        Memento memento = dialog.getMemento(position);
        if (memento != null) {
            mTextView.setText(memento.getName());
            presenter.loadDebris(memento);
            dialog.dismiss();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    @OnClick({R.id.tv_title, R.id.iv_memento})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
            case R.id.iv_memento:
                dialog.show();
                break;
        }
    }


    @Override
    public void showMementos(List<Memento> mementos) {
        // Results arrive asynchronously on the main thread, so the activity may already be
        // destroyed.
        if (isDestroyed()) return;
        dialog.setMementos(mementos);
        // The first memento in the list is preselected; a null or empty list leaves the title and
        // the debris list unchanged.
        if (mementos != null && mementos.size() > 0) {
            mTextView.setText(mementos.get(0).getName());
            presenter.loadDebris(mementos.get(0));
        }
    }

    @Override
    public void showDebris(List<Debris> debrisList) {
        if (isDestroyed()) return;
        adapter.replaceAll2(debrisList);
    }

    /**
     * A tap on a debris row only starts the save; the widget update and finish happen later in
     * setTransparentStatusBar.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        if (presenter == null) return;
        Debris debris = adapter.getItem(position);
        if (debris != null) {
            presenter.saveWidget(widgetId, widgetType, widgetSizeType, debris);
        }
    }

    /**
     * Called once the widget row is stored: sends the update for this widget, then closes the
     * selector.
     */
    @Override
    public void setTransparentStatusBar() {
        if (isDestroyed()) return;
        DayWidgetUpdater.sendUpdateByType(this, widgetId, widgetType, widgetSizeType);
        finish();
    }

    /**
     * Left empty because initViews keeps the presenter it constructs.
     */
    @Override
    public void attachPresenter(SelectorContract.Presenter presenter) {

    }
}
