/*
 * Adapts a list of items to a RecyclerView, adding a header row before them and a footer row after
 * them as the fixed headerFooterMode says. getItemCount, getItemViewType, toDataIndex and
 * toAdapterPosition together set the row layout. createHolder and bindHolder send header, footer
 * and item rows their own way, and leave item layouts and binding to subclasses through
 * getItemLayoutId and bindItem. Item rows share one click wrapper and one long-click wrapper,
 * which find their holder through a view tag and forward to listeners that can be set at any time.
 * Selection is kept two ways: a single selectedPosition, and a selectedItems map keyed by adapter
 * position for selection mode.
 */
package com.zennonex.memento.base.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zennonex.memento.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base adapter over a list of T that can add a header at adapter position 0 and a footer after the
 * last item, depending on headerFooterMode. Adapter positions and data indexes differ by one
 * whenever a header is present; toDataIndex and toAdapterPosition convert between them.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a BaseViewHolder, so the cast holds; bindHolder
        // then handles header, footer and item rows separately.
        this.bindHolder((BaseViewHolder) holder, position);
    }
    /**
     * Single-selection adapter position, kept apart from selectedItems; NO_POSITION (-1) means
     * nothing is selected.
     */
    protected int selectedPosition = RecyclerView.NO_POSITION;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
    /**
     * Negative view types keep header and footer apart from item types, which are 0 unless a
     * subclass overrides getItemViewType.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    // Header/footer layout modes; 0 means neither a header nor a footer.
    private static final int HEADER_ONLY_MODE = 1;
    private static final int FOOTER_ONLY_MODE = 2;
    private static final int HEADER_FOOTER_MODE = 3;

    protected Context context;

    protected final RequestManager requestManager;
    protected LayoutInflater inflater;

    /**
     * One of the STATE values; bindHolder reads it each time the footer row is bound.
     */
    protected int footerState;

    protected boolean selectionMode;
    /**
     * Multi-selection map from adapter position to the item selected there, filled by
     * toggleSelection and selectAll.
     */
    protected Map<Integer, T> selectedItems;

    /**
     * Leaving selection mode drops every selected entry; the full rebind lets each row redraw its
     * selection state.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean isAllSelected() {
        // Compares counts only.
        return selectedItems != null && selectedItems.size() == items.size();
    }
    /**
     * Returns null, not an empty list, when nothing is selected; the order follows the HashMap's
     * key iteration, which need not be position order.
     */
    public List<T> getSelectedItems() {
        List<T> result = null;
        if (selectedItems != null && selectedItems.size() != 0) {
            result = new ArrayList<>();
            Set<Integer> posArr = this.selectedItems.keySet();
            for (Integer position : posArr) {
                result.add(this.selectedItems.get(position));
            }
        }
        return result;
    }

    public boolean hasSelectedItems() {
        return this.selectedItems != null && this.selectedItems.size() > 0;
    }

    /**
     * Adds the item under position if absent, else removes it, so two calls with the same position
     * undo each other; only that row is redrawn.
     */
    public void toggleSelection(int position, T item) {
        if (this.selectedItems == null)
            this.selectedItems = new HashMap<>();
        if (this.selectedItems.containsKey(position)) {
            this.selectedItems.remove(position);
        } else {
            this.selectedItems.put(position, item);
        }
        this.notifyItemChanged(position);
    }

    public boolean isSelected(int position) {
        if (this.selectedItems == null)
            this.selectedItems = new HashMap<>();
        return this.selectedItems.containsKey(position);
    }

    public void selectAll() {
        if (this.selectedItems == null)
            this.selectedItems = new HashMap<>();
        // Keys are adapter positions, as toggleSelection and isSelected use: with a header, items[0]
        // is stored under 1.
        for (int i = 0; i < this.items.size(); i++)
            this.selectedItems.put(this.toAdapterPosition(i), this.items.get(i));
        this.notifyDataSetChanged();
    }

    /**
     * When the map is missing it is only created and no rebind happens; otherwise it is emptied
     * and every row rebinds.
     */
    public void clearSelection() {
        if (this.selectedItems == null)
            this.selectedItems = new HashMap<>();
        else {
            this.selectedItems.clear();
            this.notifyDataSetChanged();
        }
    }
    private OnItemClickListener itemClickListener;

    private ClickWrapper itemClickWrapper;
    private OnItemLongClickListener itemLongClickListener;

    private LongClickWrapper itemLongClickWrapper;

    /**
     * Creates the one click wrapper and one long-click wrapper shared by every item holder; they
     * read the listener fields when an event arrives, so listeners set after holders exist still
     * take effect.
     */
    private void initListeners() {
        itemClickWrapper = new ClickWrapper() {
            @Override
            public void onClick(View v, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, id);
                }
            }
        };
        // The long click is reported as consumed only when a listener is set; with none it returns
        // false and the long press is left unhandled.
        itemLongClickWrapper = new LongClickWrapper() {
            @Override
            public boolean handleLongClick(View v, int position, long id) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, position, id);
                    return true;
                }
                return false;
            }
        };
    }


    /**
     * changeSelectedPosition redraws the old and new rows when they differ; the lines after it
     * then store the position and redraw the new row again, so even an unchanged position is
     * redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.changeSelectedPosition(selectedPosition);
        this.selectedPosition = selectedPosition;
        this.notifyItemIfValid(selectedPosition);
    }

    private void changeSelectedPosition(int position) {
        if (position != this.selectedPosition) {
            this.notifyItemIfValid(this.selectedPosition);
            this.selectedPosition = position;
            this.notifyItemIfValid(this.selectedPosition);
        }
    }

    /**
     * Header rows wrap the view given to setHeaderView, so it must be set before the first header
     * row is created; footer rows inflate footer_view. Only item rows get click listeners, through
     * createItemHolder.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(headerView, context, inflater);
            case TYPE_FOOTER:
                return new FooterViewHolder(inflater.inflate(R.layout.footer_view,parent,false),context,inflater);
            default:
                return this.createItemHolder(parent, viewType);
        }
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                return;
            case TYPE_FOOTER:
                // The holder is reused across binds and HIDE sets it GONE, so it is made visible
                // first; a footerState not listed below leaves the text and progress bar as last
                // bound.
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                switch (footerState) {
                    case BaseRecyclerAdapter.STATE.LOADING_COMPLETE:
                        footerViewHolder.footerText.setText(this.context.getResources().getString(R.string.state_not_more));
                        footerViewHolder.progressBar.setVisibility(View.GONE);
                        break;
                    case BaseRecyclerAdapter.STATE.LOADING:
                        footerViewHolder.footerText.setText(this.context.getResources().getString(R.string.state_loading));
                        footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                        break;
                    case BaseRecyclerAdapter.STATE.LOADING_ERROR:
                        footerViewHolder.footerText.setText(this.context.getResources().getString(R.string.state_load_error));
                        footerViewHolder.progressBar.setVisibility(View.GONE);
                        break;
                    case BaseRecyclerAdapter.STATE.HIDE:
                        footerViewHolder.itemView.setVisibility(View.GONE);
                        break;
                    case BaseRecyclerAdapter.STATE.REFRESHING:
                        footerViewHolder.footerText.setText(this.context.getResources().getString(R.string.state_refreshing));
                        footerViewHolder.progressBar.setVisibility(View.GONE);
                        break;
                    case BaseRecyclerAdapter.STATE.NETWORK_ERROR:
                        footerViewHolder.footerText.setText(this.context.getResources().getString(R.string.state_network_error));
                        footerViewHolder.progressBar.setVisibility(View.GONE);
                        break;
                    case BaseRecyclerAdapter.STATE.AUTO_LOADING:
                        footerViewHolder.footerText.setText(this.context.getResources().getString(R.string.state_loading));
                        footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            default:
                // Item rows get the data at the mapped index but the unmapped adapter position,
                // e.g. with a header, adapter position 1 binds items[0] and passes 1.
                this.bindItem(holder, this.getItems().get(this.toDataIndex(position)), position);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.configureSpanSize(recyclerView);
    }

    /**
     * Only a GridLayoutManager already set on the RecyclerView when the adapter attaches gets this
     * lookup, which gives header and footer rows the whole span count and item rows one span each.
     */
    protected void configureSpanSize(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (BaseRecyclerAdapter.this.getItemViewType(position) == TYPE_HEADER || BaseRecyclerAdapter.this.getItemViewType(position) == TYPE_FOOTER)
                        return gridLayoutManager.getSpanCount();
                    return 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        this.applyFullSpan((BaseViewHolder) holder);
    }

    /**
     * For a StaggeredGridLayoutManager, sets full span by comparing the layout position with 0 and
     * with items.size() + 1, as headerFooterMode selects; with 4 items and both header and footer,
     * rows 0 and 5 span the full width. In the header-only and footer-only modes other rows are
     * set back to normal span; in the header-and-footer mode the flag is only ever set, never
     * cleared.
     */
    public void applyFullSpan(BaseViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null &&
                params instanceof StaggeredGridLayoutManager.LayoutParams) {
            final StaggeredGridLayoutManager.LayoutParams localParams = (StaggeredGridLayoutManager.LayoutParams) params;
            if (this.headerFooterMode == HEADER_ONLY_MODE)
                localParams.setFullSpan(holder.getLayoutPosition() == 0);
            else if (this.headerFooterMode == FOOTER_ONLY_MODE)
                localParams.setFullSpan(holder.getLayoutPosition() == this.items.size() + 1);
            else if (this.headerFooterMode == HEADER_FOOTER_MODE) {
                if (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == this.items.size() + 1)
                    localParams.setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header takes position 0 and footer the last position; e.g. mode 3 with 3 items gives 5
        // rows: 0 header, 1 to 3 items, 4 footer. With no items in mode 3, rows 0 and 1 are header
        // and footer.
        if (position == 0 && (this.headerFooterMode == HEADER_ONLY_MODE || this.headerFooterMode == HEADER_FOOTER_MODE))
            return TYPE_HEADER;
        if (position + 1 == this.getItemCount() && (this.headerFooterMode == FOOTER_ONLY_MODE || this.headerFooterMode == HEADER_FOOTER_MODE))
            return TYPE_FOOTER;
        return 0;
    }

    /**
     * Subtracts one when there is a header, so adapter position 1 maps to items[0] and the header
     * row itself maps to -1.
     */
    protected final int toDataIndex(int index) {
        return (this.headerFooterMode == HEADER_ONLY_MODE || this.headerFooterMode == HEADER_FOOTER_MODE) ? index - 1 : index;
    }

    /**
     * Inverts toDataIndex: toDataIndex(0) is -1 with a header and 0 without, so data index 2
     * becomes adapter position 3 with a header and 2 without.
     */
    private int toAdapterPosition(int index) {
        return index - this.toDataIndex(0);
    }

    /**
     * Item count plus one row for each of header and footer present: modes 1 and 2 add 1, mode 3
     * adds 2, mode 0 adds none.
     */
    @Override
    public int getItemCount() {
        if (this.headerFooterMode == FOOTER_ONLY_MODE || this.headerFooterMode == HEADER_ONLY_MODE) {
            return this.items.size() + 1;
        }
        if (this.headerFooterMode == HEADER_FOOTER_MODE) {
            return this.items.size() + 2;
        }
        return this.items.size();
    }

    /**
     * Counts data items only, without header or footer rows, unlike getItemCount.
     */
    public final int getDataSize() {
        return this.items.size();
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Expects the item view to carry its holder under the R.id.ll_footer tag, as createItemHolder
     * sets; the position passed on is the holder's adapter position, header row included, and can
     * be NO_POSITION.
     */
    public static abstract class LongClickWrapper implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag(R.id.ll_footer);
            return this.handleLongClick(v, holder.getAdapterPosition(), holder.getItemId());
        }

        public abstract boolean handleLongClick(View v, int position, long id);
    }
    /**
     * Same tag lookup as LongClickWrapper, passing the holder's item view, the view the listener
     * is attached to.
     */
    public static abstract class ClickWrapper implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag(R.id.ll_footer);
            this.onClick(holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }

        public abstract void onClick(View v, int position, long id);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, long id);
    }

    /**
     * getItemLayoutId receives the row's view type, 0 for every item row unless a subclass
     * overrides getItemViewType. The holder is tagged before the shared listeners are attached so
     * their wrappers can find it, and onHolderCreated runs last with everything wired.
     */
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(this.inflater, this.context, this.inflater.inflate(this.getItemLayoutId(viewType), parent, false));
        if (holder != null) {
            holder.itemView.setTag(R.id.ll_footer, holder);
            holder.itemView.setOnLongClickListener(itemLongClickWrapper);
            holder.itemView.setOnClickListener(itemClickWrapper);
            this.onHolderCreated(holder);
        }
        return holder;
    }

    /**
     * Hook for subclasses, called once per new item holder after its tag and listeners are set;
     * does nothing by default.
     */
    protected void onHolderCreated(BaseViewHolder holder) {

    }


    protected abstract int getItemLayoutId(int viewType);

    /**
     * position is the adapter position, not the index of data in items.
     */
    protected abstract void bindItem(BaseViewHolder holder, T data, int position);
    protected View headerView;

    /**
     * The shorter constructors default to mode 0, no header or footer, and to a Glide request
     * manager for the context.
     */
    public BaseRecyclerAdapter(Context context) {
        this(context, 0);
    }
    public BaseRecyclerAdapter(Context context, RequestManager requestManager) {
        this(context, 0, requestManager);
    }
    public BaseRecyclerAdapter(Context context, int headerFooterMode) {
        this(context, headerFooterMode, Glide.with(context));
    }
    /**
     * Fixed at construction, so the row layout rules never change for a given adapter.
     */
    public final int headerFooterMode;

    /**
     * The footer starts hidden, and the wrappers are created here so they exist before any item
     * holder is built.
     */
    public BaseRecyclerAdapter(Context context, int headerFooterMode, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
        this.inflater = LayoutInflater.from(this.context);
        this.headerFooterMode = headerFooterMode;
        this.footerState = STATE.HIDE;
        this.selectedItems = new HashMap<>();
        this.initListeners();
    }

    /**
     * Only stores the view; nothing is redrawn, so it must be set before the header row is first
     * created.
     */
    public final void setHeaderView(View view) {
        this.headerView = view;
    }

    /**
     * getItems returns this same list, so changes made through it skip the notify calls the
     * methods below make.
     */
    protected List<T> items = new ArrayList<>();

    public final List<T> getItems() {
        return this.items;
    }

    /**
     * Maps the single selectedPosition to data; NO_POSITION, the header row and the footer row all
     * fall outside 0 to size - 1 and give null.
     */
    public final T getSelectedItem() {
        int index = this.toDataIndex(this.selectedPosition);
        return (index >= 0 && index < this.items.size()) ? this.items.get(index) : null;
    }

    public final void addAll(List<T> items) {
        // A null list is ignored; e.g. with a header and 3 items, adding 2 notifies an insert of 2
        // rows at adapter position 4.
        if (items != null) {
            this.items.addAll(items);
            // The new items start at the old list size, moved past the header if there is one.
            this.notifyItemRangeInserted(this.toAdapterPosition(this.items.size() - items.size()), items.size());
        }
    }

    /**
     * Null items are ignored; appending to 3 items notifies position 4 with a header and 3
     * without.
     */
    public final void add(T item) {
        if (item != null) {
            this.items.add(item);
            this.notifyItemInserted(this.toAdapterPosition(this.items.size() - 1));
        }
    }

    /**
     * position is an adapter position and must be an item row; the header row would map to index
     * -1 and make List.set throw.
     */
    public final void replaceItem(int position, T item) {
        if (item != null) {
            this.items.set(this.toDataIndex(position), item);
            this.notifyItemChanged(position);
        }
    }

    /**
     * Skips positions at or past getItemCount; with 5 rows, position 5 is not redrawn.
     */
    public final void notifyItemIfValid(int position) {
        if (this.getItemCount() > position) {
            this.notifyItemChanged(position);
        }
    }

    public final void moveItem(int fromPos, int toPos) {
        // Swapping one step at a time shifts the items in between by one, as a move does, rather
        // than exchanging only the two ends. fromPos and toPos are adapter positions, mapped to
        // data indexes for the swaps past a header.
        if (fromPos < toPos) {
            // e.g. with a header, moving adapter position 1 to 3 swaps indexes 0 and 1, then 1 and
            // 2, turning A, B, C into B, C, A.
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(this.items, this.toDataIndex(i), this.toDataIndex(i + 1));
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(this.items, this.toDataIndex(i), this.toDataIndex(i - 1));
            }
        }
        this.notifyItemMoved(fromPos, toPos);
    }

    /**
     * Does nothing when position is at or past getItemCount; otherwise removes the item at its
     * mapped data index and notifies the adapter position.
     */
    public final void removeItem(int position) {
        if (this.getItemCount() > position) {
            this.items.remove(this.toDataIndex(position));
            this.notifyItemRemoved(position);
        }
    }

    /**
     * Returns null for header, footer or out-of-range positions instead of throwing.
     */
    public final T getItem(int position) {
        int index = this.toDataIndex(position);
        return (index >= 0 && index < this.items.size()) ? this.items.get(index) : null;
    }

    /**
     * clear rebinds everything, then addAll notifies the new range; a null list leaves the adapter
     * empty.
     */
    public final void replaceAll2(List<T> items) {
        this.clear();
        if (items != null) {
            this.addAll(items);
        }
    }

    /**
     * Only the item list is emptied; selectedItems and selectedPosition keep their values.
     */
    public final void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * With refresh false the state is only stored and shows at the footer's next bind. The refresh
     * redraws the last row, which is the footer only in modes 2 and 3.
     */
    public final void setFooterState(int state, boolean refresh) {
        this.footerState = state;
        if (refresh) {
            this.notifyItemIfValid(this.getItemCount() - 1);
        }
    }

    /**
     * Footer states as ints; bindHolder turns each into text and progress-bar visibility, with
     * LOADING and AUTO_LOADING shown alike.
     */
    public static final class STATE {
        public static final int LOADING = 2;
        public static final int LOADING_COMPLETE = 1;
        public static final int LOADING_ERROR = 7;
        public static final int NETWORK_ERROR = 3;
        public static final int REFRESHING = 6;
        public static final int HIDE = 5;
        public static final int AUTO_LOADING = 8;
    }

    /**
     * Can be called at any time; the shared wrapper reads this field on each click.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Holds the footer_view's progress bar and text so bindHolder can set them for each
     * footerState.
     */
    private static class FooterViewHolder extends BaseViewHolder {
        private TextView footerText;
        private ProgressBar progressBar;

        FooterViewHolder(View itemView, Context context, LayoutInflater inflater) {
            super(inflater, context, itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
        }
    }

    /**
     * Wraps the header view as given, with no inflation or lookups.
     */
    private static class HeaderViewHolder extends BaseViewHolder {
        HeaderViewHolder(View itemView, Context context, LayoutInflater inflater) {
            super(inflater, context, itemView);
        }
    }
}
