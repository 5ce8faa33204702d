package com.zennonex.memento.view;

/**
 * Presenter side of the contracts that pair with a PresenterView; it adds nothing to Presenter.
 */
public interface BasePresenter extends Presenter
{


}
