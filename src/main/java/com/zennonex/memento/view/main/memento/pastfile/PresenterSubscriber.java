package com.zennonex.memento.view.main.memento.pastfile;

/**
 * Hands the emitter to queryPastFiles on the presenter, which keeps the work inside the presenter.
 */
final class PresenterSubscriber implements io.reactivex.ObservableOnSubscribe{
	private final PastFilePresenter presenter;

	private PresenterSubscriber(PastFilePresenter presenter){
		this.presenter = presenter;
	}

	public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter presenter){
		return new PresenterSubscriber(presenter);
	}

	@Override
	public void subscribe(io.reactivex.ObservableEmitter emitter){
		PastFilePresenter.access$1900(presenter, emitter);
	}
}
