package com.zennonex.memento.view.detail.day;

import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;

/**
 * Adapter that sends a chosen share target back to the owning activity through its shareWith
 * bridge.
 */
final class DayDetailShareListener implements ShareDialog.ShareListener {
  private final PageDayDetailActivity activity;

  private DayDetailShareListener(PageDayDetailActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call makes a new listener that keeps a strong reference to the activity.
   */
  public static ShareDialog.ShareListener create(PageDayDetailActivity activity) {
    return new DayDetailShareListener(activity);
  }

  @Override
  public void onShare(ShareBase shareBase) {
    activity.shareWith(shareBase);
  }
}
