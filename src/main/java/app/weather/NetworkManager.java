/*
 * Keeps one process-wide HTTP client with two cookie maps and sends each request synchronously on
 * the caller's thread. The Cookie header is built by hand from the persistent map and then the
 * session map. The client's own cookie store is cleared before each call, so only those maps are
 * sent. Responses go to the AbstractHttpHandler passed in, and failures are reported through that
 * handler instead of being thrown. clearInstance shuts the client down, so the next getInstance
 * builds a new client with freshly reset cookies.
 */
package app.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class NetworkManager {

	private static NetworkManager instance = null;

	/**
	 * Session cookies: Set-Cookie values that do not mention expires.
	 */
	private Map cookies = new HashMap();

	/**
	 * Cookies whose Set-Cookie text mentions expires; these are sent ahead of the session cookies.
	 */
	private Map persistentCookies = new HashMap();

	private DefaultHttpClient httpClient = null;

	private Context context = null;

	private NetworkManager(Context context) {
		this.context = context;
		this.httpClient = new DefaultHttpClient();
		this.resetCookies();
	}

	/**
	 * Joins the non-empty pairs as name=value separated by "; " in HashMap order, e.g. {a=1, b=2}
	 * gives a=1; b=2 or b=2; a=1. Null or empty input gives an empty string.
	 */
	private static String formatCookies(Map cookies) {
		String result = "";
		if (null != cookies && cookies.size() > 0) {
			for (Iterator iter = cookies.keySet().iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				String value = (String) cookies.get(name);
				if (value != null && name != null && value.length() > 0 && name.length() > 0) {
					if (result.length() > 0) {
						result += "; ";
					}
					result += name + "=" + value;
				}
			}
		}
		return result;
	}

	/**
	 * The context from the first call is kept; contexts passed later are ignored until
	 * clearInstance runs.
	 */
	public synchronized static NetworkManager getInstance(Context context) {
		if (null == instance) {
			instance = new NetworkManager(context);
			Log.d("NetworkMgr<L>", "create network manager...");
		}
		return instance;
	}

	public synchronized static void clearInstance() {
		Log.d("NetworkMgr<L>", "* * * * clear network manager * * * *");
		if (null != instance) {
			try {
				if (null != instance.httpClient) {
					ClientConnectionManager manager = instance.httpClient.getConnectionManager();
					if (null != manager) {
						manager.shutdown();
					}
				}
			} catch (Exception ignore) {
			}
		}
		instance = null;
	}

	public final Context getContext() {
		return context;
	}

	/**
	 * For each entry, only the text before the first ; is split at the first =, e.g. sid=42;
	 * Path=/ gives sid and 42. The whole string is then searched for expires, ignoring case, to
	 * pick the map. Entries with an empty name or value are skipped, and a repeated name
	 * overwrites the earlier value.
	 */
	public final void storeCookies(ArrayList setCookies) {
		if (setCookies != null && setCookies.size() > 0) {
			for (Iterator iter = setCookies.iterator(); iter.hasNext();) {
				String cookie = (String) iter.next();
				if (cookie != null && cookie.length() > 0) {
					String text = cookie;
					int len1 = text.indexOf(";");
					if (len1 >= 0) {
						text = text.substring(0, len1);
					}
					len1 = text.indexOf("=");
					String name = "";
					String value = "";
					if (len1 > 0) {
						name = text.substring(0, len1).trim();
						value = text.substring(len1 + 1).trim();
					}

					String lower = cookie.toLowerCase();
					if (name.length() > 0 && value.length() > 0) {
						if (lower.indexOf("expires") >= 0) {
							persistentCookies.put(name, value);
						} else {
							cookies.put(name, value);
						}
					}
				}
			}
		}
	}

	/**
	 * Send request to server.
	 * 
	 * @param method GET, otherwise the request is sent as POST.
	 * @param url request url, resolved against the server host.
	 * @param additionHeaders request headers
	 * @param httpData the post data
	 * @param handler handle response and result
	 * @return false if the url is invalid, otherwise true
	 */
	public final boolean request(String method, String url, Map additionHeaders, byte[] httpData,
			AbstractHttpHandler handler) {
		Map headers = new HashMap();
		String cksString = "";
		String temp = this.getCookieString();
		if (null != temp) {
			cksString += temp;
		}
		temp = NetworkManager.formatCookies(this.cookies);
		if (null != temp && temp.length() > 0) {
			if (cksString.length() > 0) {
				cksString += "; ";
			}
			cksString += temp;
		}
		// Extra headers are merged afterwards, so an additionHeaders entry named Cookie replaces
		// this one. Empty values are dropped when headers are set, so no Cookie header goes out
		// when both maps are empty.
		headers.put("Cookie", cksString);
		if (null != additionHeaders) {
			headers.putAll(additionHeaders);
		}
		String requestURL = StringUtils.toAbsoluteUrl(url,
				AppProperties.getInstance(context).serverHost);
		if (AppProperties.getInstance(context).testMode) {
			Log.d("NetworkMgr<L>", "requestURL" + requestURL + ", headers: " + headers);
		}
		boolean rc = true;
		// An invalid URL sets error -1 on the handler and returns false without any network call.
		if (!URLUtil.isValidUrl(requestURL)) {
			handler.setError(-1, "Invalid URI:" + requestURL);
			rc = false;
		} else {
			HttpUriRequest request = null;
			// Any method other than get, in any letter case, is sent as POST, with a body only
			// when httpData is non-empty.
			if ("get".equalsIgnoreCase(method)) {
				request = new HttpGet(requestURL);
			} else {
				request = new HttpPost(requestURL);
				HttpPost post = (HttpPost) request;
				if (httpData != null && httpData.length > 0) {
					post.setEntity(new ByteArrayEntity(httpData));
				}
			}

			for (Iterator iter = headers.keySet().iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				if (name != null && name.length() > 0) {
					String value = (String) headers.get(name);
					if (value != null && value.length() > 0) {
						request.setHeader(name, value);
					}
				}
			}
			handler.setListener(this);
			handler.setRequest(method, requestURL, additionHeaders, httpData);

			try {
				CookieStore cookieStore = httpClient.getCookieStore();
				if (cookieStore != null) {
					cookieStore.clear();
				}
				HttpHost proxy = DataConnectionManager.getInstance().getProxyHost();
				// Get parameters from the http client.
				HttpParams params = httpClient.getParams();
				if (params != null) {
					final int TIMEOUT = 50 * 1000;
					ConnManagerParams.setTimeout(params, TIMEOUT);
					HttpConnectionParams.setSoTimeout(params, TIMEOUT);
					HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
					ConnectivityManager conManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// On this branch the proxy is used only while Wi-Fi is not connected;
					// otherwise the default proxy is set to null.
					if (RuntimeData.getInstance().isAndroid
							|| RuntimeData.getInstance().sdkVersion >= 8) {
						HttpHost hostProxy = null;
						if ((null == wifiInfo || !wifiInfo.isConnected()) && null != proxy) {
							hostProxy = proxy;
							Log.d("NetworkMgr<L>", "Has proxy" + proxy.toString());
						}
						ConnRouteParams.setDefaultProxy(params, hostProxy);
					} else {
						if (null != proxy) {
							Log.d("NetworkMgr<L>", "Has proxy" + proxy.toString());
						} else {
							Log.d("NetworkMgr<L>", "Proxy = null");
						}
						ConnRouteParams.setDefaultProxy(params, proxy);
					}
				}
				HttpResponse response = null;
				// Makes up to three attempts with a 500 ms pause between them. The third failure
				// is rethrown to the outer catch, which reports error -2.
				for (int loop = 0; loop < 3; loop++) {
					try {
						response = httpClient.execute(request);
						break;
					} catch (Exception e) {
						// Retry after a short pause, give up after the third attempt.
						Log.e("NetworkMgr<L>", e.toString());
						if (loop + 1 >= 3) {
							throw e;
						} else {
							try {
								Thread.sleep(500);
							} catch (Exception ignore) {
							}
						}
					}
				}
				try {
					handler.handleResponse(response);
				} catch (Exception e) {
					// Consumes the response entity before rethrowing, so its content is not left
					// unread.
					if (null != response.getEntity()) {
						response.getEntity().consumeContent();
					}
					throw e;
				}
			} catch (Exception e) {
				handler.setError(-2, this.context
						.getString(R.string.NETERR_OTHER));
				Log.e("NetworkMgr<L>", "Exception", e);
			}
		}

		// Returns true even after a network failure; callers learn of such failures only through
		// the handler.
		return rc;
	}

	public final String getCookieString() {
		return NetworkManager.formatCookies(persistentCookies);
	}

	/**
	 * Empties both maps and the client store, then seeds two fixed persistent cookies. These
	 * cookies go out on every request until the next reset, unless storeCookies overwrites them.
	 */
	public final void resetCookies() {
		persistentCookies.clear();
		cookies.clear();
		persistentCookies.put("borqsPassport", "abc");
		persistentCookies.put("borqsSecureCk", "abc");
		CookieStore cookieStore = httpClient.getCookieStore();
		if (cookieStore != null) {
			cookieStore.clear();
		}
	}
}
