/*
 * Binds the view with id ll_date to mLinearDate after the base binder's own fields, and clears
 * that field after the base unbind runs.
 */
package com.zennonex.memento.view.detail.story;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity$$ViewBinder;

public class DefaultStoryDetailActivity$$ViewBinder<T extends DefaultStoryDetailActivity> extends StoryDetailActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description when the layout has no ll_date
    // view.
    view = finder.findRequiredView(source, R.id.ll_date, "field 'mLinearDate'");
    target.mLinearDate = finder.castView(view, R.id.ll_date, "field 'mLinearDate'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mLinearDate = null;
  }
}
