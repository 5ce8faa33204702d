/*
 * Relays the index chosen in a SelectDialog to PastFileFragment.handleMenuAction, leaving the
 * fragment to decide what the index means.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import com.zennonex.memento.base.dialog.SelectDialog;

final class SelectClickListener implements SelectDialog.ItemClickListener {
    private final PastFileFragment fragment;

    private SelectClickListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static SelectDialog.ItemClickListener create(PastFileFragment fragment) {
        return new SelectClickListener(fragment);
    }

    @Override
    public void onItemSelected(int position) {
        // The position is passed on as received, with no range check here.
        fragment.handleMenuAction(position);
    }
}
