/*
 * AppCompat seek bar with the two standard constructors, so it can be inflated from layout XML,
 * plus a listener type that reports a float position.
 */
package com.zennonex.memento.widget.video.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * Seek bar of the video screens.
 */
public class VideoSeekBar extends AppCompatSeekBar {

    public VideoSeekBar(Context context) {
        super(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ProgressListener {
        /**
         * x is the thumb's place on the bar.
         */
        void onProgress(float x);
    }
}
