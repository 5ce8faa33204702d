/*
 * Bottom dialog that lists the user's mementos so one can be picked. initContent builds the
 * adapter and views, sets the margins and creates a CategoryPresenter. show then asks that
 * presenter to load, and the results come back through showMementos, which marks currentMemento as
 * selected. Clicking a different memento reports the old and new ones to the OnSelectListener and
 * closes the dialog. onEnabled and onDisabled switch between night and light colors.
 */
package com.zennonex.memento.view.home.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.widget.FontTextView;

import java.util.List;

public class CategoryDialog extends CustomBottomDialog implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, CategoryContract.CategoryContractView {

    private CategoryAdapter adapter;
    private RecyclerView recyclerView;
    private FontTextView titleView, cancelButton;
    private FrameLayout actionLayout;
    private LinearLayout listLayout;

    public CategoryDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_category;
    }

    @Override
    protected void initContent(final View contentView) {
        adapter = new CategoryAdapter(getContext());
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        titleView = (FontTextView) contentView.findViewById(R.id.tv_title);
        cancelButton = (FontTextView) contentView.findViewById(R.id.tv_cancel);
        listLayout = (LinearLayout) contentView.findViewById(R.id.ll_list);
        actionLayout = (FrameLayout) contentView.findViewById(R.id.fl_action);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        View rootLayout = findViewById(R.id.rl_root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        // Side margins are 22dp. The bottom margin is 22dp when getNavigationBarHeight returns 0,
        // otherwise the bar height plus 22dp; if 22dp converts to 66px, a 126px bar gives 192px.
        int margin = DeviceUtils.dp2px(getContext(), 22.0f);
        int bottomMargin = DeviceUtils.getNavigationBarHeight(getContext());
        if (bottomMargin == 0) {
            bottomMargin = DeviceUtils.dp2px(getContext(), 22.0f);
        } else {
            bottomMargin = bottomMargin + margin;
        }
        params.setMargins(margin, DeviceUtils.dp2px(getContext(), 12.0f), margin, bottomMargin);
        // The presenter is created here, after the views it updates exist; show skips loading
        // while it is still null.
        presenter = new CategoryPresenter(this);
        cancelButton.setOnClickListener(this);
    }

    private CategoryPresenter presenter;

    /**
     * Registered only on the cancel button, so a click here just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * notifyDataSetChanged is needed because setNightMode only stores the flag; rows keep their
     * colors until they are rebound.
     */
    @Override
    protected void onDisabled() {
        adapter.setNightMode(false);
        adapter.notifyDataSetChanged();
        titleView.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        cancelButton.setTextColor(ResourceUtils.getColor2(R.color.light_text_secondary_color));
        cancelButton.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
        listLayout.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
    }

    @Override
    protected void onEnabled() {
        adapter.setNightMode(true);
        adapter.notifyDataSetChanged();
        titleView.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        cancelButton.setTextColor(ResourceUtils.getColor2(R.color.night_text_secondary_color));
        cancelButton.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
        listLayout.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
    }

    /**
     * Passes the count kind to the adapter. It takes effect on the next bind, since no refresh is
     * requested here.
     */
    public void setCountType(int countType) {
        adapter.changeSelectedPosition(countType);
    }

    public interface OnSelectListener {
        void onSelected(Memento oldMementoo, Memento newMemento);
    }

    private OnSelectListener selectListener;
    private Memento currentMemento;

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCurrentMemento(Memento currentMemento) {
        this.currentMemento = currentMemento;
    }

    /**
     * A null item or the already current memento just closes the dialog. Otherwise the listener
     * gets the old and new memento and the dialog closes; with no listener set, the dialog stays
     * open.
     */
    @Override
    public void onItemClick(View view, int position, long itemId) {
        Memento entity = adapter.getItem(position);
        if (entity == null) {
            dismiss();
            return;
        }
        if (entity.equals(currentMemento)) {
            dismiss();
            return;
        }
        if (selectListener != null) {
            selectListener.onSelected(currentMemento, entity);
            dismiss();
        }
    }

    /**
     * Reloads on every show, so the counts reflect the database when the dialog opens.
     */
    @Override
    public void show() {
        super.show();
        if (presenter != null) {
            presenter.loadMementos();
        }
    }

    /**
     * Does nothing if initContent has not built the views yet; a null list clears the rows.
     */
    @Override
    public void showMementos(List<Memento> data) {
        if (recyclerView != null && adapter != null) {
            if (data == null) {
                adapter.clear();
            } else {
                // indexOf returns -1 when currentMemento is null or not in the list, so no row
                // gets the check mark.
                int position = data.indexOf(currentMemento);
                adapter.setSelectedPosition(position);
                adapter.replaceAll2(data);
            }
        }
    }

    /**
     * Left empty because the dialog keeps its own presenter field, assigned in initContent.
     */
    @Override
    public void attachPresenter(CategoryContract.CategoryItem presenter) {

    }
}
