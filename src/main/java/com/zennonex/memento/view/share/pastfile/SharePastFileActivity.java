/*
 * Screen that inflates the activity_share_past_file layout through BaseActivity and sets up no
 * views or listeners of its own.
 */
package com.zennonex.memento.view.share.pastfile;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;

/**
 * 分享往事页面
 */
public class SharePastFileActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_past_file;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
}
