/*
 * Sends an HTTP DELETE, optionally with a byte-array body, and hands the response stream to the
 * manager for reading. run opens the connection through openConnection2 and writes the body if
 * there is one. It then registers the connection under requestId, reads the status code, stores
 * the headers and reports the code with message type 1. Finally it passes the connection, the code
 * and requestBody to readResponse. Failures are mapped to codes -2, -1, -3 or -100, and the
 * finally block hands the connection to cancelConnection.
 */
package app.download;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

final class DeleteTask implements Runnable {

    private NetEngine manager;

    private Context context;
    private String url;
    private HashMap headers;
    private int requestId;
    private DownloadHandler callback;
    private byte[] body;
    private RequestBody requestBody;

    DeleteTask(NetEngine manager, Context context, String url, HashMap headers, int requestId, DownloadHandler callback, byte[] body, RequestBody requestBody) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.requestId = requestId;
        this.callback = callback;
        this.body = body;
        this.requestBody = requestBody;
    }

    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = manager.openConnection2(context, url, headers, requestId, callback);
            if (conn == null) {
                return;
            }

            conn.setRequestMethod("DELETE");
            conn.setUseCaches(false);

            // Only a null body is skipped. An empty array still sets Content-Length to "0" and
            // opens the output stream.
            if (body != null) {
                ByteArrayInputStream in = new ByteArrayInputStream(body);
                long contentLength = body.length;
                conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(contentLength));
                OutputStream out = conn.getOutputStream();
                manager.copyStream(out, in, requestId, contentLength, false, callback);
            }

            // save connection instance
            manager.connections.put(requestId, conn);

            // getResponseCode completes the request and reads the status line, which is why it
            // comes after the body has been fully copied.
            int responseCode = conn.getResponseCode();

            // save response headers
            manager.storeResponseHeaders(requestId, conn.getHeaderFields());

            // report response code
            manager.sendMessage(1, requestId, responseCode, null, callback);

            // getContentLength returns -1 when the server sends no length, and that value is
            // passed to readResponse unchanged.
            long contentLength = conn.getContentLength();
            manager.readResponse(responseCode, conn, requestId, requestBody, contentLength, callback);
        } catch (ProtocolException e) {
            manager.reportError(requestId, e, -2, callback);
        } catch (IOException e) {
            manager.reportError(requestId, e, -1, callback);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            manager.sendMessage(-1, requestId, -3, e, callback);
        } catch (Exception e) {
            manager.reportError(requestId, e, -100, callback);
        } finally {
            manager.cancelConnection(conn, requestId);
        }
    }
}
