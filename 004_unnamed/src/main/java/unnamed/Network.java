package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import config.ServerConfig;

/**
 * HTTP through the platform's HttpConnection. Each fetch opens its own connection, reads the whole
 * body, reports progress, stops with an IOException once its thread is cancelled, and adds the
 * bytes it read to ServerConfig.instance.dataUsage.
 */
public final class Network {
   private static Network instance;

   public static Network getInstance() {
      if (instance == null) {
         instance = new Network();
      }
      return instance;
   }

   /**
    * Nothing outlives a fetch, so there is no connection to reset before a retry.
    */
   public static void beginReconnect() {
   }

   public static void endReconnect() {
   }

   public final byte[] fetch(String url, String method, Hashtable headers, boolean keepAlive, TripleCallback callback, boolean useCache, DownloadThread thread) throws IOException {
      // Each fetch opens its own connection and closes it in finally, even when read throws.
      HttpConnection connection = (HttpConnection) Connector.open(url);
      try {
         connection.setRequestMethod(method);
         if (!keepAlive) {
            // Without keep-alive the server is asked to close the connection after the reply.
            connection.setRequestProperty("Connection", "close");
         }

         if (headers != null) {
            for (Enumeration keys = headers.keys(); keys.hasMoreElements();) {
               String key = (String) keys.nextElement();
               connection.setRequestProperty(key, (String) headers.get(key));
            }
         }

         return this.read(connection, callback, thread, null);
      } finally {
         connection.close();
      }
   }

   public final byte[] fetch(String url, DownloadListener listener, LoaderThread thread) throws IOException {
      HttpConnection connection = (HttpConnection) Connector.open(url);
      try {
         return this.read(connection, null, null, thread);
      } finally {
         connection.close();
      }
   }

   private byte[] read(HttpConnection connection, TripleCallback callback, DownloadThread download, LoaderThread loader) throws IOException {
      // Any status but 200 fails before the body is read, with the code in the message.
      if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
         throw new IOException("HTTP " + connection.getResponseCode());
      }

      // getLength is -1 when the server sends no length; progress is then not reported.
      int total = (int) connection.getLength();
      InputStream in = connection.openInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      try {
         byte[] buffer = new byte[1024];
         int read;
         while ((read = in.read(buffer)) != -1) {
            // Checked after each chunk arrives and before it is kept or counted, so a cancelled
            // fetch returns nothing.
            if (download != null && download.isCancelled() || loader != null && loader.isCancelled()) {
               throw new IOException("cancelled");
            }

            body.write(buffer, 0, read);
            // Only body bytes count; headers are not included.
            ServerConfig.instance.dataUsage += read;
            if (callback != null && total > 0) {
               callback.onValueChanged(2, total, body.size());
            }
         }
      } finally {
         // Closed even on cancel; the connection itself is closed by the caller's finally.
         in.close();
      }
      return body.toByteArray();
   }
}
