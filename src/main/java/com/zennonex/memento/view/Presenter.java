/*
 * Empty marker type that bounds the presenter parameter of PresenterView.
 */
package com.zennonex.memento.view;

public interface Presenter
{


}
