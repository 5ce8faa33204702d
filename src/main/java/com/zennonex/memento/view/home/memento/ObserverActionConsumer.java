package com.zennonex.memento.view.home.memento;

/**
 * Shared stateless instance that passes each disposable on to the presenter.
 */
final class ObserverActionConsumer implements io.reactivex.iIi1 {

    private static final ObserverActionConsumer INSTANCE = new ObserverActionConsumer();
    private ObserverActionConsumer(){}
    /**
     * Always returns the same single instance.
     */
    public static io.reactivex.iIi1 instance(){
        return INSTANCE;
    }

    @Override
    public void IL1Iii(io.reactivex.lIu4e28lii disposable) {
        MementoListPresenter.access$2100(disposable);
    }
}
