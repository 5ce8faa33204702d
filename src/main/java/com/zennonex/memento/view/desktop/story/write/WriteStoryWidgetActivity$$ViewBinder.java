/*
 * Wires the write-story activity to its layout: it looks up the editor and title views by id,
 * casts them into the activity's fields, and routes taps on the cancel and save views to the
 * activity's onClick.
 */
package com.zennonex.memento.view.desktop.story.write;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

public class WriteStoryWidgetActivity$$ViewBinder<T extends WriteStoryWidgetActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, so binding fails at once rather
    // than leaving a null field.
    view = finder.findRequiredView(source, R.id.editLayout, "field 'mEditLayout'");
    target.mEditLayout = finder.castView(view, R.id.editLayout, "field 'mEditLayout'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'mEditTitle'");
    target.mEditTitle = finder.castView(view, R.id.et_title, "field 'mEditTitle'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, which limits
    // rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditLayout = null;
    target.mEditTitle = null;
  }
}
