/*
 * Holds the popup it was built for. On any click it calls that popup's dismissOnTap, which ignores
 * the view and dismisses the popup.
 */
package com.zennonex.memento.view.main.memento.days;

import android.view.View;

/**
 * 点击屏幕后移除菜单的监听器
 */
final class PopupDismissListener implements View.OnClickListener {

    private final DayPopupMenu popup;

    @Override
    public void onClick(View v) {
        popup.dismissOnTap(v);
    }

    public static android.view.View.OnClickListener create(DayPopupMenu popup) {
        return new PopupDismissListener(popup);
    }


    private PopupDismissListener(DayPopupMenu popup) {
        this.popup = popup;
    }
}
