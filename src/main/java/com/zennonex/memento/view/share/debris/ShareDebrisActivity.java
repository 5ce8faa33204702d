/*
 * Screen that inflates the activity_share_debris layout through BaseActivity and sets up no views
 * or listeners of its own.
 */
package com.zennonex.memento.view.share.debris;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;

/**
 * 分享碎片页面
 */
public class ShareDebrisActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_debris;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
}
