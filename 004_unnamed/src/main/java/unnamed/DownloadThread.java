/*
 * Runs one network fetch on its own thread and reports the outcome to a TripleCallback through
 * onValueChanged: 3 after a fetch returns and 4 after a failure. setRequest must be called before
 * start. cancel only sets a flag, which run checks before each report and which fetch can read
 * through the thread object it is given.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class DownloadThread extends Thread {
   public boolean keepAlive = true;
   private TripleCallback listener;
   private String url;
   private String path;
   private Hashtable headers;
   private boolean useCache = true;
   private byte[] data;
   private boolean cancelled;

   public DownloadThread(TripleCallback l) {
      this.listener = l;
      this.cancelled = false;
   }

   public final void cancel() {
      this.cancelled = true;
   }

   public final boolean isCancelled() {
      return this.cancelled;
   }

   private void download() throws IOException {
      this.data = Network.getInstance().fetch(this.url, this.path, this.headers, this.keepAlive, this.listener, this.useCache, this);
      if (this.listener != null && !this.cancelled) {
         this.listener.onValueChanged(3, -1, -1);
      }

   }

   /**
    * An IOException that was not caused by cancelling leads to one reconnect and a second attempt,
    * and 4 is reported if that attempt also fails. Any other exception reports 4 with no retry.
    */
   public final void run() {
      try {
         this.download();
      } catch (IOException e) {

         if (this.cancelled) {
            return;
         }

         e.printStackTrace();

         // reset the connection once and retry
         try {
            Network.beginReconnect();
            (new EmptyThread(this)).start();
            Network.endReconnect();
            this.download();
         } catch (Exception e1) {
            if (this.listener != null && !this.cancelled) {
               this.listener.onValueChanged(4, -1, -1);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         if (this.listener != null && !this.cancelled) {
            this.listener.onValueChanged(4, -1, -1);
            return;
         }
      }

   }

   public final void setRequest(String u, String p, Hashtable h) {
      this.url = u;
      this.path = p;
      this.headers = h;
   }

   public final byte[] getData() {
      return this.data;
   }
}
