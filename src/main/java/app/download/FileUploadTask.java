package app.download;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * Uploads a local file as a POST body, sizing Content-Length from the file before connecting.
 */
final class FileUploadTask implements Runnable {

    private NetEngine manager;

    private String filePath;
    private int requestId;
    private DownloadHandler callback;
    private Context context;
    private String url;
    private HashMap headers;

    FileUploadTask(NetEngine manager, String filePath, int requestId, DownloadHandler callback, Context context, String url, HashMap headers) {
        this.manager = manager;
        this.filePath = filePath;
        this.requestId = requestId;
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public void run() {
        FileInputStream fis;
        long contentLength;

        try {
            File file = new File(filePath);

            // A missing or unreadable file returns here with code -4 before any connection opens,
            // so fis is never null in the finally below.
            fis = new FileInputStream(file);
            contentLength = Long.parseLong(String.valueOf(file.length()));
        } catch (IOException e) {
            e.printStackTrace();
            manager.sendMessage(-1, requestId, -4, e, callback);
            return;
        }

        // this task uploads file and sets request body through FileInputStream.
        // and the client must SET CONTENT-LENGTH HEADER.
        // Sending this HTTP Request Header and copy file into request body.
        HttpURLConnection conn = null;
        try {
            conn = manager.openConnection2(context, url, headers, requestId, callback);
            if (conn == null) {
                return;
            }
            // Method and headers must be set before getOutputStream connects; afterwards the
            // method throws ProtocolException (-2) and headers IllegalStateException (-100).
            conn.setRequestMethod("POST");

            // set content length and disable caches
            conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(contentLength));
            conn.setUseCaches(false);

            // save connection instance
            manager.connections.put(requestId, conn);

            // file upload -> send file content to output stream.
            // http request body setting...
            OutputStream out = conn.getOutputStream();
            manager.copyStream(out, fis, requestId, contentLength, true, callback);

            // read response code
            int responseCode = conn.getResponseCode();

            // save response headers
            manager.storeResponseHeaders(requestId, conn.getHeaderFields());

            // report response code
            manager.sendMessage(1, requestId, responseCode, null, callback);
        } catch (ProtocolException e) {
            // ProtocolException extends IOException, so this catch must stay first.
            manager.reportError(requestId, e, -2, callback);
        } catch (IOException e) {
            manager.reportError(requestId, e, -1, callback);
        } catch (Exception e) {
            // OutOfMemoryError is not an Exception and leaves run uncaught.
            manager.reportError(requestId, e, -100, callback);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Also runs after the null-connection return, with conn still null.
            manager.cancelConnection(conn, requestId);
        }
    }
}
