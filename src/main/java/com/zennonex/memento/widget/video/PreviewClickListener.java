/*
 * Click listener bound to one VideoPreviewActivity that forwards every click, whatever the view,
 * to that activity's onBackClick.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener
{

    private final VideoPreviewActivity activity;

    private PreviewClickListener(VideoPreviewActivity videopreviewactivity)
    {
        activity = videopreviewactivity;
    }

    public static android.view.View.OnClickListener create(VideoPreviewActivity videopreviewactivity)
    {
        return new PreviewClickListener(videopreviewactivity);
    }

    @Override
    public void onClick(View view)
    {
        activity.onBackClick(view);
    }
}
