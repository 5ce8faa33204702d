/*
 * Screen that lays out the shared PasswordAdapter keypad as a 3-column grid with swipe-back turned
 * off and sends key taps to onItemClick. Neither onClick nor the item handler acts on the key yet.
 */
package com.zennonex.memento.view.privacy.memento;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.view.privacy.PasswordAdapter;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

public class MementoPrivacyActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener{

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private PasswordAdapter passwordAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memento_privacy;
    }

    @Override
    protected void initViews() {
        // Swipe-back is off, so the keypad screen cannot be dismissed with a swipe gesture.
        setSwipeBackEnabled(false);
    }

    @Override
    protected void initListeners() {
        passwordAdapter = new PasswordAdapter(this);
        // With 3 columns, the adapter's 12 keys form 4 rows, which puts positions 9 and 11 in the
        // bottom corners.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(passwordAdapter);
        passwordAdapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view, int i, long l) {
        // getItem returns the label at that position, for example "0" at position 10.
        String value = passwordAdapter.getItem(i);
        if (value == null) {
        }
    }
}
