package com.zennonex.memento.view.main.memento.pastfile;

/**
 * Hands the emitter to countPastFiles on the presenter, which keeps the work inside the presenter.
 */
final class PresenterSubscriber implements io.reactivex.iIi1{
	private final PastFilePresenter presenter;

	private PresenterSubscriber(PastFilePresenter presenter){
		this.presenter = presenter;
	}

	public static io.reactivex.iIi1 create(PastFilePresenter presenter){
		return new PresenterSubscriber(presenter);
	}

	@Override
	public void IL1Iii(io.reactivex.lIu4e28lii emitter){
		presenter.countPastFiles(emitter);
	}
}
