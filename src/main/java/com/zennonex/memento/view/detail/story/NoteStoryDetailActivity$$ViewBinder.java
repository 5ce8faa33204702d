/*
 * Fills mLineView with the required line view, kept as a plain View, and mLinearDate with ll_date,
 * after the base binder; unbind clears both after the base unbind.
 */
package com.zennonex.memento.view.detail.story;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity$$ViewBinder;

public class NoteStoryDetailActivity$$ViewBinder<T extends NoteStoryDetailActivity> extends StoryDetailActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A missing line or ll_date id in the note layout makes this binding fail with the quoted
    // field name.
    view = finder.findRequiredView(source, R.id.line, "field 'mLineView'");
    target.mLineView = view;
    view = finder.findRequiredView(source, R.id.ll_date, "field 'mLinearDate'");
    target.mLinearDate = finder.castView(view, R.id.ll_date, "field 'mLinearDate'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mLineView = null;
    target.mLinearDate = null;
  }
}
