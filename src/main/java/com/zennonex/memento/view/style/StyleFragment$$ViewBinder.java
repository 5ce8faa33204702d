/*
 * Connects StyleFragment to its inflated layout using ButterKnife's binding scheme. bind looks up
 * each view id in source and fails with the given field description when a required view is
 * absent. It then casts the view to the field's type and stores it on the target. The eight
 * toolbar icons also get a DebouncingOnClickListener that calls target.onClick. unbind sets the
 * ten view fields back to null.
 */
package com.zennonex.memento.view.style;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class StyleFragment$$ViewBinder<T extends StyleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The two list fields are plain lookups with no listener; their item clicks are wired by
    // StyleFragment.initView through the adapters.
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
    target.mSizeRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.sizeRecyclerView, "field 'mSizeRecyclerView'"), R.id.sizeRecyclerView, "field 'mSizeRecyclerView'");
    // Reused for each icon so that the same view instance receives both the field assignment and
    // its click listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_bold, "field 'mImageBold' and method 'onClick'");
    target.mImageBold = finder.castView(view, R.id.iv_bold, "field 'mImageBold'");
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs on the
    // main thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_italic, "field 'mImageItalic' and method 'onClick'");
    target.mImageItalic = finder.castView(view, R.id.iv_italic, "field 'mImageItalic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_underline, "field 'mImageUnderline' and method 'onClick'");
    target.mImageUnderline = finder.castView(view, R.id.iv_underline, "field 'mImageUnderline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The id is iv_mid_line but the field is mImageStrikeThrough; the description string names the
    // field for the error message, so it must follow a field rename.
    view = (View) finder.findRequiredView(source, R.id.iv_mid_line, "field 'mImageStrikeThrough' and method 'onClick'");
    target.mImageStrikeThrough = finder.castView(view, R.id.iv_mid_line, "field 'mImageStrikeThrough'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_align_left, "field 'mImageLeft' and method 'onClick'");
    target.mImageLeft = finder.castView(view, R.id.iv_align_left, "field 'mImageLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_align_center, "field 'mImageCenter' and method 'onClick'");
    target.mImageCenter = finder.castView(view, R.id.iv_align_center, "field 'mImageCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_align_right, "field 'mImageRight' and method 'onClick'");
    target.mImageRight = finder.castView(view, R.id.iv_align_right, "field 'mImageRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Last of the eight icons; every id listed in StyleFragment's @OnClick is given the same
    // forwarding listener in this method.
    view = (View) finder.findRequiredView(source, R.id.iv_indent, "field 'mImageIndent' and method 'onClick'");
    target.mImageIndent = finder.castView(view, R.id.iv_indent, "field 'mImageIndent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSizeRecyclerView = null;
    target.mImageBold = null;
    target.mImageItalic = null;
    target.mImageUnderline = null;
    target.mImageStrikeThrough = null;
    target.mImageLeft = null;
    target.mImageCenter = null;
    target.mImageRight = null;
    target.mImageIndent = null;
  }
}
