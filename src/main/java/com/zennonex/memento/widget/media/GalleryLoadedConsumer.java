/*
 * Acts as an RxJava ObservableOnSubscribe that hands the emitter of each subscription to
 * ImageGalleryActivity.onGalleryEvent; instances come from create, since the constructor is
 * private.
 */
package com.zennonex.memento.widget.media;

final class GalleryLoadedConsumer implements io.reactivex.ObservableOnSubscribe {
	private final ImageGalleryActivity activity;

	private GalleryLoadedConsumer(ImageGalleryActivity activity) {
		this.activity = activity;
	}

	public static io.reactivex.ObservableOnSubscribe create(ImageGalleryActivity activity) {
		return new GalleryLoadedConsumer(activity);
	}

	@Override
	public void subscribe(io.reactivex.ObservableEmitter event) {
		activity.onGalleryEvent(event);
	}
}
