/*
 * Click listener that forwards a click on a popup's content view to its onContentClick, which
 * dismisses that popup.
 */
package com.zennonex.memento.base;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    private final BasePopupWindow popupWindow;

    private DismissClickListener(BasePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public static View.OnClickListener create(BasePopupWindow popupWindow) {
        return new DismissClickListener(popupWindow);
    }

    @Override
    public void onClick(View v) {
        popupWindow.onContentClick(v);
    }
}
