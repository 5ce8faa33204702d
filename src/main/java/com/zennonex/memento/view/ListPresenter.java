/*
 * Presenter contract for list screens, adding data refresh and load.
 */
package com.zennonex.memento.view;

public interface ListPresenter extends Presenter
{

    void refreshData();

    void loadData();
}
