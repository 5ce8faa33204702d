package com.zennonex.memento.widget.media;

/**
 * Passes each event unchanged to ImageGalleryActivity.onGalleryEvent. It keeps no state besides
 * the activity.
 */
final class GalleryLoadedConsumer implements io.reactivex.iIi1 {
	private final ImageGalleryActivity activity;

	private GalleryLoadedConsumer(ImageGalleryActivity activity) {
		this.activity = activity;
	}

	public static io.reactivex.iIi1 create(ImageGalleryActivity activity) {
		return new GalleryLoadedConsumer(activity);
	}

	@Override
	public void IL1Iii(io.reactivex.lIu4e28lii event) {
		activity.onGalleryEvent(event);
	}
}
