/*
 * Shows the stories of one Memento in a refreshable list and drives every action on them through a
 * presenter built in initView. A tap on a row opens the detail page, or toggles its selection
 * while selection mode is on; an item click listener on StoryListAdapter opens the font picker for
 * a row. A long press opens a menu for pinning, font, multi-select and deletion, but only when the
 * setting allows it. The draft icon opens a popup with sort, calendar, long-press toggle, drafts
 * and export, and the selection bar moves, deletes or selects all chosen stories. Dialogs are
 * created on first use and reused, and EventBus events, registered in initView and released in
 * onDestroy, trigger reloads or UI refreshes.
 */
package com.zennonex.memento.view.main.memento.story;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.draft.StoryDraftActivity;
import com.zennonex.memento.view.export.service.ExportService;
import com.zennonex.memento.view.font.FontDialog;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.home.category.CategoryDialog;
import com.zennonex.memento.view.main.calendar.story.CalendarStoryActivity;
import com.zennonex.memento.view.write.story.WriteStoryActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.ScrollingImageView;
import com.zennonex.memento.widget.swipe.SwipeItemLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StoryFragment extends BaseSmartRecyclerFragment<StoryContract.Presenter, Story> implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener, StoryContract.StoryItemListener {

    @Bind(R.id.ll_tool_bar)
    LinearLayout mLinearTool;
    @Bind(R.id.ll_select_bar)
    LinearLayout mLinearSelect;
    @Bind(R.id.tv_draft_count)
    FontTextView mTextDraftCount;
    @Bind(R.id.tv_title)
    FontTextView mTextTitle;
    @Bind(R.id.iv_calendar)
    ImageView mImageCalendar;
    @Bind(R.id.iv_draft)
    ImageView mImageDraft;

    /**
     * Each dialog is created on first use and reused afterwards, so listeners attached at creation
     * persist across showings.
     */
    private SelectDialog selectDialog;
    private FontDialog fontDialog;
    private SortDialog sortDialog;
    private CategoryDialog categoryDialog;
    private StoryPopupMenu longPressPopup;

    /**
     * The Memento travels as a serializable argument and is read back in initView to build the
     * presenter, so initView expects this argument to be present.
     */
    public static StoryFragment newInstance(Memento memento) {
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("memento", memento);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_story;
    }

    /**
     * Order matters here: the lines below use recyclerView and adapter after the base setup has
     * run, and the adapter is cast to StoryListAdapter, matching what createAdapter returns.
     */
    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        postApplyPadding();
        // Rows update without add, remove or change animations.
        recyclerView.setItemAnimator(null);
        // Requires the argument bundle set in newInstance; with assertions off, a missing bundle
        // fails on the next line instead.
        assert getArguments() != null;
        new StoryPresenter(this, (Memento) getArguments().getSerializable("memento"));
        adapter.setOnItemLongClickListener(this);
        ((StoryListAdapter) adapter).setItemClickListener(new BaseRecyclerAdapter.ClickWrapper() {
            @Override
            public void onClick(View v, int position, long id) {
                // A swiped row is closed before the font dialog opens.
                if (v instanceof SwipeItemLayout) {
                    ((SwipeItemLayout) v).close();
                }
                Story story = adapter.getItem(position);
                if (story != null) {
                    showFontDialog(story.getFont(), position);
                }
            }
        });
        // Reads presenter, so this line must stay below the StoryPresenter construction.
        mTextTitle.setText(presenter.getMemento().getName());
    }

    /**
     * 显示字体对话框
     */
    private void showFontDialog(String currentFont, int position) {
        // The dialog and its listener are built once. The listener looks up the story by the
        // position the dialog reports, not by this method's argument.
        if (fontDialog == null) {
            fontDialog = new FontDialog(context);
            fontDialog.setSelectListener(new FontDialog.FontSelectListener() {
                @Override
                public void onFontSelected(final Font font, int position) {
                    final Story story = adapter.getItem(position);
                    if (story != null) {
                        presenter.setStoryFont(story, font.getFontName());
                    }
                }
            });
        }
        // Marks the story's current font and records the row position before showing.
        fontDialog.selectFont(currentFont);
        fontDialog.setSourceType(position);
        fontDialog.show();
    }

    /**
     * Item 0's label switches between pin and unpin according to isOverhead, because the reused
     * dialog otherwise keeps the label it last had. The row position is stored in the dialog and
     * read back by onStoryMenuItem and deleteStory.
     */
    private void showStoryMenu(int position, boolean isOverhead) {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(context);
            selectDialog.setItems(new String[]{"置顶", "字体", "多选", "移到垃圾箱"});
            selectDialog.setOnItemClickListener(this::onStoryMenuItem);
        }
        if (isOverhead) {
            selectDialog.updateItem(0, "取消置顶");
        } else {
            selectDialog.updateItem(0, "置顶");
        }
        selectDialog.setSelectedIndex(position);
        selectDialog.show();
    }

    /**
     * itemPosition is the menu entry (0 toggles pinning, 1 font, 2 multi-select, 3 delete after
     * confirmation), while the story comes from the row index saved in selectDialog. If that row
     * no longer has an item, nothing happens.
     */
    void onStoryMenuItem(int itemPosition) {
        Story story = adapter.getItem(selectDialog.getSelectedIndex());
        if (story == null) {
            return;
        }

        switch (itemPosition) {
            case 0:
                presenter.toggleOverhead(story);
                break;

            case 1:
                showFontDialog(story.getFont(), selectDialog.getSelectedIndex());
                break;

            // A second request while already selecting leaves the mode and the bar as they are.
            case 2:
                if (!adapter.isSelectionMode()) {
                    adapter.setSelectionMode(true);
                    mLinearSelect.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                new ConfirmDialog(context)
                        .setTitleText(R.string.delete_story_title_tip)
                        .setMessage(R.string.delete_story_message_tip)
                        .setOnSureClickListener(view -> deleteStory(story, view))
                        .show();
                break;
        }
    }

    /**
     * Removes the row locally first, by the index saved in selectDialog, and then tells the
     * presenter, so the list changes without waiting for a reload.
     */
    void deleteStory(Story story, View view) {
        adapter.removeItem(selectDialog.getSelectedIndex());
        presenter.removeStory(story);
    }

    /**
     * On confirm, the chosen values go to the presenter and the list reloads; cancel does nothing.
     * Before each show the dialog is preselected from presenter values, order before field, and
     * both setters throw if given null.
     */
    private void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = new SortDialog(context);
            sortDialog.setListener(new SortDialog.SortListener() {
                @Override
                public void onConfirm(String field, String order) {
                    presenter.setOrderField(field);
                    presenter.setSortField(order);
                    presenter.loadData();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        sortDialog.setSortOrder(presenter.getSearchText());
        sortDialog.setSortField(presenter.getOrderField());
        sortDialog.show();
    }

    /**
     * The label is reset from the long-press setting each time the popup opens, and the popup is
     * anchored below the tapped view.
     */
    private void showLongPressPopup(View clickView) {
        if (longPressPopup == null) {
            longPressPopup = new StoryPopupMenu(
                    context, this::onToolClick);
        }

        if (SettingsStore.getInstance().isSearchLoadClearEnabled()) {
            longPressPopup.setLongClickText("屏蔽长按");
        } else {
            longPressPopup.setLongClickText("开启长按");
        }
        // 设置草稿箱数量
        longPressPopup.setDraftCount(presenter.getPosition());
        // 显示浮窗
        longPressPopup.showAsDropDown(clickView);
    }

    /**
     * Handles the popup entries. Every branch, including an unknown id, ends by dismissing the
     * popup, which has already been created by the time this handler can be reached.
     */
    final void onToolClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort:
                showSortDialog();
                break;

            case R.id.tv_calendar:
                CalendarStoryActivity.start(getActivity(), presenter.getMemento(), mImageCalendar);
                break;

            // Flipping the setting takes effect on the next long press, because onItemLongClick
            // reads it each time.
            case R.id.tv_long_click:
                SettingsStore.getInstance().setSearchLoadClearEnabled(!SettingsStore.getInstance().isSearchLoadClearEnabled());
                break;

            case R.id.tv_draft:
                StoryDraftActivity.start(getActivity(), presenter.getMemento(), mTextTitle, mImageDraft);
                break;

            case R.id.tv_export:
                // The export confirmation is made non-cancelable; confirming calls exportStories,
                // which shows a toast and starts the export.
                new ConfirmDialog(context)
                        .setTitleText(R.string.export_tip)
                        .setMessage(R.string.export_message_tip)
                        .setCancelableFlag(false)
                        .setOnSureClickListener(this::exportStories)
                        .setSureText(R.string.export)
                        .setCancelText(R.string.cancel)
                        .show();
                break;
        }
        longPressPopup.dismiss();
    }

    final void exportStories(View view) {
        ToastUtils.showShort(context, "正在后台导出故事");
        ExportService.startMementoExport(presenter.getMemento());
    }

    /**
     * After the base loading, attaches a ScrollingImageView listener that works on the rows'
     * iv_image views, built with a layout manager from createLayoutManager.
     */
    @Override
    protected void loadData() {
        super.loadData();
        recyclerView.addOnScrollListener(
                new ScrollingImageView.ImageScrollListener(
                        createLayoutManager(),
                        R.id.iv_image,
                        5));
    }

    /**
     * setCountType(1) and the select listener are applied once, at creation, while the current
     * memento is set again on every show.
     */
    private void showCategoryDialog() {
        if (categoryDialog == null) {
            categoryDialog = new CategoryDialog(context);
            categoryDialog.setCountType(1);
            categoryDialog.setOnSelectListener(this::confirmMoveStories);
        }
        categoryDialog.setCurrentMemento(presenter.getMemento());
        categoryDialog.show();
    }

    /**
     * Only targetMemento is carried into the confirmation; after confirming, the selected stories
     * go to presenter.showMemento with that target.
     */
    void confirmMoveStories(Memento memento, Memento targetMemento) {
        new ConfirmDialog(context)
                .setTitleText(R.string.move_memento_tip)
                .setMessage(R.string.move_story_to_memento_message)
                .setOnSureClickListener(view -> moveSelectedStories(targetMemento, view))
                .show();
    }

    void moveSelectedStories(Memento memento, View targetView) {
        presenter.showMemento(memento, adapter.getSelectedItems());
    }

    /**
     * These are the same seven ids the binder wires to onClick, so all of them arrive in this one
     * switch.
     */
    @OnClick({R.id.iv_select_all, R.id.tv_cancel, R.id.iv_add, R.id.iv_move_all, R.id.iv_delete_all, R.id.iv_draft, R.id.iv_calendar})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                WriteStoryActivity.start(getActivity(), presenter.getMemento());
                break;
            // Leaves selection mode and hides the selection bar, the same pair of steps used by
            // loadStories, unsubscribe and cancelSelectMode.
            case R.id.tv_cancel:
                adapter.setSelectionMode(false);
                mLinearSelect.setVisibility(View.GONE);
                break;
            // Move and delete do nothing when no item is selected; otherwise they first ask for a
            // target memento or for confirmation.
            case R.id.iv_move_all:
                if (adapter.hasSelectedItems()) {
                    showCategoryDialog();
                }
                break;
            case R.id.iv_delete_all:
                if (adapter.hasSelectedItems()) {
                    new ConfirmDialog(context)
                            .setTitleText(R.string.delete_story_title_tip)
                            .setMessage(R.string.delete_story_message_tip)
                            .setOnSureClickListener(this::removeSelectedStories)
                            .show();
                }
                break;
            // Acts as a toggle: if every item is selected it clears them all, else it selects all.
            case R.id.iv_select_all:
                if (adapter.isAllSelected()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                break;
            // Opening the popup also hides the draft count badge.
            case R.id.iv_draft:
                mTextDraftCount.setVisibility(View.GONE);
                showLongPressPopup(v);
                break;
            case R.id.iv_calendar:
                CalendarStoryActivity.start(getActivity(), presenter.getMemento(), mImageCalendar);
                break;
        }
    }

    void removeSelectedStories(View targetView) {
        presenter.removeStories(adapter.getSelectedItems());
    }

    /**
     * In selection mode a tap toggles the row's selection instead of opening the detail page.
     */
    @Override
    protected void onModelClick(View view, Story story, int position) {
        if (adapter.isSelectionMode()) {
            adapter.toggleSelection(position, story);
        } else {
            PageStoryDetailActivity.start(getActivity(), story, position);
        }
    }

    /**
     * A long press does nothing unless the setting is on. An overhead value of 1 counts as pinned
     * when the menu is labelled.
     */
    @Override
    public void onItemLongClick(View view, int position, long id) {
        if (SettingsStore.getInstance().isSearchLoadClearEnabled()) {
            Story story = adapter.getItem(position);
            if (story != null) {
                showStoryMenu(position, story.getOverhead() == 1);
            }
        }
    }

    /**
     * Events are ignored once the activity is gone or while the presenter is null, and codes not
     * listed are ignored. Code 33 only refreshes a font dialog that already exists, and code 2
     * both reloads and refreshes stories.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isActivityGone() || presenter == null) {
            return;
        }

        switch (event.getEvent()) {
            case 16: {
                dismissLoading();
                break;
            }
            case 33: {
                if (fontDialog != null) {
                    fontDialog.refreshDownloadState();
                }
                break;
            }
            case 101: {
                presenter.loadData();
                break;
            }
            case 2: {
                presenter.loadData();
                presenter.refreshStories();
                break;
            }
        }
    }

    /**
     * This and unsubscribe both leave selection mode and hide the bar, but only while the activity
     * is still present.
     */
    @Override
    public void loadStories() {
        if (!isActivityGone()) {
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void unsubscribe() {
        if (!isActivityGone()) {
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while HomeActivity.exitToHome is set: it clears the flag, hides the draft badge
     * when position is 0 and shows it otherwise.
     */
    @Override
    public void onItemSelected(int position) {
        if (!isActivityGone() && presenter != null) {
            // 更新进入草稿箱数量
            if (HomeActivity.exitToHome) {
                HomeActivity.exitToHome = false;
                mTextDraftCount.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.story_header;
    }

    /**
     * Returns false rather than failing when the adapter does not exist yet.
     */
    public boolean isSelectMode() {
        return adapter != null && adapter.isSelectionMode();
    }

    /**
     * Does the same as cancel in onClick, but is skipped while the adapter is null.
     */
    public void cancelSelectMode() {
        if (adapter != null) {
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseRecyclerAdapter<Story> createAdapter() {
        return new StoryListAdapter(context, getRequestManager());
    }

    /**
     * Unregisters from EventBus after the base teardown, pairing with the register call in
     * initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
