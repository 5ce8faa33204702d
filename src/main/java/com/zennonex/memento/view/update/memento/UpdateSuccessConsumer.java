/*
 * An RxJava consumer that receives the save result on the subscriber's thread and passes it, cast
 * to String, to the presenter's onSaveSuccess. A non-String value would fail that cast.
 */
package com.zennonex.memento.view.update.memento;

/**
 * 保存完成后回调 UpdateMementoPresenterImpl
 */
final class UpdateSuccessConsumer implements io.reactivex.functions.Consumer {
    private final UpdateMementoPresenterImpl presenter;
    private UpdateSuccessConsumer(UpdateMementoPresenterImpl presenter) { this.presenter = presenter; }
    public static io.reactivex.functions.Consumer create(UpdateMementoPresenterImpl presenter) {
        return new UpdateSuccessConsumer(presenter);
    }
    @Override
    public void accept(Object result) {
        presenter.onSaveSuccess((String) result);
    }
}
