/*
 * Uploads an in-memory byte array as a POST body and reports only the resulting status code; the
 * response body is never read. The manager opens the connection and registers it in its
 * connections map under requestId. The array is then streamed with copyStream, and the response
 * headers are stored before the code is reported. Every path that reaches the try ends in
 * cancelConnection, and each kind of failure is reported with its own code.
 */
package app.download;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

final class ByteArrayUploadTask implements Runnable {

    private NetEngine manager;

    private byte[] body;
    private int requestId;
    private DownloadHandler callback;
    private Context context;
    private String url;
    private HashMap headers;

    ByteArrayUploadTask(NetEngine manager, byte[] body, int requestId, DownloadHandler callback, Context context, String url, HashMap headers) {
        this.manager = manager;
        this.body = body;
        this.requestId = requestId;
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.headers = headers;
    }

    public void run() {
        // A null array is reported at once with code -2 and no connection is opened. This return
        // comes before the try, so the finally cleanup does not run.
        if (body == null) {
            manager.sendMessage(-1, requestId, -2, null, callback);
            return;
        }

        InputStream requestBodyStream = new ByteArrayInputStream(body);

        HttpURLConnection conn = null;
        try {
            // Content-Length is the array size: a 2048-byte array sends the header value "2048".
            long contentLength = body.length;

            // byte array upload -> send content to HTTP RequestBody Stream.
            conn = manager.openConnection2(context, url, headers, requestId, callback);
            if (conn == null) {
                return;
            }
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(contentLength));

            // save connection instance
            manager.connections.put(requestId, conn);

            // request body setting...
            OutputStream out = conn.getOutputStream();
            manager.copyStream(out, requestBodyStream, requestId, contentLength, true, callback);

            // read response code
            int responseCode = conn.getResponseCode();

            // save response headers
            manager.storeResponseHeaders(requestId, conn.getHeaderFields());

            // report response code
            manager.sendMessage(1, requestId, responseCode, null, callback);
        } catch (ProtocolException e) {
            // ProtocolException is a subclass of IOException, so it must be caught first to be
            // reported as -2 rather than -1.
            manager.reportError(requestId, e, -2, callback);
        } catch (IOException e) {
            manager.reportError(requestId, e, -1, callback);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error and not an Exception, so only this clause catches it.
            // It is sent through sendMessage with the error attached rather than through
            // reportError.
            e.printStackTrace();
            manager.sendMessage(-1, requestId, -3, e, callback);
        } catch (Exception e) {
            manager.reportError(requestId, e, -100, callback);
        } finally {
            try {
                requestBodyStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // This also runs when openConnection2 returned null, so cancelConnection can receive a
            // null connection.
            manager.cancelConnection(conn, requestId);
        }
    }
}
