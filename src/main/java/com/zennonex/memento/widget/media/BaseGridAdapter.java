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
 * Grid adapter of the picker: keeps the items, and tells the listener which cell was clicked.
 */
abstract class BaseGridAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater inflater;
    protected final RequestManager requestManager;
    private final List<T> items = new ArrayList<>();
    private ImageAdapterListener listener;

    BaseGridAdapter(Context context, RequestManager requestManager) {
        this.inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, getItemId(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null for a position outside the items.
     */
    T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    void setListener(ImageAdapterListener listener) {
        this.listener = listener;
    }

    void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    void addItems(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    void refreshItem(int position) {
        notifyItemChanged(position);
    }

    void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
