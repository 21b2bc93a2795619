/*
 * Performs the app's HTTP GET and POST calls through one shared Apache client held by a singleton,
 * and downloads upgrade files to disk. request and download follow the same pattern: build a
 * Cookie header from two name/value maps, clear the client's cookie store, write timeouts and a
 * proxy onto the shared client params, then try up to three times with throttled reconnects.
 * request keeps the decoded reply in body, while download streams into a .part file, reports
 * progress through a Handler and publishes file name, size and path in AutoUpgradeActivity
 * statics. Headers of the last 200 reply are kept for getHeader and the wap retry check.
 */
package app.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import oms.weather.upgrade.AutoUpgradeActivity;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {

    public static void noop(String msg) {

    }

    private static final String LOG_TAG = "HttpUtils";
    /**
     * Bytes of the last reply read by request, gunzipped when needed. It is set to null when
     * gunzip fails and is not cleared at the start of a call, so after a call that reads nothing
     * it still holds earlier bytes.
     */
    public byte[] body;
    private Context context;
    /**
     * Time in ms of the last data connection reset, shared by request and download. Its start
     * value of 0 lets the first network failure always reconnect; a second failure within 10000 ms
     * of a reset is rethrown instead.
     */
    private long lastReconnectTime = 0;
    /**
     * Name/value pairs added after those in headers when the Cookie header is built; read under
     * lock.
     */
    private Map cookies = new HashMap();
    /**
     * These pairs are sent as cookies: buildRequestCookies formats them first into the Cookie
     * request header. The constructor seeds two entries and setCookies merges parsed pairs into
     * it.
     */
    private Map headers = new HashMap();
    /**
     * Set by checkGzipEncoding from the last 200 reply; request uses it to decide whether to
     * gunzip the body.
     */
    private boolean gzipEncoded = false;
    /**
     * Count of consecutive replies whose content type contains wap; it persists across calls on
     * the singleton and only shouldRetryWap resets it.
     */
    private int wapRetryCount = 0;

    /**
     * HTTP status of the last executed attempt; request resets it to -1 at its start, download
     * does not.
     */
    public int statusCode = -1;
    public String responseMessage = null;
    /**
     * All headers of the last 200 reply of any call; read by getHeader and therefore by
     * shouldRetryWap.
     */
    private Header[] responseHeaders = null;
    private DefaultHttpClient httpClient = null;
    /**
     * Zero-length array used only as the monitor for cookie map access.
     */
    private final byte[] lock = new byte[0];

    /**
     * Created by the first getInstance call; the context passed then is the one kept for all later
     * calls.
     */
    private static HttpUtils instance = null;

    /**
     * Decides from responseHeaders whether to drop a 200 reply and retry. An x-power-by value of
     * Borqs, or a content type without wap, resets the counter and returns false. A wap content
     * type increments the counter and returns true for the first two in a row, given a non-empty
     * url. Example: three wap replies give counts 1, 2, 3 and results true, true, false; the
     * counter then stays above 2 until a non-wap reply, so later wap replies are read at once.
     */
    private boolean shouldRetryWap(String url) {
        if (this.responseHeaders != null) {
            String contentType = getHeader("content-type");
            String poweredBy = getHeader("x-power-by");
            if ((poweredBy != null) && (poweredBy.equalsIgnoreCase("Borqs"))) {
                this.wapRetryCount = 0;
                return false;
            }
            if ((contentType != null) && (contentType.indexOf("wap") >= 0)) {
                this.wapRetryCount++;
                if (this.wapRetryCount > 2) {
                    return false;
                }
                if ((url != null) && (url.length() > 0)) {
                    return true;
                }
            }
        }
        this.wapRetryCount = 0;
        return false;
    }

    /**
     * Sends a request with the default headers.
     *
     * @param reqeustMethod get method
     * @param url           request url
     * @param headers       http headers (not used)
     * @return 1 on success, 101 if unauthorized, 0 without url, else -1
     */
    public final int requestSimple(String reqeustMethod, String url,
                                   Map headers) {
        // A non-GET method goes out without an entity here, because request attaches only post
        // data longer than two characters.
        return this.request(reqeustMethod, url, null, "", true);
    }

    /**
     * Downloads the file at url into the download directory and returns 1 on success, 0 for a null
     * url and -1 otherwise. Failures send message 3 to handler unless AutoUpgradeActivity.silent
     * is set; each chunk sends 5 and completion sends 4.
     */
    public final int download(String gotMethod, String url, Map headers,
                              Handler handler) {
        int result = -1;
        // The caller's headers argument is discarded; only these defaults are sent, and any with
        // an empty value, such as an empty Cookie string, are skipped below.
        headers = new HashMap();
        headers.put("Cookie", buildRequestCookies());
        headers.put("Accept-Encoding", "gzip");
        headers.put("Accept", "*/*");

        // handle url

        if (url == null) {
            return 0;
        }
        url = StringUtils.toAbsoluteUrl(url, AppProperties.getInstance(context).serverHost);
        if (AppProperties.getInstance(context).testMode) {
            Log.d("HttpUtils", "Request url: " + url);
        }

        // handle get method or post method
        HttpUriRequest httpReq;
        if ("get".equalsIgnoreCase(gotMethod)) {
            httpReq = new HttpGet(url);
        } else {
            httpReq = new HttpPost(url);
        }

        // handle headers
        String key = null, value = null;
        for (Iterator it = headers.keySet().iterator(); it.hasNext(); ) {
            key = (String) it.next();
            if (key == null || key.length() <= 0) {
                continue;
            }

            value = (String) headers.get(key);
            if (value == null || value.length() <= 0) {
                continue;
            }

            httpReq.setHeader(key, value);
        }

        try {
            // Clearing the shared client's cookie store keeps cookies saved from earlier calls out
            // of this one, so the Cookie header built above is what the server receives.
            CookieStore cookieStore = this.httpClient.getCookieStore();
            if (cookieStore != null) {
                cookieStore.clear();
            }
            HttpHost proxyHost = DataConnectionManager.getInstance()
                    .getProxyHost();
            HttpParams httpParams = this.httpClient.getParams();
            if (httpParams != null) {
                // The three 50000 ms limits cover waiting for a managed connection, connecting and
                // each socket read; they are written onto the shared client params, so they stay
                // in force for later calls.
                ConnManagerParams.setTimeout(httpParams, 50000L);
                HttpConnectionParams.setSoTimeout(httpParams, 50000);
                HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
                if (httpParams != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // The proxy is rewritten on every call because the params are shared. On a
                    // non-Android runtime below SDK 8 the data-connection proxy is always set, and
                    // a null one clears any earlier proxy; otherwise a proxy is used only when
                    // Wi-Fi is not connected and one exists.
                    if (!RuntimeData.getInstance().isAndroid
                            && RuntimeData.getInstance().sdkVersion < 8) {
                        if (proxyHost != null) {
                            Log.d("HttpUtils",
                                    "Has proxy" + proxyHost.toString());
                        }
                        ConnRouteParams
                                .setDefaultProxy(httpParams, proxyHost);
                    } else if ((netInfo != null && netInfo.isConnected()) || proxyHost == null) {
                        ConnRouteParams.setDefaultProxy(
                                httpParams, null);
                    } else {
                        Log.d("HttpUtils",
                                "Has proxy: " + proxyHost.toString());
                        ConnRouteParams.setDefaultProxy(httpParams,
                                proxyHost);
                    }
                }
            }

            // Up to three attempts. A non-200 status or a wap reply moves to the next attempt at
            // once through continue, skipping the 500 ms pause at the bottom; only attempts that
            // fall through without returning pause.
            for (int j = 0; j < 3; j += 1) {
                try {
                    HttpResponse httpResponse = this.httpClient.execute(httpReq);

                    statusCode = httpResponse.getStatusLine()
                            .getStatusCode();
                    if (statusCode != 200) {
                        EntityUtils.consumeQuietly(httpResponse.getEntity()); // frees the client's one connection
                        if (statusCode == 401) {
                            Log.e("HttpUtils", "HttpStatus.SC_UNAUTHORIZED");
                        }
                        continue;
                    }
                    // responseHeaders must be set before shouldRetryWap, which reads them through
                    // getHeader. checkGzipEncoding always returns 1, so result is 1 from here on
                    // in this attempt.
                    responseHeaders = httpResponse.getAllHeaders();
                    result = checkGzipEncoding(this.responseHeaders);
                    if (httpResponse == null) {
                        Log.e("HttpUtils",
                                "Can not get valid reponse from required url");
                        if (!AutoUpgradeActivity.silent && j >= 2) {
                            handler.sendMessage(handler.obtainMessage(3));
                            return -1;
                        }
                        continue;
                    }

                    // judge wap
                    if (shouldRetryWap(url)) {
                        Log.d("HttpUtils", "HandleWap true.....1");
                        EntityUtils.consumeQuietly(httpResponse.getEntity());
                        continue;
                    }
                    Log.d("HttpUtils", "HandleWap false.....1");

                    boolean gzipped = false;

                    // obtain the filname
                    Header[] headers1 = httpResponse
                            .getHeaders("Content-disposition");
                    // Example: attachment; filename="app.apk" picks marker filename=, start moves
                    // past the opening quote, end is the string length, the closing quote at end -
                    // 1 pulls end back, and the name is app.apk. With a ; after the name, end
                    // stops there. Without this header fileName keeps the value it already had.
                    if (headers1 != null && headers1.length > 0) {
                        String fileName = headers1[0].getValue();
                        // Get the filename after "filename=" or "filename = ".
                        String marker = fileName.lastIndexOf("filename=") >= 0
                                ? "filename=" : "filename = ";
                        int start = fileName.lastIndexOf(marker)
                                + marker.length();
                        if (start < fileName.length()
                                && fileName.charAt(start) == '"') {
                            start++;
                        }
                        int end = fileName.indexOf(';', start) != -1
                                ? fileName.indexOf(';', start) : fileName.length();
                        int lastIndex = fileName.lastIndexOf("\"", end - 1);
                        if (lastIndex == end - 1) {
                            end = lastIndex;
                        }
                        AutoUpgradeActivity.fileName = fileName.substring(
                                start, end);
                    }

                    // obtain the file size
                    Header[] headers2 = httpResponse
                            .getHeaders("Content-Range");
                    // Content-Range is preferred over Content-Length: for bytes 0-99/1000 the text
                    // after the last slash gives 1000. A non-numeric total such as * makes
                    // parseLong throw, which the generic catch handles. With neither header
                    // fileSize keeps its earlier value.
                    if (headers2 != null && headers2.length > 0) {
                        String range = headers2[0].getValue();
                        int slashIndex = range.lastIndexOf("/");
                        String total = range.substring(slashIndex
                                + "/".length());
                        AutoUpgradeActivity.fileSize = Long
                                .parseLong(total);
                    } else {
                        Header[] headers3 = httpResponse
                                .getHeaders("Content-Length");
                        if (headers3 != null && headers3.length > 0) {
                            String length = headers3[0].getValue();
                            AutoUpgradeActivity.fileSize = Long
                                    .parseLong(length);
                        }
                    }

                    // Unlike checkGzipEncoding, which scans every header, only the first
                    // Content-Encoding header decides whether this stream is gunzipped.
                    Header[] encodingHeaders = httpResponse
                            .getHeaders("Content-Encoding");
                    if (encodingHeaders != null && encodingHeaders.length > 0
                            && encodingHeaders[0].getValue().indexOf("gzip") >= 0) {
                        gzipped = true;
                    }

                    // fill response
                    InputStream is;
                    try {
                        is = httpResponse.getEntity().getContent();
                    } catch (SocketException e) {
                        // network errors go to the retry handling below
                        throw e;
                    } catch (UnknownHostException e) {
                        throw e;
                    } catch (Exception e) {
                        // Errors other than the two network ones are not retried: the download
                        // ends here with -1.
                        Log.e(LOG_TAG, "Exception", e);
                        if (!AutoUpgradeActivity.silent) {
                            handler.sendMessage(handler.obtainMessage(3));
                        }
                        return -1;
                    }

                    if (gzipped) {
                        // The GZIPInputStream constructor reads the gzip header, so a stream that
                        // is not gzip fails here with an IOException and the download ends without
                        // retry.
                        try {
                            is = new GZIPInputStream(is);
                        } catch (IOException e) {
                            if (!AutoUpgradeActivity.silent) {
                                handler.sendMessage(handler
                                        .obtainMessage(3));
                            }
                            return -1;
                        }
                    }

                    AutoUpgradeActivity.filePath = UpgradeFile
                            .getDownloadDir()
                            + AutoUpgradeActivity.fileName;

                    // Canonical paths keep a server-supplied name from leaving the download
                    // directory: with dir /d/ and name ../x the target resolves to /x, lacks the
                    // /d/ prefix and is refused; an empty name resolves to the directory itself
                    // and is refused too.
                    if (!isInsideDir(UpgradeFile.getDownloadDir(),
                            AutoUpgradeActivity.filePath)) {
                        Log.e("HttpUtils", "Invalid download file name");
                        if (!AutoUpgradeActivity.silent) {
                            handler.sendMessage(handler.obtainMessage(3));
                        }
                        return -1;
                    }

                    Log.d("HttpUtils", "m_sFilePath: "
                            + AutoUpgradeActivity.filePath
                            + ", m_lFileSize: "
                            + AutoUpgradeActivity.fileSize);

                    File partFile = new File(
                            AutoUpgradeActivity.filePath + ".part");
                    // A newly created .part file is sized to fileSize up front; if createFile
                    // fails the file is still opened below, since rw mode creates it when absent.
                    if (UpgradeFile
                            .createFile(AutoUpgradeActivity.filePath + ".part")) {
                        RandomAccessFile rAFile = new RandomAccessFile(
                                partFile, "rw");
                        // Preallocate the file up to its full size.
                        rAFile.setLength(AutoUpgradeActivity.fileSize);
                        rAFile.close();
                    } else {
                        Log.e("HttpUtils",
                                "FileUtility.createFile(XXXXXXXXXX.part) failed!");
                    }
                    RandomAccessFile rAFile = new RandomAccessFile(
                            partFile, "rw");
                    // Each attempt receives the body from its first byte.
                    AutoUpgradeActivity.downloadedSize = 0;
                    boolean readDone = false;

                    // Process the update file
                    byte[] buffer = new byte[4096];
                    try {
                        while (true) {
                            // Each chunk is written at downloadedSize, so bytes land in order from
                            // offset 0; a false isDownloading stops reading early.
                            int read = is.read(buffer, 0, 4096);
                            if (read == -1 || AutoUpgradeActivity.isDownloading == false) {
                                break;
                            }

                            rAFile.seek(AutoUpgradeActivity.downloadedSize);
                            rAFile.write(buffer, 0, read);

                            AutoUpgradeActivity.downloadedSize += read; // accumulate
                            // byte size

                            Message progressMessage = handler
                                    .obtainMessage();
                            // Message 5 follows every chunk, so the handler sees downloadedSize
                            // grow in steps of up to 4096 bytes.
                            progressMessage.what = 5;
                            handler.sendMessage(progressMessage);
                        }
                        readDone = true;
                    } finally {
                        // Update file download finish.
                        rAFile.close();
                        // readDone stays false only if read, seek or write threw; the request is
                        // then aborted and reset so the same request object can be executed again
                        // on the next attempt.
                        if (!readDone) {
                            httpReq.abort();
                            ((HttpRequestBase) httpReq).reset();
                        }
                    }

                    // A cancelled download deletes the partial file and returns -1 without a
                    // handler message.
                    if (AutoUpgradeActivity.isDownloading == false) {// download
                        // stopped
                        httpReq.abort();
                        partFile.delete();
                        return -1;
                    }

                    is.close();
                    httpReq.abort();
                    if (AutoUpgradeActivity.isDownloading) {
                        // Update file download finish.
                        // Rename the file.

                        File targetFile = new File(
                                AutoUpgradeActivity.filePath);
                        // If the first rename fails, an existing target file is deleted and the
                        // rename tried once more.
                        if (!partFile.renameTo(targetFile)) {
                            new File(AutoUpgradeActivity.filePath).delete();
                            partFile.renameTo(targetFile);
                        }

                        Message doneMessage = handler
                                .obtainMessage();
                        // Message 4 reports completion; the loop then returns 1 because result was
                        // set by checkGzipEncoding.
                        doneMessage.what = 4;
                        handler.sendMessage(doneMessage);
                    } else {
                        partFile.delete();
                        handler.sendMessage(handler
                                .obtainMessage(1));
                        return -1;
                    }

                } catch (SocketException e) {
                    // A socket failure causes at most one data connection reset per 10000 ms.
                    // Example: with the last reset at t = 0, a failure at t = 4000 is rethrown to
                    // the outer catch, which sends message 3 and returns -1; one at t = 12000
                    // records the time, resets the connection on non-Android runtimes and lets the
                    // loop retry.
                    Log.e("HttpUtils", "SocketException", e);
                    result = -1;

                    long now = System.currentTimeMillis();
                    if (now - lastReconnectTime <= 10000) {
                        throw e;
                    }
                    lastReconnectTime = now;
                    try {
                        Log.e(LOG_TAG, "Close data connection and re-open.");

                        if (!RuntimeData.getInstance().isAndroid) {
                            DataConnectionUtils.resetConnection();
                            DataConnectionUtils.createConnection(context, null).execute();
                        }
                    } catch (Exception e1) {
                        Log.e(LOG_TAG, "Exception reopen connection");

                    }
                } catch (UnknownHostException e) {
                    // Same throttled reconnect as for socket errors, but result is left as it was.
                    Log.e(LOG_TAG, "UnknownHostException");

                    long now = System.currentTimeMillis();
                    if (now - lastReconnectTime <= 10000) {
                        throw e;
                    }
                    lastReconnectTime = now;
                    try {
                        Log.e(LOG_TAG, "Close data connection and re-open.");
                        if (!RuntimeData.getInstance().isAndroid) {
                            DataConnectionUtils.resetConnection();
                            DataConnectionUtils.createConnection(context, null).execute();
                        }

                    } catch (Exception e1) {
                        Log.e(LOG_TAG, "Exception reopen connection");

                    }
                } catch (Exception e) {
                    // A generic failure on the third attempt goes to the outer catch; earlier ones
                    // mark the attempt failed and retry after the pause.
                    if (j >= 2) {
                        throw e;
                    }
                    Log.e(LOG_TAG, "Exception", e);

                    result = -1;
                }

                if (result == 1) {
                    Log.e(LOG_TAG, "resutlt = 1");
                    return result;
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                    // sleep error
                }
            }
            // After three attempts without success the handler gets message 3 once, unless silent.
            if (result != 1 && !AutoUpgradeActivity.silent) {
                handler.sendMessage(handler.obtainMessage(3));
            }
        } catch (Exception e) {
            Log.e("HttpUtils", "Exception", e);
            if (AutoUpgradeActivity.silent == false) {
                handler.sendMessage(handler.obtainMessage(3));
            }
            result = -1;
        }
        return result;
    }

    /**
     * Seeds headers with placeholder borqsPassport and borqsSecureCk values, then lets setCookies
     * merge in pairs parsed from the stored account passport. The client's cookie store starts
     * empty.
     */
    private HttpUtils(Context context) {
        this.context = context;
        this.httpClient = new DefaultHttpClient();
        this.headers.clear();
        this.cookies.clear();
        this.headers.put("borqsPassport", "abc");
        this.headers.put("borqsSecureCk", "abc");
        CookieStore cookieStore = this.httpClient.getCookieStore();
        if (cookieStore != null)
            cookieStore.clear();
        setCookies(JsDataParam.getAccountPassport(context
                .getContentResolver()));
    }

    /**
     * True only when path resolves, after . and .. entries, to something strictly below dir. The
     * separator is appended so /data/dl does not accept /data/dl2/x, and the length check rejects
     * dir itself. getCanonicalPath may throw IOException, which reaches the caller's catch.
     */
    private static boolean isInsideDir(String dir, String path)
            throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base
                + File.separator;
        return target.startsWith(prefix) && target.length() > prefix.length();
    }

    /**
     * Records whether any Content-Encoding header contains gzip and always returns 1, which both
     * callers use as their success value.
     */
    private int checkGzipEncoding(Header[] headers) {
        this.gzipEncoded = false;
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase("Content-Encoding")
                    && header.getValue().indexOf("gzip") >= 0) {
                this.gzipEncoded = true;
                break;
            }
        }
        return 1;
    }

    /**
     * Joins the headers pairs and then the cookies pairs with ; . Example: headers
     * {borqsPassport=abc, borqsSecureCk=abc} and empty cookies give borqsPassport=abc;
     * borqsSecureCk=abc, in HashMap order.
     */
    private String buildRequestCookies() {
        String result = "";
        String part = formatCookieMap(this.headers);
        if (part != null) {
            result = "" + part;
        }
        part = getStoredCookies();
        if ((part != null) && (part.length() > 0)) {
            if (result.length() > 0) {
                result = result + "; ";
            }
            result = result + part;
        }
        return result;
    }

    /**
     * Formats a map as key=value pairs separated by ; , skipping null or empty keys and values; a
     * null or empty map gives an empty string, never null. Pair order follows HashMap iteration,
     * which is unspecified.
     */
    private static String formatCookieMap(Map map) {
        String result = "";
        if ((map != null) && (map.size() > 0)) {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = (String) map.get(key);
                if ((value == null) || (key == null)
                        || (value.length() <= 0) || (key.length() <= 0)) {
                    continue;
                }
                if (result.length() > 0) {
                    result = result + "; ";
                }
                result += (key + "=" + value);
            }
        }
        return result;
    }

    /**
     * Synchronized so concurrent first calls build only one instance; later context arguments are
     * ignored.
     */
    public static synchronized HttpUtils getInstance(Context context) {
        if (instance == null)
            instance = new HttpUtils(context);
        return instance;
    }

    /**
     * Reads cookies under lock so it does not interleave with setCookies changing that map.
     */
    private String getStoredCookies() {
        synchronized (this.lock) {
            String str = formatCookieMap(this.cookies);
            return str;
        }
    }

    /**
     * Sends one request and stores the reply in body, returning 1 when a 200 reply was read, 101
     * on 401, 0 for a null url and -1 otherwise. Headers are sent only when isGetResponseHeader is
     * true: the Cookie, Accept-Encoding, Accept and X-Borqs-Client defaults are then merged with
     * the caller's map, whose entries override them. An exception escaping the retry loop is
     * logged and the current result returned.
     */
    public final int request(String requestMethod, String url, Map headers,
                             String postData, boolean isGetResponseHeader) {
        Map headerMap = null;
        String key = null, value = null;
        int result = -1; // return value

        // Set headers
        this.statusCode = -1;
        if (isGetResponseHeader == true) {
            headerMap = new HashMap();
            headerMap.put("Cookie", buildRequestCookies());
            headerMap.put("Accept-Encoding", "gzip");
            headerMap.put("Accept", "*/*");
            headerMap.put("X-Borqs-Client", AppProperties
                    .getInstance(this.context).userAgent);
            if (headers != null) {
                headerMap.putAll(headers);
            }
        }

        // handle url

        if (url == null) {
            return 0;
        }
        url = StringUtils.toAbsoluteUrl(url, AppProperties.getInstance(context).serverHost);

        if (AppProperties.getInstance(context).testMode) {
            StringBuilder sb = new StringBuilder();
            sb.append("Request url: ");
            sb.append(url);
            Log.d("HttpUtils", sb.toString());
        }
        // handle get method or post method
        HttpUriRequest request;
        if ("get".equalsIgnoreCase(requestMethod)) {
            request = new HttpGet(url);
        } else {
            HttpPost post = new HttpPost(url);
            String str = postData;
            if (str != null) {
                try {
                    // Post data of two characters or fewer is not attached, so both empty data and
                    // a body such as {} go out as a POST without entity; a failure to build the
                    // entity is printed and the POST is sent without it.
                    if (str.length() > 2) {
                        StringEntity entity = new StringEntity(str);
                        post.setEntity(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            request = post;
        }

        // handle headers
        if (headerMap != null) {
            // Null or empty keys and values are skipped, so an empty Cookie string adds no header.
            for (Iterator it = headerMap.keySet().iterator(); it.hasNext(); ) {
                key = (String) it.next();
                if (key == null || key.length() <= 0) {
                    continue;
                }

                value = (String) headerMap.get(key);
                if (value == null || value.length() <= 0) {
                    continue;
                }

                request.setHeader(key, value);
            }
        }

        try {
            CookieStore cookieStore = this.httpClient.getCookieStore();
            if (cookieStore != null) {
                cookieStore.clear();
            }

            HttpHost proxyHost = DataConnectionManager.getInstance()
                    .getProxyHost();
            HttpParams requestParams = this.httpClient.getParams();
            if (requestParams != null) {
                ConnManagerParams.setTimeout(requestParams, 50000L);
                HttpConnectionParams.setSoTimeout(requestParams, 50000);
                HttpConnectionParams
                        .setConnectionTimeout(requestParams, 50000);

                ConnectivityManager connectManager = (ConnectivityManager) this.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Same proxy rule as in download, with the Wi-Fi test written the other way round.
                if (!RuntimeData.getInstance().isAndroid
                        && RuntimeData.getInstance().sdkVersion < 8) {
                    if (proxyHost != null) {
                        Log.d("HttpUtils",
                                "Has proxy" + proxyHost.toString());
                    }
                    ConnRouteParams.setDefaultProxy(requestParams,
                            proxyHost);
                } else {

                    if ((netInfo == null || !netInfo.isConnected()) && proxyHost != null) {
                        Log.d("HttpUtils",
                                "Has proxy: " + proxyHost.toString());
                        ConnRouteParams.setDefaultProxy(requestParams,
                                proxyHost);
                    } else {
                        ConnRouteParams.setDefaultProxy(requestParams,
                                null);
                    }

                }
            }

            // Up to three attempts. 401 sets 101 and 404 keeps the current result, and both stop
            // at once; other non-200 codes, a null response, a wap reply or a null stream retry at
            // once through continue, skipping the pause.
            for (int j = 0; j < 3; j += 1) {// three times inner request
                try {
                    // get the response
                    HttpResponse httpResponse = this.httpClient.execute(request);
                    if (httpResponse == null) {
                        Log.e("HttpUtils",
                                "Can not get valid reponse from required url");
                        continue;
                    }
                    // get the status code
                    statusCode = httpResponse.getStatusLine()
                            .getStatusCode();
                    if (statusCode != 200) {
                        EntityUtils.consumeQuietly(httpResponse.getEntity()); // frees the client's one connection
                        if (statusCode == 401) {
                            Log.e("HttpUtils", "HttpStatus.SC_UNAUTHORIZED");
                            result = 101;
                            break;
                        }
                        if (statusCode == 404) {
                            Log.e("HttpUtils", "404");
                            break;
                        }
                        continue;
                    }
                    if (AppProperties.getInstance(context).testMode) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(statusCode);
                        Log.d("HttpUtils", sb.toString());
                    }

                    responseHeaders = httpResponse.getAllHeaders();
                    // responseHeaders is set before shouldRetryWap reads it; result becomes 1 here
                    // and drops back to -1 only if the body cannot be decoded.
                    result = checkGzipEncoding(this.responseHeaders);

                    // judge wap
                    boolean bool2 = shouldRetryWap(url);
                    if (bool2) {
                        EntityUtils.consumeQuietly(httpResponse.getEntity());
                        continue;
                    }

                    // fill with the response
                    InputStream is = httpResponse.getEntity().getContent();
                    if (is == null) {
                        continue;
                    }
                    // A gzip stream that fails to decode leaves body null, which sets result to -1
                    // so the loop pauses and retries.
                    if (gzipEncoded == false) {
                        this.body = CommonUtils.readStream(is);
                    } else {
                        try {
                            GZIPInputStream gis = new GZIPInputStream(
                                    is);
                            this.body = CommonUtils
                                    .readStream(gis);
                            gis.close();
                        } catch (IOException e) {
                            Log.e("HttpUtils", e.toString());
                            this.body = null;
                        }
                    }
                    is.close();
                    if (this.body == null) {
                        result = -1;
                    }
                    // The whole body is decoded as UTF-8 only for the info log.
                    if (this.body != null
                            && this.body.length > 0) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("get: ");
                        sb2.append(new String(this.body, 0,
                                this.body.length, "utf-8"));
                        Log.i("HttpUtils", sb2.toString());
                    }
                } catch (SocketException socketException) {
                    // Throttled reconnect as in download: a second socket failure within 10000 ms
                    // of the last reset is rethrown to the outer catch and ends the call with the
                    // current result.
                    Log.e("HttpUtils", "SocketException", socketException);

                    long now = System.currentTimeMillis();
                    if (now - lastReconnectTime <= 10000) {
                        throw socketException;
                    }
                    lastReconnectTime = now;
                    try {
                        Log.e(LOG_TAG, "Close data connection and re-open.");

                        if (!RuntimeData.getInstance().isAndroid) {
                            DataConnectionUtils.resetConnection();
                            DataConnectionUtils.createConnection(context, null).execute();
                        }
                    } catch (Exception e1) {
                        Log.e(LOG_TAG, "Exception reopen connection");

                    }
                } catch (UnknownHostException unknownHostException) {
                    // Same throttled reconnect, for a host name that cannot be resolved.
                    long now = System.currentTimeMillis();
                    if (now - lastReconnectTime <= 10000) {
                        throw unknownHostException;
                    }
                    lastReconnectTime = now;
                    try {
                        Log.e(LOG_TAG, "Close data connection and re-open.");
                        if (!RuntimeData.getInstance().isAndroid) {
                            DataConnectionUtils.resetConnection();
                            DataConnectionUtils.createConnection(context, null).execute();
                        }

                    } catch (Exception e1) {
                        Log.e(LOG_TAG, "Exception reopen connection");

                    }
                } catch (Exception e) {
                    // The third consecutive generic failure is rethrown to the outer catch;
                    // earlier ones set -1 and retry after 500 ms.
                    if (j >= 2) {
                        throw e;
                    }
                    result = -1;
                    Log.e(LOG_TAG, e.toString());
                }

                // A decoded body ends the loop; anything else pauses 500 ms before the next
                // attempt.
                if (result == 1) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception", e);
        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append("* * * result:");
        sb4.append(result);
        sb4.append(" * * *");
        Log.d("HttpUtils", sb4.toString());

        return result;
    }

    /**
     * Parses a Cookie-style string into name/value pairs and merges them into headers, so later
     * requests send them. Segments split on ;, need an = after their first character, and are
     * trimmed. Example: a=1; b = 2;c;=x gives a to 1 and b to 2, while c and =x are skipped.
     * Existing keys are overwritten and others kept. A null or empty string sets borqsPassport to
     * abc instead.
     */
    public final void setCookies(String cookieStr) {
        synchronized (this.lock) {
            this.cookies.remove("borqsPassport");
            if (cookieStr != null && cookieStr.length() > 0) {
                Map t = null;
                t = new HashMap(5);
                if (cookieStr != null && cookieStr.length() > 0) {
                    String key = null;
                    String value = null;
                    String cookie = null;
                    int begin = 0;
                    int end = -1;
                    int len = 0;
                    for (len = cookieStr.length(), begin = 0; begin < len; ) {
                        end = cookieStr.indexOf(";", begin);
                        if (end >= 0) {
                            cookie = cookieStr.substring(begin, end);
                            begin = end + 1;
                        } else {
                            cookie = cookieStr.substring(begin);
                            begin = cookieStr.length();
                        }
                        if (cookie != null && cookie.length() > 0) {
                            end = cookie.indexOf("=");
                            if (end > 0) {
                                key = cookie.substring(0, end).trim();
                                value = cookie.substring(end + 1).trim();
                                t.put(key, value);
                            }
                        }
                    }
                } else {
                    Log.e("HttpUtils", "str is empty");
                }
                if (t != null) {
                    this.headers.putAll(t);
                }

            } else {
                this.headers.put("borqsPassport", "abc");
            }
        }
    }

    /**
     * Returns the value of the first header named headerName, ignoring case, from the last 200
     * reply, or null when no such header exists, the name is null or empty, or no 200 reply has
     * been seen.
     */
    public final String getHeader(String headerName) {
        String value = null;
        if (this.responseHeaders != null) {
            if (headerName == null || headerName.length() <= 0)
                return value;
            int i = this.responseHeaders.length;
            int j = 0;
            while (true) {
                if (j >= i)
                    break;
                Header header = this.responseHeaders[j];
                if ((header != null)
                        && (headerName.equalsIgnoreCase(header.getName()))) {
                    value = header.getValue();
                    break;
                }
                j += 1;
            }
        }
        return value;
    }
}
