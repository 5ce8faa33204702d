/*
 * Binds the avatar image, the name text and the date row for QieDuStoryDetailFragment on top of
 * the parent binder, and clears all three on unbind after the parent's fields.
 */
package com.zennonex.memento.view.detail.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class QieDuStoryDetailFragment$$ViewBinder<T extends QieDuStoryDetailFragment> extends StoryDetailFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.civ_user, "field 'mImageUser'");
    // castView converts to CircleImageView here, and a view of another type under civ_user fails
    // with the quoted field name.
    target.mImageUser = finder.castView(view, R.id.civ_user, "field 'mImageUser'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTextName'");
    // The name field is a FontTextView, so the view at tv_name must be one.
    target.mTextName = finder.castView(view, R.id.tv_name, "field 'mTextName'");
    view = finder.findRequiredView(source, R.id.ll_date, "field 'mLinearDate'");
    target.mLinearDate = finder.castView(view, R.id.ll_date, "field 'mLinearDate'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mImageUser = null;
    target.mTextName = null;
    target.mLinearDate = null;
  }
}
