/*
 * Shows past-file search results, opens a file's detail page on tap and deletes a file after a
 * long-press confirmation. initView registers on the default EventBus and creates
 * PastFileSearchPresenter. onQuery forwards each keyword to the presenter and the adapter and
 * triggers a refresh. Event 3, which the presenter posts after a delete, reloads the list, and
 * onDestroy unregisters.
 */
package com.zennonex.memento.view.search.pastfile;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.detail.pastfile.page.PagePastFileDetailActivity;
import com.zennonex.memento.view.main.memento.pastfile.PastFileAdapter;
import com.zennonex.memento.view.search.SearchQueryListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchPastFileFragment extends BaseSmartRecyclerFragment<PastFileContract.PastFilePresenter, PastFile>
        implements BaseRecyclerAdapter.OnItemLongClickListener, SearchQueryListener, PastFileContract.PastFileView {

    public static SearchPastFileFragment newInstance() {
        return new SearchPastFileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_past_file;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        new PastFileSearchPresenter(this);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onModelClick(View view, PastFile file, int position) {
        // Only files with a non-negative id open a detail page; the same check guards long-press
        // deletion.
        if (file.getId() >= 0) {
            PagePastFileDetailActivity.start(getActivity(), file, position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
        PastFile pastFile = adapter.getItem(position);
        if (pastFile != null && pastFile.getId() >= 0) {
            new ConfirmDialog(context)
                    .setTitleText(R.string.delete_past_file_title_tip)
                    .setMessage(R.string.delete_past_file_message_tip)
                    .setOnSureClickListener(v -> deleteFile(position, pastFile, v))
                    .show();
        }
    }

    private void deleteFile(int position, PastFile pastFile, View v) {
        // The file was captured before the dialog, so removing the row first does not change which
        // file is deleted.
        adapter.removeItem(position);
        presenter.delete(pastFile);
    }

    @Override
    public void onQuery(String keyword) {
        // Needs presenter to be set, so calls must come after initView.
        presenter.setKeyword(keyword);
        refreshLayout.autoRefresh();
        // The cast holds because createAdapter returns a PastFileAdapter, which receives the raw
        // keyword as its search pattern.
        if (adapter != null) {
            ((PastFileAdapter) adapter).setSearchPattern(keyword);
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isActivityGone()) return;
        // Only Event 3 reloads; other events, including Event 1 from notifyChanged, are ignored.
        if (presenter != null &&
                event.getEvent() == 3) {
            presenter.loadData();
        }
    }

    @Override
    protected int getHeaderColorArrayId() {
        return R.array.past_file_header;
    }

    @Override
    protected BaseRecyclerAdapter<PastFile> createAdapter() {
        return new PastFileAdapter(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
