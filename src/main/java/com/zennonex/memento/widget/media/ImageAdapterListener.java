package com.zennonex.memento.widget.media;

/**
 * Clicks on the cells of the picker's image grid.
 */
interface ImageAdapterListener extends BaseRecyclerAdapter.OnItemClickListener {
}
