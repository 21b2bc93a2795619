/*
 * A static facade over one shared NetEngine. The private constructor creates that engine, so
 * getInstance must be called before any static method. Otherwise httpImpl is null and every call
 * throws NullPointerException. Public methods start a plain GET, start a non-resuming file
 * download, and look up per-id data or connections. Each call returns or takes the integer id that
 * the engine assigns to a task. Timeout setters write into the shared Timeouts fields.
 */
package app.download;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpClient {

	private static final String VERSION = "1.03";

	/**
	 * Each construction replaces the shared engine; getInstance constructs only once.
	 */
	private HttpClient() {
		httpImpl = new NetEngine();
	}

	public static int sendRequest(String args, RequestBody body, DownloadHandler handler, Context context) {
		// No extra parameters are passed to the GET.
		return httpImpl.startGet(args, body, null, handler, context);
	}

	public static int sendRequestWithUrl(String pUrl, String savedFileName, DownloadHandler handler, Context context) {
		// Starts a file download with resume off and no extra parameters.
		return httpImpl.startResumableDownload(pUrl, savedFileName, false, null, handler, context);
	}

	private static int requestWithParams(String url, String method, HashMap<String, Object> params, DownloadHandler handler, Context context) {
		return httpImpl.startDownload(url, method, params, handler, context);
	}
	
	private static int postBytes(String url, byte[] data, RequestBody body, HashMap<String, Object> params, DownloadHandler handler, Context context) {
		return httpImpl.startPostBytes(url, data, body, params, handler, context);
	}

	private static int postBytesWithType(String url, byte[] data, String contentType, HashMap<String, Object> params, DownloadHandler handler, Context context) {
		return httpImpl.startPostBytesTyped(url, data, contentType, params, handler, context);
	}
	
	private static int postBytesSimple(String url, byte[] data, HashMap<String, Object> params, DownloadHandler handler, Context context) {
		return httpImpl.startUpload(url, data, params, handler, context);
	}

	/**
	 * Creates the instance and engine on the first call; later calls return the same object.
	 */
	public static HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public static String getErrorMessage(int code) {
		// Returns whatever the engine's getFilePath gives for this id.
		return httpImpl.getFilePath(code);
	}

	public static void registerCallback(int id, DownloadHandler callback) {
		// Delegates to the engine's cancel with the given id and callback.
		httpImpl.cancel(id, callback);
	}

	private static void setTimeout(long ms) {
		httpImpl.setThrottleMillis(ms);
	}

	private static void setRetryEnabled(boolean enabled) {
		// Forwards the flag to the engine's setRecordHeaders.
		httpImpl.setRecordHeaders(enabled);
	}

	private static int postInternal(String url, byte[] data, RequestBody body, HashMap<String, Object> params, DownloadHandler handler, Context context) {
		return httpImpl.startPut(url, data, body, params, handler, context);
	}

	private static String getVersion() {
		return HttpClient.VERSION;
	}

	public static HttpURLConnection getConnection(int id) {
		return httpImpl.getConnection(id);
	}

	private static int sendInternal(String url, byte[] data, RequestBody body, HashMap<String, Object> params, DownloadHandler handler, Context context) {
		return httpImpl.startDelete(url, data, body, params, handler, context);
	}

	private static void setConnectTimeout(int ms) {
		Timeouts.connectTimeout = ms;
	}

	private static void setReadTimeout(int ms) {
		Timeouts.connectTimeout = ms;
	}

	private static long getContentLengthOf(int id) {
		// A length of 0 is reported as -1 (for example, 0 becomes -1, while 512 stays 512).
		long length = httpImpl.getContentLength(id);
		if (length == 0L) {
			length = -1L;
		}
		return length;
	}
	
	private static Map<String, List<String>> getResponseHeaders(int id) {
		return httpImpl.getResponseHeaders(id);
	}

	/**
	 * Stays null until the first getInstance call.
	 */
	private static NetEngine httpImpl;

	private static HttpClient instance = null;
}
