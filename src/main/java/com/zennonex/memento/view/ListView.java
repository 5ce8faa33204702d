/*
 * View contract for list screens, typed by presenter and row model.
 */
package com.zennonex.memento.view;

import java.util.List;

public interface ListView<P extends ListPresenter, Model> extends PresenterView<P>
{
    void showList(List<Model> model);

    void appendList(List<Model> model);

    void showEmpty();

    void hideLoading();
}
