/*
 * Story detail screen that shows a cover image. After the base listeners are set, it makes the
 * status bar non-dark and asks the presenter for the cover. The cover id arrives in
 * onCoverIdLoaded and is loaded into the memento image.
 */
package com.zennonex.memento.view.detail.story;

import android.widget.ImageView;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity;

public class YiSuStoryDetailActivity extends StoryDetailActivity {

  @Bind(R.id.iv_memento) ImageView mImageMemento;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_story_detail_yisu;
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    setStatusBarDark(false);
    presenter.loadCover();
  }

  @Override
  public void onCoverIdLoaded(String coverId) {
    // The cover id arrives after the request, so the activity may already be destroyed; in that
    // case the load is skipped.
    if (isDestroyed()) {
      return;
    }

    getRequestManager().load(coverId)
        .into(mImageMemento);
  }
}
