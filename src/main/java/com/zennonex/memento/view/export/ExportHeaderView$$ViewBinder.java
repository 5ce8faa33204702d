/*
 * Looks up each of the header's nine child views by id in the inflated layout and stores it in the
 * matching field of ExportHeaderView. Each lookup is required, so layout_export_header must
 * contain every id or binding fails. No listeners are attached here, since ExportHeaderView and
 * ExportActivity add their own. unbind sets all nine fields back to null.
 */
package com.zennonex.memento.view.export;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

public class ExportHeaderView$$ViewBinder<T extends ExportHeaderView> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from the ExportHeaderView constructor through ButterKnife.bind, after inflation, so every
   * id can be found among the header's children.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The same local view is reused for each lookup; castView converts it to the field's declared
    // type, such as RecyclerView here or FontTextView for the text fields.
    view = finder.findRequiredView(source, R.id.recyclerViewBg, "field 'mRecyclerViewBg'");
    target.mRecyclerViewBg = finder.castView(view, R.id.recyclerViewBg, "field 'mRecyclerViewBg'");
    view = finder.findRequiredView(source, R.id.tv_memento, "field 'mTextMemento'");
    target.mTextMemento = finder.castView(view, R.id.tv_memento, "field 'mTextMemento'");
    view = finder.findRequiredView(source, R.id.tv_sort, "field 'mTextSort'");
    target.mTextSort = finder.castView(view, R.id.tv_sort, "field 'mTextSort'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'mTextStartTime'");
    target.mTextStartTime = finder.castView(view, R.id.tv_start, "field 'mTextStartTime'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'mTextEndTime'");
    target.mTextEndTime = finder.castView(view, R.id.tv_end, "field 'mTextEndTime'");
    view = finder.findRequiredView(source, R.id.iv_clear_memento, "field 'mImageClearMemento'");
    target.mImageClearMemento = finder.castView(view, R.id.iv_clear_memento, "field 'mImageClearMemento'");
    view = finder.findRequiredView(source, R.id.iv_clear_start, "field 'mImageClearStart'");
    target.mImageClearStart = finder.castView(view, R.id.iv_clear_start, "field 'mImageClearStart'");
    view = finder.findRequiredView(source, R.id.iv_clear_end, "field 'mImageClearEnd'");
    target.mImageClearEnd = finder.castView(view, R.id.iv_clear_end, "field 'mImageClearEnd'");
    view = finder.findRequiredView(source, R.id.tv_export_count, "field 'mTextExportCount'");
    target.mTextExportCount = finder.castView(view, R.id.tv_export_count, "field 'mTextExportCount'");
  }

  /**
   * Clears every field that bind set, so the header holds no references to those child views.
   */
  @Override public void unbind(T target) {
    target.mRecyclerViewBg = null;
    target.mTextMemento = null;
    target.mTextSort = null;
    target.mTextStartTime = null;
    target.mTextEndTime = null;
    target.mImageClearMemento = null;
    target.mImageClearStart = null;
    target.mImageClearEnd = null;
    target.mTextExportCount = null;
  }
}
