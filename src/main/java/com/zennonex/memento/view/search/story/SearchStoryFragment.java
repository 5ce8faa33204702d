/*
 * Shows story search results in a refreshable list and turns gestures into presenter calls. A
 * query stores the keyword in the presenter, refreshes the list and sets the adapter's highlight
 * text. A long press confirms before removing a row and asking the presenter to mark the story
 * deleted. A row click opens a font picker whose choice the presenter saves. EventBus registration
 * in initView is paired with unregistration in onDestroy, and an Event with code 2, which the
 * presenter's delete path posts, triggers a reload.
 */
package com.zennonex.memento.view.search.story;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.font.FontDialog;
import com.zennonex.memento.view.main.memento.story.StoryListAdapter;
import com.zennonex.memento.view.search.SearchQueryListener;
import com.zennonex.memento.widget.swipe.SwipeItemLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchStoryFragment extends BaseSmartRecyclerFragment<SearchStoryContract.Presenter, Story> implements
        BaseRecyclerAdapter.OnItemLongClickListener, SearchQueryListener, SearchStoryContract.View{
    private FontDialog fontDialog;

    public static SearchStoryFragment newInstance() {
        return new SearchStoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_story;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        recyclerView.setItemAnimator(null);
        // Not stored here: the presenter's constructor hands itself to this view through
        // attachPresenter, and this must run before any click or query reaches presenter.
        new SearchStoryPresenter(this);
        adapter.setOnItemLongClickListener(this);
        ((StoryListAdapter)adapter).setItemClickListener(new BaseRecyclerAdapter.ClickWrapper() {
            @Override
            public void onClick(View v, int p, long i) {
                if(v instanceof SwipeItemLayout){
                    ((SwipeItemLayout)v).close();
                }
                Story story = adapter.getItem(p);
                if(story != null){
                    showFontDialog(story.getFont(), p);
                }
            }
        });
    }

    private void showFontDialog(final String fontName, final int pos) {
        // The dialog is built once and reused, so its listener reads the row from the callback's
        // type argument instead of capturing pos, which would stay fixed at the first row clicked.
        if(fontDialog == null){
            fontDialog = new FontDialog(context);
            fontDialog.setSelectListener(new FontDialog.FontSelectListener() {
                @Override
                public void onFontSelected(Font font, int type) {
                    Story story = adapter.getItem(type);
                    if(story != null){
                        presenter.updateFont(story,font.getFontName());
                    }
                }
            });
        }
        fontDialog.selectFont(fontName);
        // Passes the row position as the dialog's source type, and the select listener above
        // treats its type argument as that adapter index.
        fontDialog.setSourceType(pos);
        fontDialog.show();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onModelClick(View view, Story data, int position) {
        PageStoryDetailActivity.startWithKeyword(getActivity(), data,
                presenter.getKeyword(), position);
    }

    @Override
    public void onItemLongClick(View view, final int position, long id) {
        final Story model = adapter.getItem(position);
        if(model != null){
            (new ConfirmDialog(context))
                    .setTitleText(R.string.delete_story_title_tip)
                    .setMessage(R.string.delete_story_message_tip)
                    .setOnSureClickListener(view1 -> confirmDelete(position,model,view1))
                    .show();
        }
    }

    /**
     * Removes the row from the adapter at once rather than waiting for the reload that the
     * presenter's delete later triggers through Event 2.
     */
    private void confirmDelete(int position, Story model, View v){
        adapter.removeItem(position);
        presenter.deleteStory(model);
    }

    @Override
    public void onQuery(String text) {
        // The keyword is set before autoRefresh so that any load the refresh starts searches for
        // the new text.
        presenter.setKeyword(text);
        refreshLayout.autoRefresh();
        if(adapter != null){
            ((StoryListAdapter)adapter).setHighlightKeyword(text);
        }
    }

    @Subscribe
    public void onEventMainThread(final Event event){
        if(isActivityGone()){
            return;
        }
        if(presenter == null){
            return;
        }
        if(event.getEvent() == 2){
            presenter.loadData();
        }
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.story_header;
    }

    @Override
    protected BaseRecyclerAdapter<Story> createAdapter() {
        return new StoryListAdapter(context, getRequestManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
