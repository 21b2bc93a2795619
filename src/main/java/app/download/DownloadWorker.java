/*
 * Runs one GET request for a task through NetEngine. It opens the connection, turns off automatic
 * redirects so the engine can follow them itself, and registers the connection under the task id.
 * It then reads the status code, follows redirects, stores the response headers and lets the
 * engine read the body into the RequestBody. Failures are mapped to codes: protocol errors to -2,
 * other IO errors to -1, OutOfMemoryError to -3, and anything else to -100. The connection is
 * always released at the end.
 */
package app.download;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通下载工作类
 * 
 */
final class DownloadWorker implements Runnable {

	private NetEngine manager;
	private Context context;
	private String url;
	private HashMap headers;
	private int taskId;
	private DownloadHandler callback;
	private RequestBody response;

	DownloadWorker(NetEngine netEngine, Context context, String url, HashMap headers, int taskId, DownloadHandler callback,
			RequestBody response) {
		this.manager = netEngine;
		this.context = context;
		this.url = url;
		this.headers = headers;
		this.taskId = taskId;
		this.callback = callback;
		this.response = response;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		try {

			// May return null; then run does nothing but the finally step.
			connection = manager.openConnection2(context, url, headers, taskId, callback);

			// 禁用自动重定向
			if (connection != null) connection.setInstanceFollowRedirects(false);

			// 打开连接
			if (connection != null) {
				// 设置请求方法
				connection.setRequestMethod("GET");

				// 将参数连接对象放入列表中
				manager.connections.put(taskId, connection);

				// Read before connecting, because HttpURLConnection throws IllegalStateException
				// for this call once connected. The headers are passed on so the redirected
				// request can carry them.
				Map<String, List<String>> requestHeaders = connection.getRequestProperties();

				// 连接后获得响应状态码
				int responseCode = manager.connectAndGetCode(taskId, connection, callback);

				// 处理重定向问题
				connection = manager.followRedirect(this.url, connection, responseCode, this.taskId, callback, "GET", requestHeaders);

				// 响应数据的长度
				long contentLength = connection.getContentLength();

				// 取得响应头信息
				manager.storeResponseHeaders(taskId, connection.getHeaderFields());

				// 读响应
				manager.readResponse(responseCode, connection, taskId, response, contentLength, callback);
			}

		} catch (ProtocolException exception) {
			manager.reportError(taskId, exception, -2, callback);
		} catch (IOException exception) {
			manager.reportError(taskId, exception, -1, callback);
		} catch (OutOfMemoryError oe) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
			// reported as -3.
			oe.printStackTrace();
			manager.sendMessage(-1, taskId, -3, oe, callback);
		} catch (Exception e) {
			manager.reportError(taskId, e, -100, callback);
		} finally {

			// Runs on every path, including when the connection is null or the task returned
			// early.
			manager.cancelConnection(connection, taskId);
		}
	}

}
