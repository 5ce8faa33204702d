package com.zennonex.memento.view.dustbin.story;

import com.zennonex.memento.model.Story;

/**
 * The names are crossed: DustbinStoryPresenter is the list view the fragment implements, and
 * DustbinStoryView holds the presenter operations.
 */
interface DustbinStoryContract {
    interface DustbinStoryPresenter extends com.zennonex.memento.view.ListView<DustbinStoryView, Story> {

    }

    interface DustbinStoryView extends com.zennonex.memento.view.ListPresenter {
        /**
         * deleteStory 删除
         *
         * @param story story
         */
        void deleteStory(Story story);

        /**
         * restoreStory 恢复
         *
         * @param story story
         */
        void restoreStory(Story story);

        /**
         * clearAll 全部清空
         */
        void clearAll();

        /**
         * restoreAll 全部恢复
         */
        void restoreAll();
    }
}
