/*
 * Holds the list items behind a RecyclerView and keeps the view in step by sending the matching
 * notify call after each change. Subclasses only create and bind rows; binding also hooks a click
 * handler to each row that reports the row's live position to one optional listener.
 */
package com.zennonex.memento.widget.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the picker's folder list and, through BaseGridAdapter, of its image grid: keeps
 * the items, and tells the listener which row was clicked.
 */
abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater inflater;
    protected final RequestManager requestManager;
    /**
     * The only store of rows; getItemCount and binding read it, and every change to it is followed
     * by a notify call.
     */
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    BaseRecyclerAdapter(Context context, RequestManager requestManager) {
        this.inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T data, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        onBindDefaultViewHolder(holder, items.get(position), position);
        // A new handler is set on every bind, replacing the one from the holder's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not at bind time, so rows moved since binding report where
                // they are now; NO_POSITION, given during removal or before layout, is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    // Unless a subclass overrides getItemId, the id passed is RecyclerView.NO_ID.
                    onItemClickListener.onItemClick(adapterPosition, getItemId(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    T getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    void addItems(List<T> newItems) {
        int start = items.size();
        // With 3 items and 2 new ones, start is 3 and rows 3 to 4 are announced; newItems must not
        // be null.
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Replaces the items; null leaves the list empty.
     */
    void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    interface OnItemClickListener {
        void onItemClick(int position, long id);
    }
}
