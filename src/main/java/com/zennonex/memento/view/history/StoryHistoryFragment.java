/*
 * List fragment for story versions: the base smart-recycler fragment provides the list behaviour,
 * and this subclass supplies the layout, the header color array, the row spacing and a
 * StoryHistoryAdapter.
 */
package com.zennonex.memento.view.history;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.widget.LinearSpacingItemDecoration;

/**
 * Fragment - 日记版本记录
 */
public class StoryHistoryFragment
    extends BaseSmartRecyclerFragment<StoryHistoryContract.Presenter, Story>
    implements StoryHistoryContract.View2 {

    /**
     * Takes no arguments; the presenter attaches itself to the fragment after the fragment is
     * created.
     */
    static StoryHistoryFragment newInstance() {
        return new StoryHistoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_story_history;
    }

    @Override
    protected void initView() {
        // The base setup runs first, and then a spacing decoration of 10dp, converted to pixels
        // for the current device, is added to the recyclerView.
        super.initView();
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(DeviceUtils.dp2px(context, 10f), true));
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.story_header;
    }

    @Override
    protected BaseRecyclerAdapter<Story> createAdapter() {
        return new StoryHistoryAdapter(context);
    }
}
