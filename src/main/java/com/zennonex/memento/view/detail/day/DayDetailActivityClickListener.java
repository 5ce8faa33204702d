/*
 * Wraps a target as a View.OnClickListener that forwards each click, with the clicked view, to its
 * onCloseClick; instances come only from create.
 */
package com.zennonex.memento.view.detail.day;

import android.view.View;

final class DayDetailActivityClickListener implements View.OnClickListener {
  private final PageDayDetailActivity$1 target;

  private DayDetailActivityClickListener(PageDayDetailActivity$1 target) {
    this.target = target;
  }

  public static View.OnClickListener create(PageDayDetailActivity$1 target) {
    return new DayDetailActivityClickListener(target);
  }

  @Override
  public void onClick(View v) {
    target.onCloseClick(v);
  }
}
