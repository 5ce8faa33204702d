/*
 * Click listener that forwards every click, with the clicked View, to
 * VideoPickerFragment.onFolderClick on the fragment given at creation.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

final class PickerActionClickListener implements View.OnClickListener {

  private final VideoPickerFragment fragment;

  private PickerActionClickListener(VideoPickerFragment fragment) {
    this.fragment = fragment;
  }

    public static View.OnClickListener create(VideoPickerFragment fragment) {
    return new PickerActionClickListener(fragment);
  }

  @Override public void onClick(View view) {
    fragment.onFolderClick(view);
  }
}
