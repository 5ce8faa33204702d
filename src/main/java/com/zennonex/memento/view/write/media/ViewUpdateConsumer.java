/*
 * Receives the list emitted by copyFiles, on the main thread, and forwards it to the view's
 * showMedia.
 */
package com.zennonex.memento.view.write.media;

import com.zennonex.memento.model.Media;

import java.util.List;

final class ViewUpdateConsumer implements io.reactivex.functions.Consumer {

    private final MediaContract.View2 view;

    private ViewUpdateConsumer(MediaContract.View2 view) {
        this.view = view;
    }

    public static io.reactivex.functions.Consumer create(MediaContract.View2 view) {
        return new ViewUpdateConsumer(view);
    }

    @Override
    public void accept(Object mediaList) {
        // The unchecked cast holds because copyFiles, the only producer here, emits an ArrayList
        // of Media.
        view.showMedia((List<Media>) mediaList);
    }
}
