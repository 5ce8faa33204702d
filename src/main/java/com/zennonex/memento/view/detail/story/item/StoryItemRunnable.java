/*
 * Defers a scroll restore. It keeps a template view and a position, and running it calls that
 * view's restoreScroll with the same position.
 */
package com.zennonex.memento.view.detail.story.item;

final class StoryItemRunnable implements Runnable {

    /**
     * Fixed at creation, so the Runnable restores the position that was current when it was made,
     * even if the view changes before it runs.
     */
    private final int                position;
    private final StoryTemplateView owner;

    private StoryItemRunnable(StoryTemplateView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static Runnable create(StoryTemplateView owner, int position) {
        return new StoryItemRunnable(owner, position);
    }

    @Override
    public void run() {
        owner.restoreScroll(position);
    }
}
