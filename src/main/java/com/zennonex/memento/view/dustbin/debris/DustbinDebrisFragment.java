/*
 * Shows the user's debris in a list and turns taps and bulk commands into confirmed presenter
 * calls. A tap opens a shared action dialog, and choosing recover or delete opens a confirm
 * dialog. On confirmation the row is removed from the adapter before the presenter updates the
 * database in the background. The fragment listens on the EventBus from initView until onDestroy
 * and reloads through the presenter when event 100 arrives.
 */
package com.zennonex.memento.view.dustbin.debris;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.view.dustbin.DustbinActionDialog;
import com.zennonex.memento.view.dustbin.DustbinOperations;
import com.zennonex.memento.view.main.memento.days.DayAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 碎片箱
 */
public class DustbinDebrisFragment extends BaseSmartRecyclerFragment<DebrisContract.DebrisPresenter, Debris> implements DustbinOperations, DebrisContract.DebrisView {
    /**
     * Created on the first valid tap and reused afterwards; only its stored position changes
     * between taps.
     */
    private DustbinActionDialog actionDialog;

    public static DustbinDebrisFragment newInstance() {
        return new DustbinDebrisFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dustbin_debris;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        // The presenter's constructor passes itself to the view's attachPresenter, so the new
        // instance needs no local reference here.
        new DustbinDebrisPresenter(this);
    }

    @Override
    protected void onModelClick(View view, Debris debris, int position) {
        // Taps on null items or items with a negative id open no action dialog.
        if (debris != null && debris.getId() >= 0) {
            if (actionDialog == null) {
                actionDialog = new DustbinActionDialog(context);
                actionDialog.setListener(new DustbinActionDialog.OnActionListener() {
                    @Override
                    public void onRecover(int position) {
                        showRecoverDialog(position);
                    }

                    @Override
                    public void onDelete(int position) {
                        showClearDialog(position);
                    }
                });
            }
            // The listener is bound only once, so the tapped position is stored on the dialog and
            // handed back to onRecover or onDelete.
            actionDialog.setPosition(position);
            actionDialog.show();
        }
    }

    private void showClearDialog(int position) {
        // The item is looked up again by position and rechecked, because the action dialog carries
        // only the position, not the item.
        Debris model = adapter.getItem(position);
        if (model != null && model.getId() >= 0) {
            new ConfirmDialog(context).setTitleText(R.string.clear_debris_title_tip)
                    .setMessage(R.string.clear_debris_message_tip)
                    .setOnSureClickListener(v -> clearDebris(position, model, v)).show();
        }
    }

    /**
     * The row leaves the adapter before the presenter works on a background thread, so the list
     * changes at once; position and model were captured when the confirm dialog was built.
     */
    final void clearDebris(int position, Debris model, View v) {
        adapter.removeItem(position);
        presenter.clearDebris(model);
    }

    private void showRecoverDialog(int position) {
        Debris model = adapter.getItem(position);
        if (model != null && model.getId() >= 0) {
            new ConfirmDialog(context).setTitleText(R.string.recover_debris_title_tip)
                    .setMessage(R.string.recover_debris_message_tip)
                    .setOnSureClickListener(v -> recoverDebris(position, model, v)).show();
        }
    }

    /**
     * Same order as clearDebris: the local list changes first, then the presenter runs the
     * background update.
     */
    private void recoverDebris(int position, Debris model, View v) {
        adapter.removeItem(position);
        presenter.recoverDebris(model);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events are ignored once the activity is gone or while no presenter is attached; only
        // code 100 triggers a reload, and any other code falls through.
        if (!isActivityGone() && presenter != null) {
            switch (event.getEvent()) {
                case 100:
                    presenter.loadData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void clearAll() {
        // With an empty list no confirm dialog is shown, so no bulk clear reaches the presenter.
        if (adapter.getDataSize() != 0) {
            new ConfirmDialog(context).setTitleText(R.string.clear_all_debris_title_tip)
                    .setMessage(R.string.clear_all_debris_message_tip)
                    .setOnSureClickListener(v -> clearAll(v)).show();
        }
    }

    private void clearAll(View v) {
        // The adapter is emptied right away, while the presenter queries and purges the rows on a
        // background thread.
        presenter.clearAll();
        adapter.clear();
    }

    @Override
    public void recoverAll() {
        // As with clearAll, an empty list shows no confirm dialog and sends nothing to the
        // presenter.
        if (adapter.getDataSize() != 0) {
            new ConfirmDialog(context).setTitleText(R.string.recover_all_debris_title_tip)
                    .setMessage(R.string.recover_all_debris_message_tip)
                    .setOnSureClickListener(v -> recoverAll(v)).show();
        }
    }

    private void recoverAll(View v) {
        presenter.recoverAll();
        adapter.clear();
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.debris_header;
    }

    @Override
    protected BaseRecyclerAdapter<Debris> createAdapter() {
        // Debris rows are rendered by the adapter from the main days screen.
        return new DayAdapter(context);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView, so a destroyed fragment stops receiving
        // events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
