/*
 * Wires ExportActivity's views from the inflated layout: the list and export icon are stored in
 * fields, and the export and back icons get debounced click listeners that call the activity's
 * onClick. findRequiredView fails on a missing id, so the layout must contain all three. unbind
 * clears only the two stored fields.
 */
package com.zennonex.memento.view.export;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class ExportActivity$$ViewBinder<T extends ExportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_export, "field 'mImageExport' and method 'onClick'");
    target.mImageExport = finder.castView(view, R.id.iv_export, "field 'mImageExport'");
    // The debouncing listener ignores rapid repeat taps, so a double tap cannot open two export
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back icon is looked up only to attach a listener and has no field, which is why unbind
    // leaves it alone.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mImageExport = null;
  }
}
