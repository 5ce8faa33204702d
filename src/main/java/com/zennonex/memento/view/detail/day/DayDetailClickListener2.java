/*
 * Click listener for a day-detail view holder: every click on the view it is attached to is
 * forwarded, with the clicked view, to the holder's onEditClick.
 */
package com.zennonex.memento.view.detail.day;

import android.view.View;

final class DayDetailClickListener2 implements View.OnClickListener {
  private final PageDayDetailActivity.DayDetailViewHolder outer;

  private DayDetailClickListener2(PageDayDetailActivity.DayDetailViewHolder outer) {
    this.outer = outer;
  }

  public static View.OnClickListener create(PageDayDetailActivity.DayDetailViewHolder outer) {
    return new DayDetailClickListener2(outer);
  }

  @Override public void onClick(View view) {
    outer.onEditClick(view);
  }
}
