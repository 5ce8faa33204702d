/*
 * Serves as the RxJava ObservableOnSubscribe for a PreviewActivity. Each subscription hands its
 * emitter to saveViaRx, which does all the emitting. Any InterruptedException or
 * ExecutionException from that call propagates out of subscribe.
 */
package com.zennonex.memento.widget.media;

import java.util.concurrent.ExecutionException;

final class PreviewResultConsumer implements io.reactivex.ObservableOnSubscribe {
    private final PreviewActivity activity;

    private PreviewResultConsumer(PreviewActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.ObservableOnSubscribe create(PreviewActivity activity) {
        return new PreviewResultConsumer(activity);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) throws InterruptedException, ExecutionException {
        this.activity.saveViaRx(emitter);
    }

}
