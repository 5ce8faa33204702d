package com.zennonex.memento.view.desktop.story.write.v2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touch events on a view to WriteStoryActivity.onScrollTouch and returns its result.
 */
final class EditorTouchListener implements View.OnTouchListener {
    private final WriteStoryActivity activity9;

    private EditorTouchListener(WriteStoryActivity activity) {
        activity9 = activity;
    }

    public static View.OnTouchListener create(WriteStoryActivity activity) {
        return new EditorTouchListener(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Per Android's OnTouchListener contract, returning true consumes the event, so the
        // activity decides whether the view's own touch handling still runs.
        return activity9.onScrollTouch(view, event);
    }
}
