/*
 * Binds line to mLineView as a plain View with no cast, and ll_date to mLinearDate, after the base
 * binder's fields; unbind nulls both after the base unbind.
 */
package com.zennonex.memento.view.detail.story;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity$$ViewBinder;

public class MagazineStoryDetailActivity$$ViewBinder<T extends MagazineStoryDetailActivity> extends StoryDetailActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both lookups are required, so a layout missing line or ll_date fails here.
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
