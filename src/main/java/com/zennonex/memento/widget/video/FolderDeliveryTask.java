/*
 * Carries the video and folder lists built by VideoLoader.scanVideos so they can be posted with
 * postToMain; run hands both to deliverFolders, which passes them on to the loader's
 * LoadCallback.onFoldersLoaded.
 */
package com.zennonex.memento.widget.video;

import java.util.List;

final class FolderDeliveryTask implements Runnable {

  private final VideoLoader loader;

    private final List videos;

    private final List folders;

  private FolderDeliveryTask(VideoLoader loader, List videos, List folders) {
    this.loader = loader;
    this.videos = videos;
    this.folders = folders;
  }

    public static Runnable create(VideoLoader loader, List videos, List folders) {
    return new FolderDeliveryTask(loader, videos, folders);
  }

  @Override public void run() {
    loader.deliverFolders(videos, folders);
  }
}
