/*
 * Reads an HTTP response into one byte array and hands the result to a subclass through
 * onComplete(). Callers first call setRequest() and setListener(). The listener sends the request
 * and passes the reply to handleResponse(). readResponse() records the status, headers and body,
 * unzipping gzip bodies. Cookies go to the listener. A 301, 302, 303 or 307 reply is sent again,
 * up to ten times in a row, by passing this same handler back to listener.request(). A reply whose
 * content type contains "wap" can be sent again the same way. Otherwise the body chunks are joined
 * and finish() records the host's success or failure before calling onComplete(). setError() ends
 * the request through finish() in the same way.
 */
package app.weather;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public abstract class AbstractHttpHandler {
    /**
     * wapRetryCount is incremented before it is compared with this limit using "<". Three wap
     * replies therefore give two re-sends, and the third reply is delivered.
     */
    private static int WAP_MAX_RETRY = 3;
    private boolean wapRetryEnabled = true;
    protected NetworkManager listener = null;
    /**
     * Each element is a copy of up to 1024 body bytes; only the last chunk can be shorter.
     * bodyLength is the sum of their lengths, which handleResponse() uses to size responseBody.
     */
    private ArrayList bodyChunks = new ArrayList();
    private int bodyLength = 0;
    /**
     * Counts consecutive redirects. A non-redirect status sets it back to 0, and reset() leaves it
     * unchanged, so the limit spans the whole chain of re-sent requests.
     */
    private int redirectCount = 0;
    private int wapRetryCount = 0;

    protected Map requestParams = new HashMap();
    protected String method = "GET";
    protected String url = "";
    protected byte[] requestBody = null;

    private Header[] responseHeaders = null;
    /**
     * Stays -1 until a status line has been read, and reset() puts it back to -1.
     */
    protected int statusCode = -1;
    protected int errorCode = 0;
    protected String errorMessage = null;
    protected byte[] responseBody = null;

    /**
     * The caller reuses its buffer after this call, so only the first len bytes are copied into a
     * new array. A len of 0 adds an empty chunk; a null buffer or a negative len is logged and
     * ignored.
     */
    private void appendChunk(byte[] data, int len) {
        if (null == data || len < 0) {
            Log.e("AbstractHttpHandler", "Invalid param. data" + data + ", len:" + len);
            return;
        }

        byte[] chunk = new byte[len];
        System.arraycopy(data, 0, chunk, 0, len);
        bodyChunks.add(chunk);
        bodyLength += chunk.length;
    }

    /**
     * Returns true once the whole body has been read. It returns false for a null response,
     * without calling finish(). If reading fails, it returns false after setError() has already
     * run finish() and onComplete(). The status and headers are stored before the body is read, so
     * they survive a read failure.
     */
    private boolean readResponse(HttpResponse response) {
        if (null == response) {
            Log.e("AbstractHttpHandler", "response is null");
            return false;
        }

        StatusLine line = response.getStatusLine();
        if (null != line) {
            statusCode = line.getStatusCode();
        }

        responseHeaders = response.getAllHeaders();

        InputStream stream = null;
        try {
            byte[] chunk = new byte[1024];
            int chunkLen = 0;

            HttpEntity entity = response.getEntity();

            if (entity != null) {
                stream = entity.getContent();
                Header contentEncoding = entity.getContentEncoding();
                // This is a substring test, so any encoding value that contains "gzip" switches to
                // the decompressing stream.
                if (null != contentEncoding && contentEncoding.getValue().indexOf("gzip") >= 0) {
                    stream = new GZIPInputStream(stream);
                }
            }

            if (null != stream) {
                int value = 0;
                // Reads one byte at a time into the 1024-byte buffer and flushes it each time it
                // fills. For example, a 2500-byte body gives chunks of 1024 and 1024 here, and
                // then 452 after the loop.
                while (-1 != value) {
                    value = stream.read();
                    if (-1 == value) {
                        break;
                    }
                    chunk[chunkLen] = (byte) value;
                    chunkLen++;
                    if (chunkLen >= chunk.length) {
                        appendChunk(chunk, chunkLen);
                        chunkLen = 0;
                    }
                }
            }

            // Saves the partly filled tail left when the stream ends before the buffer is full.
            if (chunkLen > 0) {
                appendChunk(chunk, chunkLen);
            }

            return true;
        } catch (Exception e) {
            Log.e("AbstractHttpHandler", "Error parse input stream");
            setError(-1, "" + e.getMessage());
        } finally {
            // When gzip is in use, stream refers to the GZIPInputStream wrapper, and closing that
            // wrapper also closes the entity stream inside it.
            if (null != stream) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return false;
    }

    /**
     * The request counts as failed if an error code is set or the status is 400 or above; for
     * example, a 404 with errorCode 0 counts as failed. A failure other than 401 reports the url
     * to HostBlockMgr. Success resets the url's failure count. Both paths end in onComplete().
     */
    private void finish() {
        if (0 != errorCode || statusCode >= 400) {
            if (statusCode != 401 && null != listener) {
                HostBlockMgr.notifyNetworkFailed(listener.getContext(), url);
            }
        } else {
            HostBlockMgr.resetFailedCount(listener.getContext(), this.url);
        }
        onComplete();
    }

    /**
     * Returns the value of the first header whose name matches, ignoring case. It returns null
     * when there are no headers, when the name is empty or null, or when nothing matches.
     */
    protected final String getHeader(String name) {
        if (null == responseHeaders || null == name || name.length() <= 0) {
            return null;
        }

        for (int i = 0; i < responseHeaders.length; i++) {
            Header header = responseHeaders[i];
            if (null == header) continue;
            if (name.equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }

        return null;
    }

    protected abstract void onComplete();

    /**
     * Ends the current request at once, because finish() calls onComplete() with whatever status
     * and body are stored.
     */
    public final void setError(int error, String error_msg) {
        errorCode = error;
        errorMessage = error_msg;
        finish();
    }

    /**
     * These values are kept so that redirects and wap re-sends can repeat the same method,
     * parameters and body.
     */
    public final void setRequest(String method, String url,
                                 Map requestParams, byte[] requestBody) {
        this.method = method;
        this.url = url;
        this.requestParams = requestParams;
        this.requestBody = requestBody;
    }

    public final void setListener(NetworkManager listener) {
        this.listener = listener;
    }

    /**
     * Order of work: read the reply, store cookies, then try a redirect, then try a wap re-send.
     * Only when neither is taken are the chunks joined and finish() called. When a request is
     * re-sent, this call returns without finishing and waits for the next handleResponse().
     */
    public final void handleResponse(HttpResponse response) {
        if (!readResponse(response)) return;

        ArrayList cookieList = new ArrayList();
        // Collects the value of every Set-Cookie header in header order. The list is handed to the
        // listener even when it is empty.
        String HEADER_COOKIE = "set-cookie";
        if (null != responseHeaders && null != HEADER_COOKIE && HEADER_COOKIE.length() > 0) {
            for (int i = 0, size = responseHeaders.length; i < size; i++) {
                Header header = responseHeaders[i];
                if (null == header) continue;
                if (HEADER_COOKIE.equalsIgnoreCase(header.getName())) {
                    cookieList.add(header.getValue());
                }
            }
        }
        if (null != listener) {
            listener.storeCookies(cookieList);
        }

        boolean redirect = false;
        if (HttpStatus.SC_MOVED_PERMANENTLY == statusCode
                || HttpStatus.SC_MOVED_TEMPORARILY == statusCode
                || HttpStatus.SC_SEE_OTHER == statusCode
                || 307 == statusCode) {
            redirectCount++;
            // On the eleventh redirect in a row, no request is sent, and this redirect reply
            // itself is delivered as the result.
            if (redirectCount > 10) {
                redirect = false;
                Log.e("AbstractHttpHandler", "Exceed max redirect count");
            } else if (null != responseHeaders) {
                String location = getHeader("location");
                if (null != location && location.length() > 0) {
                    if (null != listener) {
                        // Clears the previous reply before sending again, so the next
                        // handleResponse() starts with no body chunks and a status of -1. The
                        // original method and body are reused for every redirect status.
                        reset();
                        redirect = listener.request(method, location, requestParams, requestBody, this);
                    }
                }
            }
        } else {
            redirectCount = 0;
        }

        if (!redirect) {
            // A re-send happens only when the content type contains "wap" and x-power-by is absent
            // or not the one excluded value. The same url is requested again.
            if (wapRetryEnabled) {
                boolean retrying = false;
                if (null != responseHeaders) {
                    String contentType = getHeader("content-type");
                    String xPowerBy = getHeader("x-power-by");
                    if (null == xPowerBy || !xPowerBy.equalsIgnoreCase("Borqs")) {
                        if (null != contentType) {
                            int wapPos = contentType.indexOf("wap");
                            if (wapPos >= 0) {
                                wapRetryCount++;
                                if (wapRetryCount < WAP_MAX_RETRY) {
                                    if (null != listener && null != url && url.length() > 0) {
                                        retrying = true;
                                        reset();
                                        retrying = listener.request(method, url, requestParams, requestBody, this);
                                    }
                                }
                            }
                        }
                    }
                }

                if (retrying) {
                    return;
                }
            }

            // Joins the chunks in their original order. When no body was read, responseBody keeps
            // the null that it had initially or that reset() set.
            int count = bodyChunks.size();
            if (count > 0 && bodyLength > 0) {
                responseBody = new byte[bodyLength];

                int offset = 0;
                for (int i = 0; i < count; i++) {
                    byte[] chunk = (byte[]) bodyChunks.get(i);
                    System.arraycopy(chunk, 0, responseBody, offset, chunk.length);
                    offset += chunk.length;
                }

                bodyChunks.clear();
            }
            finish();
        }
    }

    /**
     * Turns off the wap re-send for any later replies.
     */
    public final void disableWapRetry(boolean flag) {
        wapRetryEnabled = false;
    }

    /**
     * Clears only the state of one response. The request fields, the listener and both retry
     * counters are kept.
     */
    protected final void reset() {
        bodyChunks.clear();
        bodyLength = 0;
        responseHeaders = null;
        statusCode = -1;
        errorCode = 0;
        errorMessage = null;
        responseBody = null;
    }
}
