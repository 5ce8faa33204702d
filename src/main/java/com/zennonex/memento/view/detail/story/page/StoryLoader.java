/*
 * Declares the contract between the story pager and its loader: the listener receives the loaded
 * stories with the position to open, and LoadState is the presenter type it attaches.
 */
package com.zennonex.memento.view.detail.story.page;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

interface StoryLoader {


    /**
     * 故事数据加载完毕之后的回调
     */
    interface StoryLoadListener extends PresenterView<LoadState> {
        void onStoriesLoaded(List<Story> data, int position);
    }

    /**
     * 加载故事列表的 presenter
     */
    interface LoadState extends Presenter {

    }
}
