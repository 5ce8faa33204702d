/*
 * Activity screen for writing a day's content, built on BaseActivity. It supplies the
 * activity_write_day_v2 layout id, and its view, listener and click hooks contain no statements.
 */
package com.zennonex.memento.view.write.day.v2;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;

/**
 * 写一天的内容
 */
public class WriteDayActivityV2 extends BaseActivity implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_day_v2;
    }

    @Override
    protected void initViews() {

        
    }

    @Override
    protected void initListeners() {


    }

    @Override
    public void onClick(View view) {

    }

}
