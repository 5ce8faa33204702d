/*
 * Binds TileFragment's name label and tile list fields to views looked up by id in the given
 * source, and clears them again on unbind. The quoted field names are the descriptions ButterKnife
 * reports when a required view is missing.
 */
package com.zennonex.memento.view.tile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

public class TileFragment$$ViewBinder<T extends TileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_tile_name, "field 'mTextTileName'");
    target.mTextTileName = finder.castView(view, R.id.tv_tile_name, "field 'mTextTileName'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the fragment from keeping references to views that have been torn
    // down.
    target.mTextTileName = null;
    target.mRecyclerView = null;
  }
}
