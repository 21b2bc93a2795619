package app.download;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connection for NetEngine; the system's proxy settings apply.
 */
final class ConnectionFactory {
	static HttpURLConnection openConnection(Context context, URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
}
