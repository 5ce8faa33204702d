/*
 * Wraps a fragment so that its scrollToTop call can be passed to anything that accepts a Runnable;
 * the fragment stays referenced for as long as the runnable is held.
 */
package com.zennonex.memento.view.detail.widget;

final class DetailRunnable implements Runnable {
    private final StoryDetailFragment fragment;

    private DetailRunnable(final StoryDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final StoryDetailFragment fragment) {
        return new DetailRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.scrollToTop();
    }
}
