/*
 * One shared, stateless listener that passes each click to the static
 * PageDayDetailActivity$1.handleViewClick, so a single instance can serve any number of views.
 */
package com.zennonex.memento.view.detail.day;

import android.view.View;

final class DayDetailClickListener implements View.OnClickListener {
  private static final DayDetailClickListener INSTANCE = new DayDetailClickListener();

  private DayDetailClickListener() {}

  public static View.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(View v) {
    PageDayDetailActivity$1.handleViewClick(v);
  }
}
