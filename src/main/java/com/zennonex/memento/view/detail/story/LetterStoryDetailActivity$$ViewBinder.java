/*
 * Binds ll_date to mLinearDate and bookView to mBookView after the base binder's fields, and nulls
 * both after the base unbind runs.
 */
package com.zennonex.memento.view.detail.story;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity$$ViewBinder;
import com.zennonex.memento.widget.book.BookPageView;

public class LetterStoryDetailActivity$$ViewBinder<T extends LetterStoryDetailActivity> extends StoryDetailActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each required lookup fails with its quoted field description if the layout lacks that id, so
    // activity_story_detail_letter must contain both.
    view = finder.findRequiredView(source, R.id.ll_date, "field 'mLinearDate'");
    target.mLinearDate = finder.castView(view, R.id.ll_date, "field 'mLinearDate'");
    view = finder.findRequiredView(source, R.id.bookView, "field 'mBookView'");
    target.mBookView = finder.castView(view, R.id.bookView, "field 'mBookView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mLinearDate = null;
    target.mBookView = null;
  }
}
