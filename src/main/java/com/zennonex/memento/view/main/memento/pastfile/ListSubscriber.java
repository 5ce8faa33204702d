/*
 * Wraps a list of files as an RxJava ObservableOnSubscribe. Each subscription hands that list and
 * the subscriber's emitter to PastFilePresenter.markFilesDeleted.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import java.util.List;

final class ListSubscriber implements io.reactivex.ObservableOnSubscribe{
	private final List list;

	private ListSubscriber(List list){
		this.list = list;
	}

	public static io.reactivex.ObservableOnSubscribe create(List list){
		return new ListSubscriber(list);
	}

	@Override
	public void subscribe(io.reactivex.ObservableEmitter emitter){
		PastFilePresenter.markFilesDeleted(list, emitter);
	}
}
