/*
 * Forwards every frame of a ValueAnimator to one VideoSectionView by passing the animator itself
 * to applyAnimatedHeight, which then reads the current animated value. create returns it typed as
 * the listener interface.
 */
package com.zennonex.memento.widget.editor;

import android.animation.ValueAnimator;

final class VideoAnimatorListener
        implements ValueAnimator.AnimatorUpdateListener {
    private final VideoSectionView videoSection;

    private VideoAnimatorListener(VideoSectionView videoSectionView) {
        this.videoSection = videoSectionView;
    }

    public static ValueAnimator.AnimatorUpdateListener create(VideoSectionView videoSectionView) {
        return new VideoAnimatorListener(videoSectionView);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.videoSection.applyAnimatedHeight(valueAnimator);
    }
}
