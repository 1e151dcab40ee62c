/*
 * Runnable adapter whose run simply calls log on the FeedAdTask captured when create built it.
 */
package com.norvarel.cydarex.ad.feeds;

final class ErrorLogRunnable implements Runnable {
  private final FeedAdTask task;

  private ErrorLogRunnable(FeedAdTask task) {
    this.task = task;
  }

  public static Runnable create(FeedAdTask task) {
    return new ErrorLogRunnable(task);
  }

  @Override public void run() {
    task.log();
  }
}
