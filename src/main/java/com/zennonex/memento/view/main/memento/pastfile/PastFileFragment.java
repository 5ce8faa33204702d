/*
 * Shows the files of one Memento in a refreshable list and turns user gestures into presenter
 * calls. initView builds a PastFilePresenter from the Memento that newInstance stored in the
 * arguments, so the fragment has to be created through newInstance. Dialogs and popups are built
 * on first use and then reused. Their callbacks come back through small listener classes to
 * package-private methods such as handleMenuAction, trashFile, deleteSelected and
 * onPopupItemClick. The fragment registers on EventBus in initView, unregisters in onDestroy, and
 * reloads its data when an event with code 3 arrives.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.pastfile.page.PagePastFileDetailActivity;
import com.zennonex.memento.view.home.category.CategoryDialog;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.main.calendar.pastfile.CalendarPastFileActivity;
import com.zennonex.memento.view.main.memento.story.SortDialog;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.media.ImagePickerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class PastFileFragment extends BaseSmartRecyclerFragment<PastFileContract.PastFileView, PastFile> implements View.OnClickListener, BaseRecyclerAdapter.OnItemLongClickListener, PastFileContract.PastFilePresenter {
    @Bind(R.id.tv_title)
    FontTextView mTextTitle;
    @Bind(R.id.iv_calendar)
    ImageView mImageCalendar;
    @Bind(R.id.ll_tool_bar)
    LinearLayout mLinearTool;
    @Bind(R.id.ll_select_bar)
    LinearLayout mLinearSelect;

    /**
     * Each of these four stays null until first shown and is then reused while the fragment lives.
     */
    private SelectDialog selectDialog;
    private SortPopupWindow morePopup;
    private CategoryDialog categoryDialog;
    private SortDialog sortDialog;

    /**
     * The Memento travels as a Serializable argument under the key "memento", which initView reads
     * back. Creating the fragment any other way leaves that argument missing.
     */
    public static PastFileFragment newInstance(Memento memento){
        PastFileFragment fragment = new PastFileFragment();
        Bundle args = new Bundle();
        args.putSerializable("memento", memento);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_past_file;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        postApplyPadding();
        // With no item animator, changes such as removeItem apply without animation.
        recyclerView.setItemAnimator(null);
        // assert runs only when assertions are enabled. With assertions off, missing arguments
        // show up as a NullPointerException on the next line instead.
        assert getArguments() != null;
        // the presenter binds itself to this view
        new PastFilePresenter(this, (Memento) getArguments().getSerializable("memento"));
        adapter.setOnItemLongClickListener(this);
        // This relies on presenter having been set while the previous line ran; otherwise it fails
        // on a null presenter.
        mTextTitle.setText(presenter.getMemento().getName());
    }

    @Override
    protected BaseRecyclerAdapter<PastFile> createAdapter() {
        return new PastFileAdapter(context);
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.past_file_header;
    }

    private void showCategoryDialog(){
        if (categoryDialog == null){
            categoryDialog = new CategoryDialog(context);
            categoryDialog.setCountType(2);
            categoryDialog.setOnSelectListener(CategoryChangeListener.create(this));
        }
        // The listener is attached only once, but the current memento is refreshed on every show.
        categoryDialog.setCurrentMemento(presenter.getMemento());
        categoryDialog.show();
    }

    /**
     * Shows a confirmation first. When the user confirms, the listener built with targetMemento
     * performs the move.
     */
    void confirmMoveToMemento(Memento memento, Memento targetMemento){
        new ConfirmDialog(context)
                .setTitleText(R.string.move_memento_tip)
                .setMessage(R.string.move_past_file_to_memento_message)
                .setOnSureClickListener(MementoDeleteClickListener.create(this, targetMemento))
                .show();
    }

    void moveToMemento(Memento targetMemento, View v){
        // Sends every item selected at this moment, together with the target, to the presenter.
        presenter.showMementoFiles(targetMemento, adapter.getSelectedItems());
    }

    /**
     * The index stored with setSelectedIndex is the adapter position of the long-pressed row.
     * handleMenuAction and trashFile read it back later, so the list must not shift between
     * showing the menu and acting on it.
     */
    private void showItemMenu(int position, boolean overhead) {
        if (selectDialog == null){
            selectDialog = new SelectDialog(context);
            selectDialog.setItems(new String[]{"置顶", "多选", "移到垃圾箱"});
            selectDialog.setOnItemClickListener(SelectClickListener.create(this));
        }
        // The label of item 0 follows overhead, so the same entry either sets or clears the flag.
        if (overhead){
            selectDialog.updateItem(0, "取消置顶");
        } else {
            selectDialog.updateItem(0, "置顶");
        }
        selectDialog.setSelectedIndex(position);
        selectDialog.show();
    }

    /**
     * position here is the chosen menu entry, not a list position. Entry 0 passes the file to
     * updatePastFile, entry 1 turns on selection mode if it is off, and entry 2 asks for
     * confirmation before trashing. If getItem returns null, nothing happens.
     */
    void handleMenuAction(int position){
        PastFile pastFile = adapter.getItem(selectDialog.getSelectedIndex());
        if (pastFile != null){
            switch (position){
                case 0:
                    presenter.updatePastFile(pastFile);
                    break;
                case 1:
                    if (!adapter.isSelectionMode()){
                        adapter.setSelectionMode(true);
                        mLinearSelect.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    new ConfirmDialog(context)
                            .setTitleText(R.string.delete_past_file_title_tip)
                            .setMessage(R.string.delete_past_file_message_tip)
                            .setOnSureClickListener(FileDeleteClickListener.create(this, pastFile))
                            .show();
                    break;
            }
        }
    }

    void trashFile(PastFile pastFile, View v){
        // Removes the row at the index saved when the menu opened rather than searching for
        // pastFile, then hands the file to the presenter.
        adapter.removeItem(selectDialog.getSelectedIndex());
        presenter.showPastFile(pastFile);
    }

    private void showMorePopup(View anchor) {
        if (morePopup == null){
            morePopup = new SortPopupWindow(context, PopupItemClickListener.create(this));
        }
        // The label is rewritten from the stored setting on each show, so it reflects toggles made
        // through this popup.
        if (SettingsStore.getInstance().isPrivateFileLoadClearEnabled()){
            morePopup.setLongClickText("屏蔽长按");
        } else {
            morePopup.setLongClickText("开启长按");
        }
        morePopup.showAsDropDown(anchor);
    }

    /**
     * Every branch ends by dismissing the popup. The long-click branch only flips the stored flag
     * that onItemLongClick and showMorePopup read.
     */
    final void onPopupItemClick(View v){
        switch (v.getId()){
            case R.id.tv_sort:
                showSortDialog();
                break;
            case R.id.tv_calendar:
                CalendarPastFileActivity.start(getActivity(), presenter.getMemento(), mImageCalendar);
                break;
            case R.id.tv_long_click:
                SettingsStore.getInstance().setPrivateFileLoadClearEnabled(!SettingsStore.getInstance().isPrivateFileLoadClearEnabled());
                break;
        }
        morePopup.dismiss();
    }

    private void showSortDialog(){
        if (sortDialog == null){
            sortDialog = new SortDialog(context);
            // The listener is attached once. On confirm, the presenter receives the chosen type
            // and sort type and reloads; cancel does nothing.
            sortDialog.setListener(new SortDialog.SortListener() {
                @Override
                public void onConfirm(String type, String sortType) {
                    presenter.setSortTitle(type);
                    presenter.showMessage(sortType);
                    presenter.loadData();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // The dialog's starting values are taken from the presenter each time it is shown.
        sortDialog.setSortOrder(presenter.getCurrentPath());
        sortDialog.setSortField(presenter.getKeyword());
        sortDialog.show();
    }

    @OnClick({R.id.iv_add, R.id.tv_cancel, R.id.iv_calendar, R.id.iv_move_all, R.id.iv_delete_all, R.id.iv_select_all})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                // For a logged-in user, if presenter.isLoading() is false, a VIP dialog chosen by
                // forever-VIP status is shown and the method returns without opening the picker.
                if (VipHelper.isLoggedIn()){
                    if (!presenter.isLoading()){
                        if (VipHelper.isForeverVip(((PastFilePresenter) presenter).user)){
                            new ConfirmDialog(context)
                                    .setTitleText(R.string.renew_vip_forever_tip)
                                    .setMessage(R.string.forever_media_not_more_tip)
                                    .setSureText(R.string.renew_vip_forever)
                                    .setOnSureClickListener(PastFileActionClickListener.create(this))
                                    .show();
                        } else {
                            new ConfirmDialog(context)
                                    .setTitleText(R.string.open_vip_tip)
                                    .setMessage(R.string.image_count_not_more_tip)
                                    .setSureText(R.string.open_vip_text)
                                    .setOnSureClickListener(PastFileDialogClickListener.create(this))
                                    .show();
                        }
                        return;
                    }
                    // daily limit: the stored counter is reset once a new day has started
                    int localCount = SettingsStore.getInstance().getAccessPwdFailCount();
                    long loadTime = SettingsStore.getInstance().getAccessPwdFailTime();
                    // A stored count of 100 or more blocks adding until a new day begins. For
                    // example, a count of 120 with a time from yesterday resets the count to 0 and
                    // continues. The same count with a time from today shows the limit dialog and
                    // returns.
                    if (localCount >= 100){
                        long currentTime = System.currentTimeMillis();
                        if (DateUtils.isDifferentDay(currentTime, loadTime)){
                            SettingsStore.getInstance().setAccessPwdFailCount(0);
                        } else {
                            new ConfirmDialog(context)
                                    .setTitleText(R.string.add_past_file_tip)
                                    .setMessage(R.string.add_past_file_message_tip)
                                    .setSureText(R.string.sure)
                                    .show();
                            return;
                        }
                    }
                    // In selection mode the pick limit is presenter.getCount(). Otherwise it is
                    // getPosition() capped at 9, so a position of 4 allows 4 picks and a position
                    // of 15 allows 9.
                    int maxCount = presenter.isSelectionMode() ? presenter.getCount() : (presenter.getPosition() > 9 ? 9 : presenter.getPosition());
                    ImagePickerActivity.launchWithCount(context, ImagePathsListener.create(this), maxCount);
                } else {
                    // A logged-out user may pick 5 minus the stored count. A count of 2 allows 3
                    // picks, and a count of 5 or more shows the login prompt instead of the
                    // picker.
                    int count = SettingsStore.getInstance().getPwdFailCount();
                    if (count >= 5){
                        new ConfirmDialog(context)
                                .setTitleText(R.string.login_tip)
                                .setMessage(R.string.login_message_tip)
                                .setSureText(R.string.go_to_login)
                                .setOnSureClickListener(PastFileClickListener.create(this))
                                .show();
                    } else {
                        ImagePickerActivity.launchWithCount(context, PastFileImageCallback.create(this), 5 - count);
                    }
                }
                break;
            case R.id.tv_cancel:
                adapter.setSelectionMode(false);
                mLinearSelect.setVisibility(View.GONE);
                break;
            case R.id.iv_calendar:
                showMorePopup(v);
                break;
            case R.id.iv_move_all:
                // Move and delete act only when something is selected; with nothing selected the
                // tap is ignored.
                if (adapter.hasSelectedItems()){
                    showCategoryDialog();
                }
                break;
            case R.id.iv_delete_all:
                if (adapter.hasSelectedItems()){
                    new ConfirmDialog(context)
                            .setTitleText(R.string.delete_past_file_title_tip)
                            .setMessage(R.string.delete_past_file_message_tip)
                            .setOnSureClickListener(FragmentClickListener.create(this))
                            .show();
                }
                break;
            case R.id.iv_select_all:
                // Select-all works as a toggle: when every item is already selected, it clears the
                // selection instead.
                if (adapter.isAllSelected()){
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                break;
        }
    }

    /**
     * The open-VIP and renew-VIP paths both start the same screen.
     */
    final void onOpenVipClick(View v){
        VIPActivity.start(getActivity());
    }

    final void onRenewVipClick(View v){
        VIPActivity.start(getActivity());
    }

    /**
     * Both import paths show a loading message before passing the paths to the presenter. In this
     * class, loadMore and loadPage are the methods that dismiss it.
     */
    void importFiles(String[] filePaths) {
        showLoading("正在添加旧物...", false);
        presenter.showFilePaths(filePaths);
    }

    final void onLoginClick(View v){
        LoginActivity.start(getActivity());
    }

    void importFilesFromPicker(String[] filePaths) {
        showLoading("正在添加旧物...", false);
        presenter.showFilePaths(filePaths);
    }

    void deleteSelected(View v){
        List<PastFile> pastFiles = adapter.getSelectedItems();
        presenter.showPastFiles(pastFiles);
    }

    @Override
    protected void onModelClick(View view, PastFile item, int position) {
        // In selection mode a tap toggles the item. Otherwise only items with a non-negative id
        // open the detail screen, so taps on rows with negative ids are ignored.
        if (adapter.isSelectionMode()){
            adapter.toggleSelection(position, item);
        } else {
            if (item.getId() >= 0){
                PagePastFileDetailActivity.start(getActivity(), item, position);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        // The long-press menu opens only when the stored setting is on and the item exists with a
        // non-negative id.
        if (SettingsStore.getInstance().isPrivateFileLoadClearEnabled()){
            PastFile pastFile = adapter.getItem(position);
            if (pastFile != null && pastFile.getId() >= 0){
                showItemMenu(position, pastFile.getOverhead() == 1);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events are ignored once the activity is gone or before the presenter exists. Only event
        // code 3 triggers a reload.
        if (isActivityGone()) return;
        if (presenter == null) return;
        switch (event.getEvent()) {
            case 3:
                presenter.loadData();
                break;
        }
    }


    @Override
    public void loadMore() {
        // Skipped after the activity is gone, so a late callback does not touch the views.
        if (!isActivityGone() && presenter != null){
            dismissLoading();
        }
    }

    @Override
    public void loadPage(int page) {
        if (!isActivityGone() && presenter != null){
            dismissLoading();
        }
    }

    @Override
    public void onSelectionHandled() {
        // Leaves selection mode and hides the selection bar, but only while the activity is still
        // present. refresh below does the same.
        if (!isActivityGone()){
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        if (!isActivityGone()){
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    public boolean isSelectMode(){
        // Null-checked so callers can ask before the adapter has been created.
        return adapter != null && adapter.isSelectionMode();
    }

    public void cancelSelectMode(){
        // Unlike refresh, this method does not check whether the activity is gone before hiding
        // the bar.
        if (adapter != null){
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in initView.
        EventBus.getDefault().unregister(this);
    }
}
