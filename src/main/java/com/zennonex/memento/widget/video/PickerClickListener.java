/*
 * Click listener that forwards every click, with the clicked View, to
 * VideoPickerFragment.onBackClick on the fragment given at creation.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

final class PickerClickListener implements View.OnClickListener {

  private final VideoPickerFragment fragment;

  private PickerClickListener(VideoPickerFragment fragment) {
    this.fragment = fragment;
  }

    public static View.OnClickListener create(VideoPickerFragment fragment) {
    return new PickerClickListener(fragment);
  }

  @Override public void onClick(View view) {
    fragment.onBackClick(view);
  }
}
