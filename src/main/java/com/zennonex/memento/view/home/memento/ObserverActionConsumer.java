/*
 * One shared, field-free ObservableOnSubscribe. Each subscription passes its emitter to the static
 * MementoListPresenter.hasUnownedData. Because the instance holds no state, a single instance can
 * serve every subscriber.
 */
package com.zennonex.memento.view.home.memento;

final class ObserverActionConsumer implements io.reactivex.ObservableOnSubscribe {

    private static final ObserverActionConsumer INSTANCE = new ObserverActionConsumer();
    private ObserverActionConsumer(){}
    public static io.reactivex.ObservableOnSubscribe instance(){
        return INSTANCE;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter disposable) {
        MementoListPresenter.hasUnownedData(disposable);
    }
}
