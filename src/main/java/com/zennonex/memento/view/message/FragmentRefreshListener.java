package com.zennonex.memento.view.message;

import com.scwang.smartrefresh.layout.I1I.ILil;
import com.scwang.smartrefresh.layout.IL1Iii.ILL;

/**
 * Passes the refresh layout's callback on to the fragment, so the fragment class does not
 * implement the library interface itself.
 */
final class FragmentRefreshListener implements ILil {
    private final MessageFragment fragment;

    private FragmentRefreshListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public static ILil create(MessageFragment fragment) {
        return new FragmentRefreshListener(fragment);
    }

    @Override
    public void IL1Iii(ILL refreshLayout) {
        fragment.onRefreshRequested(refreshLayout);
    }

}
