/*
 * An empty activity that shows only the layout activity_past_file_mv and registers no views or
 * listeners.
 */
package com.zennonex.memento.view.mv;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;

public class PastFileMVActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_past_file_mv;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
}
