/*
 * Click listener that ties one StoryTemplateView to a PageStoryDetailWidgetActivity$1 instance. On
 * click it calls that instance's onTemplateClick with the stored template view first and then the
 * clicked view.
 */
package com.zennonex.memento.view.detail.widget.page;

import android.view.View;

import com.zennonex.memento.view.detail.story.item.StoryTemplateView;


final class StoryItemClickListener implements View.OnClickListener {
    private final PageStoryDetailWidgetActivity$1 parent;
    private final StoryTemplateView templateView;

    private StoryItemClickListener(PageStoryDetailWidgetActivity$1 parent, StoryTemplateView templateView) {
        this.parent = parent;
        this.templateView = templateView;
    }

    public static View.OnClickListener create(PageStoryDetailWidgetActivity$1 parent, StoryTemplateView templateView) {
        return new StoryItemClickListener(parent, templateView);
    }

    @Override
    public void onClick(View view) {
        this.parent.onTemplateClick(this.templateView, view);
    }
}
