/*
 * Lets rows be reordered by a long-press drag through ItemTouchHelper and reports each move step,
 * and the start and end of a drag, to a DragListener. The callback moves no data itself, so the
 * listener has to update its list and notify the adapter in onItemMove.
 */
package com.zennonex.memento.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragCallback extends ItemTouchHelper.Callback {
    private DragListener dragListener;

    public ItemDragCallback(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Start and end swipe flags are declared, yet touch swiping stays off because
        // isItemViewSwipeEnabled returns false.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    /**
     * Returning true tells ItemTouchHelper the move happened; with no listener it returns false
     * and no move is reported.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (this.dragListener == null)
            return false;
        this.dragListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Any non-idle state counts as a drag start; on return to idle the holder passed is null, and
     * the end is reported from clearView instead.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (this.dragListener != null && viewHolder != null) {
                this.dragListener.onDragStart(viewHolder, actionState);
            }
        }
    }

    /**
     * Called once the user lets go and the row's interaction ends, after which onDragEnd is fired.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (this.dragListener != null) {
            this.dragListener.onDragEnd(viewHolder);
        }
    }

    public interface DragListener {
        void onItemMove(int fromPos, int toPos);

        void onDragStart(RecyclerView.ViewHolder holder, int actionState);

        void onDragEnd(RecyclerView.ViewHolder holder);
    }
}
