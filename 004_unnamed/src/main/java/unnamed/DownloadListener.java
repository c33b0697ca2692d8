/*
 * Callback told of a finished download with its URL and bytes, or of a failure.
 */
package unnamed;

public interface DownloadListener {
   void onDownloaded(String url, byte[] data);

   void onError();
}
