/*
 * RxJava Consumer that casts each emitted value to String and passes it, with the video fixed at
 * creation, to onVideoCopied; a non-String value throws ClassCastException inside accept.
 */
package com.zennonex.memento.widget.video;

final class PickerResultConsumer implements io.reactivex.functions.Consumer {

  private final VideoPickerFragment fragment;

  private final Video video;

  private PickerResultConsumer(VideoPickerFragment fragment, Video video) {
    this.fragment = fragment;
    this.video = video;
  }

    public static io.reactivex.functions.Consumer create(VideoPickerFragment fragment, Video video) {
    return new PickerResultConsumer(fragment, video);
  }

  @Override public void accept(Object value) {
    fragment.onVideoCopied(video, (String) value);
  }
}
