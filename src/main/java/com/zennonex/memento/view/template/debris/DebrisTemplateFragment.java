/*
 * Fragment that fills BaseFragment's hooks with layout id 0 and no view setup or data loading.
 */
package com.zennonex.memento.view.template.debris;

import com.zennonex.memento.base.fragment.BaseFragment;

public class DebrisTemplateFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {

    }
}
