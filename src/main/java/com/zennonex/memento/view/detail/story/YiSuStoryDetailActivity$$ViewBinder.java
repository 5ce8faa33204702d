/*
 * Binds the YiSu screen's memento image after the parent binder's shared views. On unbind it nulls
 * that field after the parent has cleared its own.
 */
package com.zennonex.memento.view.detail.story;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity$$ViewBinder;

public class YiSuStoryDetailActivity$$ViewBinder<T extends YiSuStoryDetailActivity> extends
    StoryDetailActivity$$ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // If the layout has no iv_memento, binding fails instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.iv_memento, "field 'mImageMemento'");
    target.mImageMemento = finder.<ImageView>castView(view, R.id.iv_memento, "field 'mImageMemento'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.mImageMemento = null;
  }
}
