/*
 * Image-click listener for a story detail view. It forwards the tapped image position and the
 * image list to the page adapter's previewImages, along with the template view it was created for.
 * Both references are fixed at creation through create, and the list is passed on unchanged as a
 * raw List.
 */
package com.zennonex.memento.view.detail.story.page;

import com.zennonex.memento.view.detail.story.item.StoryTemplateView;
import com.zennonex.memento.view.detail.story.layout.DetailStoryView;

import java.util.List;

final class StoryViewListener implements DetailStoryView.OnImageClickListener {
    private final StoryPageAdapter outer;
    private final StoryTemplateView adapter;

    private StoryViewListener(final StoryPageAdapter outer, final StoryTemplateView adapter) {
        this.outer = outer;
        this.adapter = adapter;
    }

    public static DetailStoryView.OnImageClickListener create(final StoryPageAdapter outer,
                                                              final StoryTemplateView adapter) {
        return new StoryViewListener(outer, adapter);
    }

    @Override
    public void onImageClick(final int position, final List images) {
        this.outer.previewImages(this.adapter, position, images);
    }
}
