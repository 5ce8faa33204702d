/*
 * Sets mLinearDate from the required ll_date view after the base binder runs, and resets it to
 * null after the base unbind.
 */
package com.zennonex.memento.view.detail.story;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity$$ViewBinder;

public class NewsPaperStoryDetailActivity$$ViewBinder<T extends NewsPaperStoryDetailActivity> extends StoryDetailActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted field description is used in the failure raised when ll_date is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.ll_date, "field 'mLinearDate'");
    target.mLinearDate = finder.castView(view, R.id.ll_date, "field 'mLinearDate'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mLinearDate = null;
  }
}
