package com.zennonex.memento.widget.media;

final class ActionRunnable implements Runnable {
    private final MediaAction action;

    private ActionRunnable(MediaAction action) {
        this.action = action;
    }

    public static Runnable create(MediaAction action) {
        return new ActionRunnable(action);
    }

    @Override
    public void run() {
        this.action.perform();
    }
}
