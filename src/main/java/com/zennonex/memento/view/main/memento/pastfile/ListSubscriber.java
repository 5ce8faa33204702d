package com.zennonex.memento.view.main.memento.pastfile;

import java.util.List;

/**
 * Marks the given list deleted through the static presenter method when the emitter is subscribed.
 */
final class ListSubscriber implements io.reactivex.iIi1{
	private final List list;

	private ListSubscriber(List list){
		this.list = list;
	}

	public static io.reactivex.iIi1 create(List list){
		return new ListSubscriber(list);
	}

	@Override
	public void IL1Iii(io.reactivex.lIu4e28lii emitter){
		PastFilePresenter.markFilesDeleted(list, emitter);
	}
}
