/*
 * Relays each frame of a tab icon's raise animator to MementoHomeActivity.updateTabOffset, using
 * the tab index fixed when create builds the listener; raiseTab attaches one per raise, and the
 * activity's guard makes frames that arrive after destruction do nothing.
 */
package com.zennonex.memento.view.main.memento.home;

import android.animation.ValueAnimator;

/**
 * 导航图标上移时更新位移
 */
final class ImageTranslateListener implements ValueAnimator.AnimatorUpdateListener {
    private final MementoHomeActivity activity;
    private final int index;
    private ImageTranslateListener(MementoHomeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static ValueAnimator.AnimatorUpdateListener create(MementoHomeActivity activity, int index) {
        return new ImageTranslateListener(activity, index);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.updateTabOffset(index, animation);
    }
}
