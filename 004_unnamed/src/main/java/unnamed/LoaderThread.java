package unnamed;

import java.util.Vector;

/**
 * Fetches queued KeyValue urls one at a time on its own thread, handing each result to the
 * listener under its key.
 */
public final class LoaderThread extends Thread {
  private volatile boolean cancelled = false;
  
  private volatile boolean finished = false;
  
  private DownloadListener listener;
  
  private Vector queue;
  
  public LoaderThread(DownloadListener listener) {
    this.listener = listener;
  }
  
  public final void setQueue(Vector queue) {
    this.queue = queue;
  }
  
  public final boolean isCancelled() {
    return this.cancelled;
  }
  
  public final void run() {
    // Without a queue the thread ends at once: finished stays false and the listener is never
    // called.
    if (this.queue == null)
      return; 
    try {
      for (int index = 0; index < this.queue.size(); index++) {
        // Cancellation is checked before each item; this return still runs the finally block.
        if (this.cancelled) {
          this.finished = true;
          if (this.listener != null) {}
          return;
        } 
        KeyValue keyValue = (KeyValue) this.queue.elementAt(index);
        String key = keyValue.key;
        String url = keyValue.value;
        try {
          byte[] data = Network.getInstance().fetch(url, this.listener, this);
          // A result that arrives after cancel is dropped.
          if (!this.cancelled && this.listener != null)
            this.listener.onDownloaded(key, data); 
        } catch (Exception exception) {
          // A failed fetch is skipped; the remaining items are still fetched.
          exception.printStackTrace();
        } 
        Thread.yield();
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      this.finished = true;
      // Called on every exit of a run that has a queue, success included, so the listener must be
      // non-null.
      this.listener.onError();
    } 
  }
  
  public final boolean isFinished() {
    return this.finished;
  }
  
  public final void cancel() {
    this.cancelled = true;
  }
  
  public final void abort() {
    // Marks the thread finished at once without waiting for run to return.
    if (!this.finished) {
      this.cancelled = true;
      this.finished = true;
    } 
  }
}
