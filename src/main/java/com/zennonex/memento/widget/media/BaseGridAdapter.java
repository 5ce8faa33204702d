/*
 * Renames the creation and binding hooks of BaseRecyclerAdapter for grid subclasses, passing each
 * call straight through with the same arguments, and lets the grid's click listener be set as an
 * ImageAdapterListener.
 */
package com.zennonex.memento.widget.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;

/**
 * Grid adapter of the picker: BaseRecyclerAdapter under the names the image grid uses.
 */
abstract class BaseGridAdapter<T> extends BaseRecyclerAdapter<T> {

    BaseGridAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T data, int position) {
        onBindViewHolder(holder, data, position);
    }

    /**
     * Any ImageAdapterListener is also an OnItemClickListener, so this replaces whatever listener
     * was set before; null makes clicks do nothing.
     */
    void setListener(ImageAdapterListener listener) {
        setOnItemClickListener(listener);
    }
}
