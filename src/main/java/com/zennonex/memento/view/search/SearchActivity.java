/*
 * Hosts the search screen: a text field with clear and cancel controls above a tab strip bound to
 * a ViewPager of three search pages. Typing only toggles the clear icon. When the keyboard's
 * editor action fires, the current text goes to every page through SearchQueryListener and the
 * keyboard is hidden. Shortly after setup, the field is focused and the soft keyboard opens.
 */
package com.zennonex.memento.view.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.fragment.FragmentListPagerAdapter;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.view.search.day.SearchDayFragment;
import com.zennonex.memento.view.search.pastfile.SearchPastFileFragment;
import com.zennonex.memento.view.search.story.SearchStoryFragment;
import com.zennonex.memento.widget.TabScaleTextLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Activity
 */
public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    @Bind(R.id.iv_clear)
    ImageView mImageClear;
    @Bind(R.id.et_search)
    AppCompatEditText mEditSearch;
    @Bind(R.id.tabLayout)
    TabScaleTextLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Returns without starting anything when ClickThrottle reports a fast repeat, so rapid taps do
     * not stack several search screens.
     */
    public static void start(Activity activity) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        // The pages run story, past file, day. Each fragment must implement SearchQueryListener,
        // because the editor action casts every entry in the list to it.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        List<Fragment> list = new ArrayList<>();
        list.add(SearchStoryFragment.newInstance());
        list.add(SearchPastFileFragment.newInstance());
        list.add(SearchDayFragment.newInstance());
        adapter.setFragments(list);
        adapter.setTitles(ResourceUtils.getStringArray(R.array.dustbin));
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mEditSearch.addTextChangedListener(this);
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Any editor action sends the whole current text, including an empty string, to each
            // page. Returning true consumes the action.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                for (Fragment fragment : list) {
                    ((SearchQueryListener) fragment).onQuery(mEditSearch.getText().toString());
                }
                KeyboardUtils.hideSoftInput(mEditSearch);
                return true;
            }
        });
        // setTransparentStatusBar runs 80 ms later on the main thread through the field's message
        // queue, not during initViews.
        mEditSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTransparentStatusBar();
            }
        }, 80);
    }

    /**
     * Focuses the search field, puts the cursor after any existing text and opens the keyboard.
     * The isDestroyed check skips all of this if the activity was torn down during the 80 ms
     * delay.
     */
    final void setTransparentStatusBar() {
        if (!isDestroyed()) {
            mEditSearch.requestFocus();
            mEditSearch.setFocusableInTouchMode(true);
            mEditSearch.setFocusable(true);
            mEditSearch.setSelection(mEditSearch.getText().length());
            KeyboardUtils.showSoftInput(mEditSearch);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing the activity.
        setTransparentBackground();
    }

    @Override
    @OnClick({R.id.iv_clear, R.id.tv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Setting empty text fires onTextChanged with length 0, which also hides the clear
                // icon.
                mEditSearch.setText("");
                mEditSearch.findFocus();
                break;
            case R.id.tv_cancel:
                // Cancel only finishes the screen; no query is sent to the pages.
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "a" into an empty field gives length 1, so the icon shows; deleting it
        // gives 0, so it is GONE. The icon is visible only while there is text.
        mImageClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
