/*
 * Story detail screen that shows the author's avatar and nickname next to the story, with a date
 * row that a user setting can hide. Callers open it through start, which puts the story in the
 * intent. When both shared views are given, start also plays a scene transition on the day and
 * title. The base activity drives the lifecycle; this class only supplies its layout and fills the
 * extra views in the hooks it overrides.
 */
package com.zennonex.memento.view.detail.story;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity;
import com.zennonex.memento.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class QieDuStoryDetailActivity extends StoryDetailActivity {

  @Bind(R.id.civ_user) CircleImageView mImageUser;
  @Bind(R.id.tv_name) FontTextView mTextName;
  @Bind(R.id.ll_date) LinearLayout mLinearDate;

  /**
   * The names tv_day and tv_title pair the passed views with views of the same transition name in
   * the new screen. If either view is null, the screen opens with no shared-element animation.
   */
  public static void start(Activity activity, Story story, View sharedDay,
                           View sharedTitle) {
    Intent intent = new Intent(activity, QieDuStoryDetailActivity
        .class);
    intent.putExtra("story", story);
    if (sharedDay != null && sharedTitle != null) {
      ActivityCompat.startActivity(activity, intent,
          ActivityOptionsCompat.makeSceneTransitionAnimation
              (activity, Pair.create(sharedDay, "tv_day"),
                  Pair.create(sharedTitle, "tv_title"))
              .toBundle());
    } else {
      activity.startActivity(intent);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_story_detail_qiedu;
  }

  @Override
  protected void setTransparentStatusBar() {
    super.setTransparentStatusBar();
    // The date row is shown or hidden whenever this hook runs, according to isHideDataEnabled. The
    // base status-bar setup runs first.
    mLinearDate.setVisibility(SettingsStore.getInstance().isHideDataEnabled
        () ? View.GONE : View.VISIBLE);
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    // Both the avatar and the nickname read presenter.getUser(), so the presenter and its user
    // must be ready before initListeners runs. The avatar file path is resolved through
    // CacheFileUtils and loaded as a bitmap.
    getRequestManager()
        .asBitmap()
        .load(CacheFileUtils.resolveImagePath(presenter.getUser().getAvatar()))
        .into(mImageUser);
    mTextName.setText(presenter.getUser().getNickname());
  }
}
