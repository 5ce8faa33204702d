/*
 * Bottom list of string options with a title and a cancel button, built on CustomBottomDialog.
 * initContent creates the adapter, binds the RecyclerView and spaces the action area above the
 * navigation bar. Tapping a row passes its position to the optional ItemClickListener and then
 * dismisses. Cancel only dismisses. setItems replaces the whole list and updateItem replaces one
 * row.
 */
package com.zennonex.memento.base.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.widget.FontTextView;

/**
 * 选择对话框
 * <p>
 * 标题+多个子选项 (垂直列表展示)
 */
public class SelectDialog extends CustomBottomDialog implements BaseRecyclerAdapter.OnItemClickListener {

    private FontTextView titleView;
    private FontTextView cancelButton;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private ItemClickListener itemClickListener;
    private int selectedIndex;

    /**
     * CustomBottomDialog's constructor calls initContent, so all views and the adapter are ready
     * when this returns.
     */
    public SelectDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_selelct;
    }

    @Override
    protected void initContent(View view) {
        // Must be created here rather than in a field initializer, since this runs during the
        // superclass constructor and an initializer would run afterwards and replace it.
        adapter = new ItemAdapter(getContext());
        titleView = (FontTextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cancelButton = view.findViewById(R.id.tv_cancel);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The bottom margin adds the navigation bar height to a 12 dp gap. At density 3 with a 126
        // px bar, b = 36 + 126 = 162; with no bar, b = 36. Side margins are 22 dp and the top
        // margin is 12 dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.fl_action).getLayoutParams();
        int l = DeviceUtils.dp2px(getContext(), 22);
        int b = DeviceUtils.getNavigationBarHeight(getContext());
        b = b == 0 ? DeviceUtils.dp2px(getContext(), 12) : DeviceUtils.dp2px(getContext(), 12) + b;
        layoutParams.setMargins(l, DeviceUtils.dp2px(getContext(), 12), l, b);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTitleText(int resId) {
        titleView.setText(ResourceUtils.getString(resId));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Clears the adapter first, so each call replaces the list rather than adding to it; an empty
     * array leaves the list empty.
     */
    public void setItems(String[] items) {
        adapter.clear();
        for (String item : items) {
            adapter.add(item);
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void updateItem(int position, String item) {
        if (adapter != null && adapter.getDataSize() >= position && position >= 0) {
            adapter.replaceItem(position, item);
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        if (itemClickListener == null) {
            dismiss();
        } else {
            itemClickListener.onItemSelected(position);
            dismiss();
        }
    }

    public interface ItemClickListener {
        void onItemSelected(int position);
    }

    /**
     * Puts each string into tv_item, using the same row layout for every view type.
     */
    private static class ItemAdapter extends BaseRecyclerAdapter<String> {

        private ItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_list_dialog_select;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, String item, int position) {
            holder.setText(R.id.tv_item, item);
        }
    }
}
