package com.zennonex.memento.widget.media;

import java.util.concurrent.ExecutionException;

/**
 * Callback that hands each emitter to the preview activity, which produces the result.
 */
final class PreviewResultConsumer implements io.reactivex.iIi1 {
    private final PreviewActivity activity;

    private PreviewResultConsumer(PreviewActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.iIi1 create(PreviewActivity activity) {
        return new PreviewResultConsumer(activity);
    }

    @Override
    public void IL1Iii(io.reactivex.lIu4e28lii emitter) throws InterruptedException, ExecutionException {
        // Any exceptions thrown while the activity produces the result propagate to the caller.
        PreviewActivity.access$1700(this.activity, emitter);
    }

}
