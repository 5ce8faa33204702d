/*
 * Runnable that calls ToggleButton.animateToCurrentState when run, so the animation to the
 * button's current state can be posted to run later.
 */
package com.zennonex.memento.widget;

final class ToggleButtonTask implements Runnable {

    private final ToggleButton button;

    private ToggleButtonTask(ToggleButton button) {
        this.button = button;
    }

    public static Runnable create(ToggleButton button) {
        return new ToggleButtonTask(button);
    }

    @Override
    public void run() {
        button.animateToCurrentState();
    }
}
