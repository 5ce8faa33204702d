/*
 * Stateless click listener that shares one instance through getInstance. Every click goes to the
 * static PagePastFileDetailActivity$1.ignoreClick.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import android.view.View;

final class PageViewClickListener implements View.OnClickListener {
  private static final PageViewClickListener INSTANCE = new PageViewClickListener();

  private PageViewClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override public void onClick(View v) {
    PagePastFileDetailActivity$1.ignoreClick(v);
  }
}
