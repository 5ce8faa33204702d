/*
 * Shows a memento's past files in a three-column grid and turns taps into presenter calls and
 * dialogs. Adding media is limited per user: logged-in users face a VIP check, a daily cap and a
 * pick count from presenter state, while others get a fixed number of picks before a login prompt.
 * Long-press opens a delete-or-move menu, and each choice goes through a confirm dialog and
 * listener helpers that call back into the package-private methods here, which forward to the
 * presenter. EventBus registration in initView is paired with unregistration in onDestroy, and an
 * event with code 3 reloads the data.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.pastfile.page.PagePastFileDetailActivity;
import com.zennonex.memento.view.home.category.CategoryDialog;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.main.calendar.pastfile.CalendarPastFileActivity;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.media.MediaPickerConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class PastFileFragment extends BaseSmartRecyclerFragment<PastFileContract.ContractView, PastFile>
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemLongClickListener,
        PastFileContract.ContractPresenter {

    private CategoryDialog categoryDialog;

    @Bind(R.id.iv_calendar)
    ImageView mImageCalendar;

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.past_file_header;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_past_file;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(context, 3);
    }

    @Override
    protected void initView() {
        super.initView();
        // The 4dp spacing is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new PastFileItemDecoration(DeviceUtils.dp2px(context, 4.0F)));
        // Registration comes before the presenter is created, so onEventMainThread checks for a
        // null presenter before using it.
        EventBus.getDefault().register(this);
        postApplyPadding();

        // The fragment must be created with an arguments bundle holding a Memento under "memento";
        // without arguments getArguments returns null and this line throws.
        new PastFilePresenter(this, (Memento) getArguments().getSerializable("memento"));

        adapter.setOnItemLongClickListener(this);
    }

    @Override
    protected BaseRecyclerAdapter<PastFile> createAdapter() {
        return new PastFileAdapter2(context,getRequestManager());
    }

    @Override
    @OnClick({R.id.iv_add_past_file, R.id.iv_calendar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_calendar:
                CalendarPastFileActivity.start(getActivity(), presenter.getMemento(), mImageCalendar);
                break;
            case R.id.iv_add_past_file:
                if (VipHelper.isLoggedIn()) {
                    // A logged-in user who cannot add more media is offered VIP instead, and the
                    // picker does not open.
                    if (!presenter.canAddMedia()) {
                        new ConfirmDialog(context)
                                .setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.image_count_not_more_tip)
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener(DeleteDialogListener.create(this))
                                .show();
                        break;
                    }

                    // The stored count and time act here as a daily tally with a limit of 100.
                    int currentCount = SettingsStore.getInstance().getAccessPwdFailCount();
                    long time = SettingsStore.getInstance().getAccessPwdFailTime();
                    if (currentCount >= 100) {
                        // On the same day as the stored time, the limit blocks adding. On a later
                        // day the tally is reset to 0, both in storage and locally, so the pick
                        // count below uses the fresh value.
                        if (!DateUtils.isDifferentDay(System.currentTimeMillis(), time)) {
                            new ConfirmDialog(context)
                                    .setTitleText(R.string.add_past_file_tip)
                                    .setMessage(R.string.add_past_file_message_tip)
                                    .setSureText(R.string.sure)
                                    .show();

                            break;
                        } else {
                            SettingsStore.getInstance().setAccessPwdFailCount(0);
                            currentCount = 0;
                        }
                    }
                    int mCurrentCount;
                    // While the presenter is loading, picks are 100 minus the tally, capped at 20:
                    // a tally of 90 gives 10 and a tally of 0 gives 20. Otherwise the presenter's
                    // selected count is used, capped at 9, so 12 gives 9.
                    if (presenter.isLoading()) {
                        mCurrentCount = 100 - currentCount > 20 ? 20 : 100 - currentCount;
                    } else {
                        mCurrentCount = presenter.getSelectedCount() > 9 ? 9 : presenter.getSelectedCount();
                    }
                    ImagePickerActivity.launchWithCount(context, new MediaPickerConfig.ResultCallback() {
                        @Override
                        public void onResult(String[] paths) {
                            addOldThings(paths);
                        }
                    }, mCurrentCount);
                } else {
                    // Users who are not logged in get at most 5 picks in total: with a stored
                    // count of 3 the picker allows 2, and at 5 or more a login prompt replaces the
                    // picker.
                    int currentCount = SettingsStore.getInstance().getPwdFailCount();
                    if (currentCount >= 5) {
                        new ConfirmDialog(context)
                                .setTitleText(R.string.login_tip)
                                .setMessage(R.string.login_message_tip)
                                .setSureText(R.string.go_to_login)
                                .setOnSureClickListener(FragmentConfirmListener.create(this))
                                .show();
                        break;
                    }
                    ImagePickerActivity.launchWithCount(context,
                            ImagePathsCallback.create(this), 5 - currentCount);
                }
                break;
            default:
                break;
        }
    }

    void openLogin(View view) {
        LoginActivity.start(getActivity());
    }

    void openVip(View view) {
        VIPActivity.start(getActivity());
    }

    /**
     * The loading overlay is not dismissed here; in this class only refresh and removeAt dismiss
     * it.
     */
    private void addOldThings(String[] paths) {
        showLoading("正在添加旧物...", false);
        presenter.showPaths(paths);
    }
    void addPastFileImages(final String[] paths) {
        showLoading("正在添加旧物...", false);
        presenter.showPaths(paths);
    }

    @Override
    protected void onModelClick(View itemView, PastFile item, int position) {
        // Items with a negative id are not opened, and the long-press menu skips them too.
        if (item.getId() >= 0L){
            PagePastFileDetailActivity.start(getActivity(), item, position);
        }
    }

    @Override
    public void onItemLongClick(View itemView, final int position, final long id) {
        // getItem may return null for this position, so null is checked before any dialog is
        // shown.
        final PastFile pastFile = this.adapter.getItem(position);
        if (pastFile != null && pastFile.getId() >= 0) {
            SelectDialog selectDialog = new SelectDialog(context);
            selectDialog.setItems(getResources().getStringArray(R.array.delete_or_move));
            selectDialog.setOnItemClickListener(SelectDialogListener.create(this, pastFile, position));
            selectDialog.show();
        }
    }

    void confirmDelete(PastFile pastFile, int position, int which) {
        // Index 0 of the delete_or_move items asks for delete confirmation, and any other index
        // opens the category picker to move the file.
        if (which == 0) {
            new ConfirmDialog(context)
                    .setTitleText(R.string.delete_past_file_title_tip)
                    .setMessage(R.string.delete_past_file_message_tip)
                    .setOnSureClickListener(FileConfirmListener.create(this, pastFile))
                    .show();
        } else {
            showCategoryDialog(position);
        }
    }

    private void showCategoryDialog(final int position) {
        // The dialog is built once; each call sets a listener for the given position and updates
        // the current memento.
        if (categoryDialog == null) {
            categoryDialog = new CategoryDialog(context);
            categoryDialog.setCountType(2);
        }
        categoryDialog.setOnSelectListener(CategoryChangeListener.create(this, position));
        categoryDialog.setCurrentMemento(presenter.getMemento());
        categoryDialog.show();
    }

    void deletePastFile(PastFile pastFile, View view) {
        presenter.showFile(pastFile);
    }

    /**
     * On confirm, MementoConfirmListener is built with fromMemento and the position.
     */
    void showMoveConfirm(int position, Memento memento, Memento fromMemento) {
        new ConfirmDialog(context)
                .setTitleText(R.string.move_memento_tip)
                .setMessage(R.string.move_past_file_to_memento_message)
                .setOnSureClickListener(MementoConfirmListener.create(this, fromMemento, position))
                .show();
    }

    void moveToMemento(Memento newMemento, int position, View view1) {
        // The item is read from the adapter by position when the move runs, so the presenter saves
        // whichever file sits at that position at that time.
        presenter.saveFile(newMemento, this.adapter.getItem(position));
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive after the host activity is gone, or before the presenter exists, are
        // ignored.
        if (isActivityGone() || presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            // Event code 3 reloads the list from the presenter; all other codes are ignored.
            case 3:
                presenter.loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // Only the loading overlay is dismissed here; the list itself is not refreshed in this
        // method.
        if (!isActivityGone() && presenter != null) {
            dismissLoading();
        }
    }


    @Override
    public void removeAt(int position) {

        // As in refresh, the position is not used: the only effect is dismissing the loading
        // overlay while the activity is alive.
        if (!isActivityGone() && presenter != null) {
            dismissLoading();
        }
    }
}
