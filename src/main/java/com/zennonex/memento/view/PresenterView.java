/*
 * Base view contract that is handed its presenter through attachPresenter.
 */
package com.zennonex.memento.view;

public interface PresenterView<P extends Presenter>
{
    void attachPresenter(P presenter);
}
