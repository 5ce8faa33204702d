/*
 * Shows the debris entries of one memento in a refreshable list and turns taps, long presses and
 * toolbar clicks into presenter calls. The memento arrives through the fragment arguments, and
 * initView builds a DebrisPresenter from it. Later actions go through that presenter and the
 * shared adapter. Small listener objects, such as DayFragmentSelectListener, call back into
 * package-private methods here. Every path here that turns selection mode on or off also shows or
 * hides the select bar. EventBus events can trigger a reload.
 */
package com.zennonex.memento.view.main.memento.days;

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
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;
import com.zennonex.memento.view.home.category.CategoryDialog;
import com.zennonex.memento.view.main.calendar.day.CalendarDayActivity;
import com.zennonex.memento.view.main.memento.story.SortDialog;
import com.zennonex.memento.view.write.day.WriteDayActivity;
import com.zennonex.memento.widget.FontTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DayFragment extends BaseSmartRecyclerFragment<DayContract.Presenter, Debris>
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemLongClickListener, DayContract.DayView {


    @Bind(R.id.tv_title)
    FontTextView mTextTitle;
    @Bind(R.id.iv_calendar)
    ImageView mImageCalendar;
    @Bind(R.id.ll_tool_bar)
    LinearLayout mLinearTool;
    @Bind(R.id.ll_select_bar)
    LinearLayout mLinearSelect;
    /**
     * The dialogs and the popup menu are built on first use and then kept, so later shows reuse
     * the same instance and its listener.
     */
    private SelectDialog selectDialog;
    private CategoryDialog categoryDialog;
    private DayPopupMenu longPressMenu;
    private SortDialog sortDialog;

    /**
     * The memento goes under the key "memento", and initView reads the same key, so the two must
     * change together.
     */
    public static DayFragment newInstance(Memento memento) {
        DayFragment fragment = new DayFragment();

        Bundle args = new Bundle();
        args.putSerializable("memento", memento);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_day;
    }

    @Override
    protected void initView() {
        super.initView();

        // Without arguments, no presenter is created and nothing registers on EventBus. This is
        // why the event handler checks presenter for null.
        if (getArguments() != null) {
            EventBus.getDefault().register(this);
            postApplyPadding();

            Memento memento = (Memento) getArguments().getSerializable("memento");
            // The title below reads the presenter field, so it must be set by the time this
            // constructor returns.
            new DebrisPresenter(this, memento);

            adapter.setOnItemLongClickListener(this);

            mTextTitle.setText(presenter.getMemento().getName());
        }
    }

    /**
     * The empty body means no status-bar padding is applied from here.
     */
    protected void applyStatusBarPadding() {
    }

    private void showCategoryDialog() {
        if (categoryDialog == null) {
            categoryDialog = new CategoryDialog(context);
            categoryDialog.setCountType(3);
            categoryDialog.setOnSelectListener(MementoMoveListener.create(this));
        }
        // Refreshed on every show because the dialog outlives a single move.
        categoryDialog.setCurrentMemento(presenter.getMemento());
        categoryDialog.show();

    }

    /**
     * Nothing moves until the user confirms; the listener built with toMemento carries out the
     * move.
     */
    void moveDayToMemento(Memento memento, Memento toMemento) {
        new ConfirmDialog(context)
                .setTitleText(R.string.move_memento_tip)
                .setMessage(R.string.move_day_to_memento_message)
                .setOnSureClickListener(MementoDeleteConfirmListener.create(this, toMemento))
                .show();
    }

    void doMoveDebris(Memento toMemento, View view) {
        // Moves whatever is selected in the adapter when this runs, not what was selected when the
        // dialog opened.
        presenter.moveDebrisToMemento(toMemento, adapter.getSelectedItems());
    }

    /**
     * position is the adapter position of the long-pressed entry. isOverheaded picks the first
     * item's label, which switches between pinning and unpinning.
     */
    private void showSelectDialog(int position, boolean isOverheaded) {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(context);

            String[] items = new String[] {"置顶", "多选", "移到垃圾箱"};
            selectDialog.setItems(items);

            selectDialog.setOnItemClickListener(DayFragmentSelectListener.create(this));
        }

        if (isOverheaded) {
            selectDialog.updateItem(0, "取消置顶");
        } else {
            selectDialog.updateItem(0, "置顶");
        }

        // The dialog's selected index carries the list position over to onSelectItem and
        // restoreDebris, which read it back.
        selectDialog.setSelectedIndex(position);
        selectDialog.show();
    }

    /**
     * position here is the dialog item index (0 pin, 1 multi-select, 2 delete), not a list
     * position. The entry comes from the index stored when the dialog opened, and a null entry
     * ends the call with no action.
     */
    void onSelectItem(int position) {
        Debris debris = adapter.getItem(selectDialog.getSelectedIndex());
        if (debris != null) {
            switch (position) {
                case 0:
                    presenter.pinDebris(debris);
                    break;

                case 1:
                    // If selection mode is already on, choosing this again changes nothing.
                    if (!adapter.isSelectionMode()) {
                        adapter.setSelectionMode(true);
                        mLinearSelect.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    new ConfirmDialog(context)
                            .setTitleText(R.string.delete_debris_title_tip)
                            .setMessage(R.string.delete_debris_message_tip)
                            .setOnSureClickListener(DebrisDeleteConfirmListener.create(this, debris))
                            .show();
                    break;
            }
        }
    }

    /**
     * Removes the row at the stored dialog index and then passes debris to the presenter for
     * deletion; the view argument is unused.
     */
    void restoreDebris(Debris debris, View view) {
        adapter.removeItem(selectDialog.getSelectedIndex());
        presenter.deleteDebris(debris);
    }

    private void showLongClickMenu(View view) {
        if (longPressMenu == null) {
            longPressMenu = new DayPopupMenu(context, DayClickListener.create(this));
        }

        // The third menu label follows the same setting that onItemLongClick checks, and
        // onMenuItemClick flips it.
        if (SettingsStore.getInstance().isDataLoadClearEnabled()) {
            longPressMenu.setLongClickLabel("屏蔽长按");
        } else {
            longPressMenu.setLongClickLabel("开启长按");
        }

        longPressMenu.showAsDropDown(view);
    }

    /**
     * Every choice ends by dismissing the menu, including ids that match no case below.
     */
    final void onMenuItemClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sort:
                showSortDialog();
                break;

            case R.id.tv_calendar:
                CalendarDayActivity.start(getActivity(), presenter.getMemento(), mImageCalendar);
                break;

            case R.id.tv_long_click:
                // onItemLongClick reads the store on each press, so the flipped value takes effect
                // at the next long press.
                SettingsStore.getInstance().setDataLoadClearEnabled(
                        !SettingsStore.getInstance().isDataLoadClearEnabled());
                break;
        }

        longPressMenu.dismiss();
    }

    private void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = new SortDialog(context);
            // The listener reads presenter when it fires, so it is set only once yet stays valid
            // across shows.
            sortDialog.setListener(new SortDialog.SortListener() {
                @Override
                public void onConfirm(String sortField, String sortOrder) {
                    presenter.setSortField(sortField);
                    presenter.setSortOrder(sortOrder);
                    // Both sort values are set before loadData so the reload uses the new pair;
                    // cancel leaves them unchanged.
                    presenter.loadData();
                }

                @Override
                public void onCancel() {
                }
            });
        }

        // Filled from the presenter on each show, so a cancelled change does not show up the next
        // time.
        sortDialog.setSortOrder(presenter.getSortOrder());
        sortDialog.setSortField(presenter.getSortField());

        sortDialog.show();
    }

    @Override
    @OnClick({R.id.iv_add, R.id.tv_cancel,
                R.id.iv_calendar, R.id.iv_move_all, R.id.iv_delete_all, R.id.iv_select_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                WriteDayActivity.startForResultFromFragment(this, presenter.getMemento());
                break;

            case R.id.tv_cancel:
                adapter.setSelectionMode(false);
                mLinearSelect.setVisibility(View.GONE);
                break;

            case R.id.iv_calendar:
                // The calendar icon opens the popup menu; the calendar screen is one of the menu's
                // items.
                showLongClickMenu(v);
                break;

            case R.id.iv_move_all:
                // Moving and deleting need at least one selected entry; with none, the tap does
                // nothing.
                if (adapter.hasSelectedItems()) {
                    showCategoryDialog();
                }
                break;

            case R.id.iv_delete_all:
                if (adapter.hasSelectedItems()) {
                    new ConfirmDialog(context)
                            .setTitleText("确定删除选中的日子吗？")
                            .setMessage("删除后可在垃圾箱恢复此操作。")
                            .setOnSureClickListener(DayConfirmListener.create(this))
                            .show();
                }
                break;

            case R.id.iv_select_all:
                // Works as a toggle: if every entry is already selected it clears the selection,
                // otherwise it selects all.
                if (adapter.isAllSelected()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                break;
        }
    }

    /**
     * Hands the current selection to the presenter; the view argument is ignored.
     */
    void reloadDebris(View v) {
        presenter.setSelectedDebris(adapter.getSelectedItems());
    }

    @Override
    protected void onModelClick(View v, Debris debris, int position) {
        // In selection mode a tap toggles the entry instead of opening its detail page.
        if (adapter.isSelectionMode()) {
            adapter.toggleSelection(position, debris);
        } else {
            PageDayDetailActivity.startWithMemento(getActivity(), debris, presenter.getMemento());
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        // A long press does nothing while the stored setting is off.
        if (SettingsStore.getInstance().isDataLoadClearEnabled()) {
            Debris debris = adapter.getItem(position);
            if (debris != null) {
                // An overhead value of 1 counts as pinned, and any other value as not pinned.
                showSelectDialog(position, debris.getOverhead() == 1);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Event codes 4 and 100 both reload the list; any other code is ignored.
        if (!isActivityGone() && presenter != null) {
            switch (event.getEvent()) {
                case 4:
                case 100:
                    presenter.loadData();
                    break;
            }
        }
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.debris_header;
    }

    /**
     * Exit and reset behave the same way here, and both are skipped once the activity is gone.
     */
    @Override
    public void onSelectModeExit() {
        if (!isActivityGone()) {
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectModeReset() {
        if (!isActivityGone()) {
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false before the adapter exists instead of failing.
     */
    public boolean isSelectMode() {
        return adapter != null && adapter.isSelectionMode();
    }

    public void exitSelectMode() {
        if (adapter != null) {
            adapter.setSelectionMode(false);
            mLinearSelect.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseRecyclerAdapter<Debris> createAdapter() {
        return new DayAdapter(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown; registration happened only when arguments were
        // present.
        EventBus.getDefault().unregister(this);
    }


}
