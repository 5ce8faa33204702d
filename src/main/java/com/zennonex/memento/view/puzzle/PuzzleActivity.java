/*
 * Shows a single image from a fixed remote address in the screen's ImageView, using the request
 * manager supplied by BaseActivity. The load starts as soon as the views are initialised.
 */
package com.zennonex.memento.view.puzzle;

import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;

public class PuzzleActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_image)
    ImageView mImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_puzzle;
    }

    @Override
    protected void initViews() {


        getRequestManager()
                .load("http://img0.imgtn.bdimg.com/it/u=599563637,1265856679&fm=26&gp=0.jpg")
                .into(mImageView);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

}
