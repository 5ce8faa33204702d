/*
 * Click listener bound to one FolderPopupWindow that forwards every click to its onContentClick;
 * the popup sets it on its root content view, so a tap on that view itself dismisses the popup.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

final class FolderPopupClickListener implements android.view.View.OnClickListener
{

    private final FolderPopupWindow popup;

    private FolderPopupClickListener(FolderPopupWindow folderpopupwindow)
    {
        popup = folderpopupwindow;
    }

    public static android.view.View.OnClickListener create(FolderPopupWindow folderpopupwindow)
    {
        return new FolderPopupClickListener(folderpopupwindow);
    }

    @Override
    public void onClick(View view)
    {
        popup.onContentClick(view);
    }
}
