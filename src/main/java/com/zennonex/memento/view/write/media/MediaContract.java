/*
 * Pairs the media presenter with its view; the view's one added duty is showMedia, which receives
 * each imported list.
 */
package com.zennonex.memento.view.write.media;

import com.zennonex.memento.model.Media;

import java.util.List;

interface MediaContract {

    interface Presenter extends com.zennonex.memento.view.Presenter{

    }

    interface View2 extends com.zennonex.memento.view.PresenterView<Presenter>{

        void showMedia(List<Media> mediaList);
    }
}
