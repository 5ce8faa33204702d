package com.zennonex.memento.widget.media;

/**
 * One piece of media work that can be posted as a Runnable through ActionRunnable.
 */
interface MediaAction {
    void perform();
}
