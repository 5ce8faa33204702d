/*
 * Lays out items grouped into titled sections, each a header row followed by its items, with
 * sections kept in insertion order by a LinkedHashMap. getItemCount, getSectionIndex and
 * isHeaderPosition walk the sections in that order, adding one header row and the item count per
 * section, to map a flat adapter position to its section. Separate click and long-click wrappers
 * for header and item rows forward to four separate listeners. Subclasses supply holder creation
 * and binding.
 */
package com.zennonex.memento.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.zennonex.memento.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class BaseStickyAdapter<Title, T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    private StickyClickWrapper headerClickWrapper;
    private StickyClickWrapper itemClickWrapper;
    private StickyLongClickWrapper headerLongClickWrapper;
    private StickyLongClickWrapper itemLongClickWrapper;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener onHeaderClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemLongClickListener onHeaderLongClickListener;
    /**
     * The position walks iterate this map, so its order is the row order the calculations assume.
     */
    private LinkedHashMap<Title, List<T>> sections;
    /**
     * getItemCount counts one header row per entry here, so it must hold one title per section for
     * that count to match the walks over sections.
     */
    private List<Title> titles;

    public BaseStickyAdapter(Context context) {
        this.sections = new LinkedHashMap<Title, List<T>>();
        this.titles = new ArrayList<Title>();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.initListeners();
    }

    private void initListeners() {
        // Each wrapper reads its listener field when the event arrives, so listeners may be set
        // later; the long-click ones report the event consumed only when a listener is set.
        this.itemClickWrapper = new StickyClickWrapper() {
            @Override
            public void onClick(View v, int position, long id) {
                if (BaseStickyAdapter.this.onItemClickListener != null) {
                    BaseStickyAdapter.this.onItemClickListener.onItemClick(v, position, id);
                }
            }
        };
        this.itemLongClickWrapper = new StickyLongClickWrapper() {
            @Override
            public boolean handleLongClick(View v, int position, long id) {
                if (BaseStickyAdapter.this.onItemLongClickListener != null) {
                    BaseStickyAdapter.this.onItemLongClickListener.onItemLongClick(v, position, id);
                    return true;
                }
                return false;
            }
        };
        this.headerClickWrapper = new StickyClickWrapper() {
            @Override
            public void onClick(View v, int position, long id) {
                if (BaseStickyAdapter.this.onHeaderClickListener != null) {
                    BaseStickyAdapter.this.onHeaderClickListener.onItemClick(v, position, id);
                }
            }
        };
        this.headerLongClickWrapper = new StickyLongClickWrapper() {
            @Override
            public boolean handleLongClick(View v, int position, long id) {
                if (BaseStickyAdapter.this.onHeaderLongClickListener != null) {
                    BaseStickyAdapter.this.onHeaderLongClickListener.onItemLongClick(v, position, id);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * All items plus one header row per title; e.g. sections of 2 and 3 items with two titles give
     * 7 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        Set<Title> titles = sections.keySet();
        for (Title title : titles) {
            count += sections.get(title).size();
        }
        return count + this.titles.size();
    }

    /**
     * Sums each section's header row and item count to find the section holding the position.
     * Position 0 and positions past the end both give 0.
     */
    public int getSectionIndex(int position) {
        // e.g. sections of 2 and 3 items: position 3 fails 3 < 3 on the first section, then passes
        // 3 < 7 and gives 1; position 2 gives 0.
        if (position > 0) {
            int totalItemCount = 0;
            int index = 0;
            Set<Title> titles = this.sections.keySet();
            for (Title title : titles) {
                totalItemCount += 1 + this.sections.get(title).size();
                if (position < totalItemCount) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * True at 0 and wherever the running total of header and item rows ends a section; with
     * sections of 2 and 3 items that is 3 and 7.
     */
    public boolean isHeaderPosition(int position) {
        if (position == 0) {
            return true;
        }
        int totalItemCount = 0;
        int index = 0;
        Set<Title> titles = this.sections.keySet();
        for (Title title : titles) {
            totalItemCount += 1;
            totalItemCount += this.sections.get(title).size();
            if (position == totalItemCount) {
                return true;
            }
            index++;
        }
        return false;
    }

    /**
     * Expects the clicked view to hold its ViewHolder under the R.id.ll_footer tag and passes on
     * its adapter position, a flat row index across all sections.
     */
    public static abstract class StickyLongClickWrapper implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag(R.id.ll_footer);
            return this.handleLongClick(v, holder.getAdapterPosition(), holder.getItemId());
        }

        public abstract boolean handleLongClick(View v, int position, long id);
    }

    /**
     * Same tag lookup as StickyLongClickWrapper, passing the holder's item view.
     */
    public static abstract class StickyClickWrapper implements View.OnClickListener {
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
}
