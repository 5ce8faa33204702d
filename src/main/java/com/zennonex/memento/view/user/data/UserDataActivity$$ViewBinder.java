/*
 * Binds UserDataActivity's layout to its fields and clicks using ButterKnife. bind looks up each
 * required view, casts it into the matching field and attaches a debouncing listener. That
 * listener routes the click to target.onClick, where a switch on the view id picks the action.
 * unbind clears the four view fields so the activity no longer holds them. The back and save icons
 * carry listeners only and have no field to clear.
 */
package com.zennonex.memento.view.user.data;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.BottomLineEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserDataActivity$$ViewBinder<T extends UserDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout; the description string names the
    // field and method for that error.
    view = (View) finder.findRequiredView(source, R.id.civ_user, "field 'mImageAvatar' and method 'onClick'");
    target.mImageAvatar = (CircleImageView) finder.castView(view, R.id.civ_user, "field 'mImageAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two edit fields get no click listener; their text changes are watched in
    // UserDataActivity.initListeners instead.
    target.mEditNickname = (BottomLineEditText) finder.castView((View) finder.findRequiredView(source, R.id.et_nickname, "field 'mEditNickname'"), R.id.et_nickname, "field 'mEditNickname'");
    target.mEditSignature = (BottomLineEditText) finder.castView((View) finder.findRequiredView(source, R.id.et_signature, "field 'mEditSignature'"), R.id.et_signature, "field 'mEditSignature'");
    view = (View) finder.findRequiredView(source, R.id.iv_user_bg, "field 'mImageBg' and method 'onClick'");
    target.mImageBg = (ImageView) finder.castView(view, R.id.iv_user_bg, "field 'mImageBg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mImageAvatar = null;
    target.mEditNickname = null;
    target.mEditSignature = null;
    target.mImageBg = null;
  }
}
