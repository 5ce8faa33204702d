/*
 * Lets a component switch the visible home page by its index.
 */
package com.zennonex.memento.view.home;

public interface PageNavigator {
    void selectPage(int page);
}
