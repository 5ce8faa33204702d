/*
 * ButterKnife binder for VideoPlayActivity. bind looks up the player and download views in source,
 * casts them into the activity's fields and routes download clicks to onClick through a debouncing
 * listener; unbind nulls both fields.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class VideoPlayActivity$$ViewBinder<T extends com.zennonex.memento.widget.video.VideoPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is not in the layout.
    view = finder.findRequiredView(source, R.id.videoPlayer, "field 'mVideoPlayer'");
    target.mVideoPlayer = finder.castView(view, R.id.videoPlayer, "field 'mVideoPlayer'");
    view = finder.findRequiredView(source, R.id.iv_download, "field 'mImageDownload' and method 'onClick'");
    target.mImageDownload = finder.castView(view, R.id.iv_download, "field 'mImageDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mVideoPlayer = null;
    target.mImageDownload = null;
  }
}
