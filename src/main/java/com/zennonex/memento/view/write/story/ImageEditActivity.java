/*
 * A minimal screen that only supplies its layout and turns immersive mode off; it registers no
 * listeners.
 */
package com.zennonex.memento.view.write.story;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;

public class ImageEditActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_edit;
    }

    @Override
    protected void initViews() {
        setImmersive(false);
    }

    @Override
    protected void initListeners() {

    }
}
