/*
 * Posts an optional byte-array body and saves the response body to a file. run opens a connection,
 * writes the body only when it has bytes, and registers the connection under requestId. It stores
 * the headers and reports the status code. It then chooses a save path from the url, fileName and
 * connection, prepares that file, opens it as a RandomAccessFile and lets downloadToFile stream
 * the response into it. Each file step can end the task early, and every path through the try
 * still ends in cancelConnection.
 */
package app.download;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

final class MultipartUploadTask implements Runnable {
    private NetEngine manager;

    private Context context;
    private String url;
    private HashMap headers;
    private int requestId;
    private DownloadHandler callback;
    private byte[] body;
    private String fileName;

    MultipartUploadTask(NetEngine manager, Context context, String url, HashMap headers, int requestId, DownloadHandler callback, byte[] body, String fileName) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.requestId = requestId;
        this.callback = callback;
        this.body = body;
        this.fileName = fileName;
    }

    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = manager.openConnection2(context, url, headers, requestId, callback);
            if (conn == null) {
                return;
            }

            conn.setRequestMethod("POST");
            conn.setUseCaches(false);

            // request body, only when not empty
            if (body != null && body.length > 0) {
                ByteArrayInputStream in = new ByteArrayInputStream(body);
                long contentLength = body.length;
                conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(contentLength));
                OutputStream out = conn.getOutputStream();
                manager.copyStream(out, in, requestId, contentLength, false, callback);
            }

            // save connection instance
            manager.connections.put(requestId, conn);

            int responseCode = conn.getResponseCode();

            // save response headers
            manager.storeResponseHeaders(requestId, conn.getHeaderFields());

            // report response code
            manager.sendMessage(1, requestId, responseCode, null, callback);

            String savePath = manager.chooseFileName(url, fileName, conn);
            // A result of -1 from prepareFile ends the task here, before any file is opened. The
            // finally block still runs cancelConnection.
            if (manager.prepareFile(savePath, true, requestId, callback) == -1) {
                return;
            }

            // A null RandomAccessFile also ends the task before any response bytes are read.
            RandomAccessFile rf = manager.openRandomAccessFile(savePath, requestId, callback);
            if (rf == null) {
                return;
            }

            manager.downloadToFile(savePath, rf, conn, 0, requestId, callback);

        } catch (ProtocolException e) {
            // ProtocolException extends IOException, so this clause must stay ahead of the
            // IOException clause to keep its code -2.
            manager.reportError(requestId, e, -2, callback);
        } catch (IOException e) {
            manager.reportError(requestId, e, -1, callback);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError escapes the Exception clause, so it is caught on its own and sent
            // with the error object attached.
            e.printStackTrace();
            manager.sendMessage(-1, requestId, -3, e, callback);
        } catch (Exception e) {
            manager.reportError(requestId, e, -100, callback);
        } finally {
            manager.cancelConnection(conn, requestId);
        }
    }
}
