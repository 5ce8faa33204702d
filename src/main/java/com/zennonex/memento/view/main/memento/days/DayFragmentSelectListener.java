/*
 * Forwards each item chosen in the long-press dialog to DayFragment.onSelectItem, passing the
 * dialog index unchanged. Instances come only from create and keep a reference to the fragment.
 */
package com.zennonex.memento.view.main.memento.days;

import com.zennonex.memento.base.dialog.SelectDialog;

final class DayFragmentSelectListener implements SelectDialog.ItemClickListener {
  private final DayFragment fragment;

  private DayFragmentSelectListener(DayFragment fragment) {
    this.fragment=fragment;
  }
  public static SelectDialog.ItemClickListener create(DayFragment fragment) {
    return new DayFragmentSelectListener(fragment);
  }

  @Override
  public void onItemSelected(int position) { 
    fragment.onSelectItem(position); 
  }
}
