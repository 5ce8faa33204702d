/*
 * Binds the QieDu story screen's extra views after the parent binder has bound the shared ones. On
 * unbind it clears them after the parent's fields, so the activity keeps no view references once
 * released.
 */
package com.zennonex.memento.view.detail.story;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity$$ViewBinder;
import com.zennonex.memento.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class QieDuStoryDetailActivity$$ViewBinder<T extends QieDuStoryDetailActivity> extends
    StoryDetailActivity$$ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails when the id is not in the activity's layout, so that layout must
    // contain civ_user, tv_name and ll_date; the quoted field name only labels that failure.
    view = finder.findRequiredView(source, R.id.civ_user, "field 'mImageUser'");
    target.mImageUser = finder.<CircleImageView>castView(view, R.id.civ_user, "field 'mImageUser'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTextName'");
    target.mTextName = finder.<FontTextView>castView(view, R.id.tv_name, "field 'mTextName'");
    view = finder.findRequiredView(source, R.id.ll_date, "field 'mLinearDate'");
    target.mLinearDate = finder.<LinearLayout>castView(view, R.id.ll_date, "field 'mLinearDate'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.mImageUser = null;
    target.mTextName = null;
    target.mLinearDate = null;
  }
}
