/*
 * RecyclerView that calls an OnScrollIdleListener each time scrolling comes to rest and can report
 * the position of the first visible item. Only the constructor that takes attributes installs the
 * scroll hook; that is the constructor used when the view is inflated from XML.
 */
package com.zennonex.memento.widget.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ImageRecyclerView extends RecyclerView {
    private OnScrollIdleListener listener;

    public ImageRecyclerView(Context context) {
        super(context);
    }

    public ImageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled; dragging and settling pass through without a
                // callback.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (listener != null) {
                            listener.onScrollIdle();
                        }
                        break;
                }
            }
        });
    }

    void setListener(OnScrollIdleListener listener){
        this.listener = listener;
    }

    interface OnScrollIdleListener {
        void onScrollIdle();
    }

    int getFirstImageIndex() {
        // The layout manager must be a LinearLayoutManager or a subclass, or the cast throws; the
        // call returns RecyclerView.NO_POSITION when no item is visible.
        return ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
    }
}
