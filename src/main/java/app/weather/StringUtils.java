package app.weather;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * String utility methods
 */
public class StringUtils {
	public Context context;
	public StringUtils() {
	}

	public StringUtils(Context context) {
		this.context = context;
	}
    /**
     * Parses r as an int; on exception, returns dft.
     */
    public static int parseIntOr(String r, int dft) {
        try {
            return Integer.parseInt(r);
        } catch (Exception e) {
            Log.w("StrUtil", "Exception " + e.getClass().getName() + "," + e.getMessage());
        }
        return dft;
    }

    /**
     * Parses r as a long; on exception, returns dft.
     */
    public static long parseLongOr(String r, long dft) {
        try {
            return Long.parseLong(r);
        } catch (Exception e) {
            Log.w("StrUtil", "Exception " + e.getClass().getName() + "," + e.getMessage());
        }
        return dft;
    }


    /**
     * Checks whether an url is relative url starting with '/'.
     * If so, convert it to absolute by adding host to it.
     */
    public static String toAbsoluteUrl(String url, String host) {
        if (url != null && url.length() > 0 && host != null && host.length() > 0) {
            if (url.startsWith("/")) {
                url = "http://" + host + url;
            }
        }
        return url;
    }

    /**
     * Sets a parameter in url's query-string. NOTE: only handles parameters with
     * single value(though multiple name-value pair may exist with duplicated
     * name).
     */
    public static String setUrlParam(String url, String paramName, String paramValue) {
        if (url == null || url.length() <= 0 || paramName == null || paramName.length() <= 0 || paramValue == null) {
            Log.e("StrUtil", "Invalid param. url: " + url + ", paramName: " + paramName + ", paramValue: " + paramValue);
            return url;
        }
        StringBuffer buf = new StringBuffer(url.length() + paramName.length() + paramValue.length() * 3 + 20);
        String paramNameWithEqual = paramName + "=";
        int paramNameStart = url.indexOf(paramNameWithEqual);
        if (paramNameStart >= 0) {
            buf.append(url.substring(0, paramNameStart));
            int ampersandIndex = url.indexOf("&", paramNameStart + paramName.length());
            if (ampersandIndex >= 0) {
                buf.append(url.substring(ampersandIndex + 1));
            }
        }
        else {
            buf.append(url);
        }
        if (url.indexOf('?') >= 0) {
            buf.append('&');
        }
        else {
            buf.append('?');
        }
        buf.append(paramNameWithEqual).append(URLEncoder.encode(paramValue));
        return buf.toString();
    }

    public final String getApnType() {
    	return context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("apn_type", "internet");
    }
    
    /**
     * Joins a list of strings to a string separated by commas. The items are UTF-8 URL-encoded.
     */
    public static String joinEncoded(ArrayList items) throws UnsupportedEncodingException {
        String ret = "";
        if (items != null && items.size() > 0) {
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                String item = (String) iterator.next();
                if (ret.length() > 0)
                    ret += ",";
                ret += URLEncoder.encode(item, "UTF-8");
            }
        }
        return ret;
    }

    /**
     * Splits a joined string by commas to produce list of strings. Each item is decoded with URLDecoder.
     */
    public static ArrayList splitDecoded(String s) {
        ArrayList ret = new ArrayList(10);
        if (s != null) {
            String[] tmpitems = s.split(",");
            if (tmpitems != null && tmpitems.length > 0) {
                for (int i = 0; i < tmpitems.length; i++) {
                    String item = tmpitems[i];
                    if (item != null) {
                        item = item.trim();
                        if (item.length() > 0)
                            ret.add(URLDecoder.decode(item));
                    }
                }
            }
        }
        return ret;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() <= 0;
    }
}
