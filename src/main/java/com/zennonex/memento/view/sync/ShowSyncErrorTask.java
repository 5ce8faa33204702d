package com.zennonex.memento.view.sync;

/**
 * A simple task that display the toast of sync execution error.
 */
final class ShowSyncErrorTask implements Runnable {
  private static final ShowSyncErrorTask INSTANCE = new ShowSyncErrorTask();

  private ShowSyncErrorTask() {
  }

  public static Runnable getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() {
    // This shows SyncWorker.syncErrorMessage as it is when the task runs, not when it was posted.
    SyncWorker.showSyncError();
  }
}
