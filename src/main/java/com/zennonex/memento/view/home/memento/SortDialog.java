/*
 * Bottom dialog subclass that returns layout id 0 and binds nothing in initContent, so it adds no
 * views of its own.
 */
package com.zennonex.memento.view.home.memento;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.zennonex.memento.base.dialog.CustomBottomDialog;

public class SortDialog extends CustomBottomDialog {

    public SortDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initContent(View contentView) {

    }
}
