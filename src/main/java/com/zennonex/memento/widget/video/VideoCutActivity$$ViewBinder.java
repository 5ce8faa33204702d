/*
 * Connects a VideoCutActivity's layout to its fields and click handling. bind looks up the video
 * view, seek view and play image by id and stores them in the target. It gives the play, close and
 * cut views click listeners that all forward to the target's single onClick. unbind clears the
 * three fields again.
 */
package com.zennonex.memento.widget.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class VideoCutActivity$$ViewBinder<T extends VideoCutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing, and the quoted text names the field in
        // that failure, so a layout without videoView or seekView cannot bind silently.
        target.mVideoView = finder.castView((View) finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'"), R.id.videoView, "field 'mVideoView'");
        target.mSeekView = finder.castView((View) finder.findRequiredView(source, R.id.seekView, "field 'mSeekView'"), R.id.seekView, "field 'mSeekView'");
        // The play view is looked up once and used twice: as the mImagePlay field and as a click
        // source.
        View view = (View) finder.findRequiredView(source, R.id.iv_play, "field 'mImagePlay' and method 'onClick'");
        target.mImagePlay = finder.castView(view, R.id.iv_play, "field 'mImagePlay'");
        // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on
        // the next main-thread post, so a burst of taps reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_close, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_cut, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the three bound fields are cleared; the click listeners stay on the views.
        target.mVideoView = null;
        target.mSeekView = null;
        target.mImagePlay = null;
    }
}
