/*
 * Adds the newspaper layout's date row to the parent binder's work: bind looks it up after super,
 * and unbind clears it after super.
 */
package com.zennonex.memento.view.detail.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;

public class NewspaperStoryDetailFragment$$ViewBinder<T extends NewspaperStoryDetailFragment> extends StoryDetailFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // If the layout lacks R.id.ll_date this throws, so the field is never left null.
    view = finder.findRequiredView(source, R.id.ll_date, "field 'mLinearDate'");
    target.mLinearDate = finder.castView(view, R.id.ll_date, "field 'mLinearDate'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mLinearDate = null;
  }
}
