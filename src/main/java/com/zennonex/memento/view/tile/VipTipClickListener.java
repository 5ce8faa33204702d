/*
 * Passes a ConfirmDialog confirm click on to TileFragment.onVipTipClick for the fragment given to
 * create.
 */
package com.zennonex.memento.view.tile;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class VipTipClickListener implements ConfirmDialog.ConfirmClickListener {

    private final TileFragment fragment;

    private VipTipClickListener(TileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Exposes the dialog listener type only, so callers depend on the interface rather than this
     * class.
     */
    public static ConfirmDialog.ConfirmClickListener create(TileFragment fragment) {
        return new VipTipClickListener(fragment);
    }

    @Override public void onClick(View v) {
        fragment.onVipTipClick(v);
    }
}
