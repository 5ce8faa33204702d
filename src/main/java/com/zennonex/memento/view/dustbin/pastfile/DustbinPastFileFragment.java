/*
 * Fragment that lists the user's past files in the dustbin and turns taps and toolbar actions into
 * confirmation dialogs that call the presenter. Tapping a row opens a shared action dialog, and
 * its recover and delete choices each open a ConfirmDialog. The sure listener of that dialog calls
 * back into this fragment, which passes the file to the presenter. PastFilePresenter is built in
 * initView and passes itself to attachPresenter; later calls go through the inherited presenter
 * field. The fragment registers on the EventBus in initView and unregisters in onDestroy.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.dustbin.DustbinActionDialog;
import com.zennonex.memento.view.dustbin.DustbinOperations;
import com.zennonex.memento.view.main.memento.pastfile.PastFileAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DustbinPastFileFragment
        extends BaseSmartRecyclerFragment<DustbinPastFileContract.View2, PastFile>
        implements DustbinOperations, DustbinPastFileContract.Presenter {
    public static DustbinPastFileFragment newInstance() {
        return new DustbinPastFileFragment();
    }

    /**
     * Built lazily on the first tap and reused for every later tap.
     */
    private DustbinActionDialog actionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dustbin_past_file;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration must come before the presenter starts loading, so that an event posted
        // during that time is not missed.
        EventBus.getDefault().register(this);
        // The instance is not kept here; its constructor hands itself to this view through
        // attachPresenter.
        new PastFilePresenter(this);
    }

    @Override
    protected void onModelClick(final View clickView, PastFile model, int position) {
        // Rows with a negative id open no dialog; confirmDelete and confirmRecover check the same
        // condition again on the item at the given position.
        if (model.getId() >= 0) {
            // The listener uses the position the dialog passes back, not this call's model, so one
            // dialog serves every row.
            if (actionDialog == null) {
                actionDialog = new DustbinActionDialog(context);
                actionDialog.setListener(new DustbinActionDialog.OnActionListener() {
                    @Override
                    public void onRecover(int position) {
                        confirmRecover(position);
                    }

                    @Override
                    public void onDelete(int position) {
                        confirmDelete(position);
                    }
                });
            }
            // Set on each tap so that onRecover and onDelete receive the row that was tapped last.
            actionDialog.setPosition(position);
            actionDialog.show();
        }
    }

    /**
     * The sure listener is RecoverFileListener, which calls recoverFile; that calls
     * presenter.recoverPastFile, which runs DeleteFileSource, so the file is purged.
     */
    private void confirmDelete(int position) {
        //永久删除
        final PastFile data = adapter.getItem(position);
        // A null item or a negative id shows no dialog.
        if (data != null && data.getId() >= 0) {
            new ConfirmDialog(context)
                    .setTitleText(R.string.clear_past_file_title_tip)
                    .setMessage(R.string.clear_past_file_message_tip)
                    .setOnSureClickListener(RecoverFileListener.create(this, data))
                    .show();
        }
    }

    /**
     * Reached from RecoverFileListener; clickView is not used.
     */
    final void recoverFile(PastFile data, View clickView) {
        presenter.recoverPastFile(data);
    }

    /**
     * The sure listener is DeleteFileListener, which calls deleteFile; presenter.deletePastFile
     * then runs RestoreFileSource, so the file gets deleteStatus 3.
     */
    private void confirmRecover(int position) {
        //恢复
        final PastFile data = adapter.getItem(position);
        if (data != null && data.getId() >= 0) {
            new ConfirmDialog(context)
                    .setTitleText(R.string.recover_past_file_title_tip)
                    .setMessage(R.string.recover_past_file_message_tip)
                    .setOnSureClickListener(DeleteFileListener.create(this, data))
                    .show();
        }
    }

    /**
     * Reached from DeleteFileListener; clickView is not used.
     */
    void deleteFile(final PastFile data, View clickView) {
        presenter.deletePastFile(data);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive after the activity is gone, or before a presenter is attached, are
        // dropped.
        if (isActivityGone()) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // Only code 100 reloads the list; the Event(1) that the presenter posts after a change is
        // ignored here.
        switch (event.getEvent()) {
            case 100:
                presenter.loadData();
                break;
        }
    }

    @Override
    public void clearAll() {
        // An empty list shows no confirmation, so there is nothing to clear.
        if (adapter.getDataSize() != 0) {
            new ConfirmDialog(context)
                    .setTitleText(R.string.clear_all_past_file_title_tip)
                    .setMessage(R.string.clear_all_past_file_message_tip)
                    .setOnSureClickListener(ClearAllListener.create(this))
                    .show();
        }
    }

    void clearAllConfirmed(View clickView) {
        presenter.clearAll();
        // The adapter is emptied at once, without waiting for the background purge to finish.
        adapter.clear();
    }

    @Override
    public void recoverAll() {
        // With an empty list no confirmation is shown, as in clearAll.
        if (adapter.getDataSize() != 0) {
            new ConfirmDialog(context)
                    .setTitleText(R.string.recover_all_past_file_title_tip)
                    .setMessage(R.string.recover_all_past_file_message_tip)
                    .setOnSureClickListener(PastFileClearListener.create(this))
                    .show();
        }
    }

    /**
     * Mirrors clearAllConfirmed: it starts the background restore and empties the adapter at once.
     */
    void recoverAllConfirmed(View clickView) {
        presenter.recoverAll();
        adapter.clear();
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.past_file_header;
    }

    @Override
    protected BaseRecyclerAdapter<PastFile> createAdapter() {
        return new PastFileAdapter(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in initView, so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }
}
