/*
 * RxJava ObservableOnSubscribe that, on each subscription, calls
 * VideoPickerFragment.copyVideoToCache with the fixed video and the new emitter, leaving all
 * emissions and completion to that method.
 */
package com.zennonex.memento.widget.video;

final class PickerLoadSubscriber implements io.reactivex.ObservableOnSubscribe {

  private final VideoPickerFragment fragment;

  private final Video video;

  private PickerLoadSubscriber(VideoPickerFragment fragment, Video video) {
    this.fragment = fragment;
    this.video = video;
  }

    public static io.reactivex.ObservableOnSubscribe create(VideoPickerFragment fragment, Video video) {
    return new PickerLoadSubscriber(fragment, video);
  }

  @Override public void subscribe(io.reactivex.ObservableEmitter emitter) {
    fragment.copyVideoToCache(video, emitter);
  }
}
