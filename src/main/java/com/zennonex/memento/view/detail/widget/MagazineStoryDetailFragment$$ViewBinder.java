/*
 * Binds the divider line and the date row for MagazineStoryDetailFragment after the parent's
 * fields. It nulls both after the parent unbinds, so no detached views stay referenced.
 */
package com.zennonex.memento.view.detail.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;

public class MagazineStoryDetailFragment$$ViewBinder<T extends MagazineStoryDetailFragment> extends StoryDetailFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.line, "field 'mLineView'");
    // No cast is needed because the field is a plain View.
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
