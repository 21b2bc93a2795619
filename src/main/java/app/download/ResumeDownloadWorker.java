/*
 * Runs a resumable file download for a task through NetEngine. It opens the connection with
 * redirects disabled and picks a local file name. The engine then prepares the file and returns
 * the resume offset, or -1 to abort. The worker opens the file for random access and, when
 * resuming, asks the server for a byte range. After registering the connection, it reads the
 * status code, follows redirects, stores the headers, and has the engine write the body into the
 * file from the offset. Protocol, IO and other exceptions map to -2, -1 and -100. The file is
 * closed and the connection released on every path.
 */
package app.download;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 断点续传工作类
 * 
 */
final class ResumeDownloadWorker implements Runnable {

	private NetEngine manager;
	private Context context;
	private String url;
	private HashMap headers;
	private int taskId;
	private DownloadHandler callback;
	private String fileName;
	private boolean resume;

	ResumeDownloadWorker(NetEngine netEngine, Context context, String url, HashMap headers, int taskId, DownloadHandler callback,
			String fileName, boolean resume) {
		this.manager = netEngine;
		this.context = context;
		this.url = url;
		this.headers = headers;
		this.taskId = taskId;
		this.callback = callback;
		this.fileName = fileName;
		this.resume = resume;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		RandomAccessFile downloadFile = null;
		try {

			connection = manager.openConnection2(context, url, headers, taskId, callback);

			// 禁用自动重定向
			if (connection != null) connection.setInstanceFollowRedirects(false);

			// 打开连接
			if (connection != null) {
				// 是否需要用户指定名称？
				String userName = fileName;
				// The name is chosen from the url, the caller's name and the connection before any
				// request is sent.
				String chosenName = manager.chooseFileName(this.url, userName, connection);

				// 准备本地文件，取得续传起点
				long downloadPoint = manager.prepareFile(chosenName, resume, taskId, callback);
				// -1表示出错，直接退出
				if (-1 == downloadPoint) {
					// Returning early still runs the finally block, which releases the connection.
					return;
				}

				// 打开文件
				downloadFile = manager.openRandomAccessFile(chosenName, taskId, callback);
				// A null file also ends the task, again through the finally block.
				if (downloadFile == null) {
					return;
				}

				// 设置请求方法
				connection.setRequestMethod("GET");

				// 设置Range请求头信息
				if (downloadPoint > 0) {
					// Steps back one byte before asking for the rest. For example, with 1000 bytes
					// already on disk, downloadPoint becomes 999, the header reads "bytes=999-",
					// and 999 is the offset passed to downloadToFile.
					downloadPoint -= 1;
					// HTTP header names are case-insensitive, so "RANGE" is read as Range.
					connection.setRequestProperty("RANGE", "bytes=" + downloadPoint + "-");
				}

				// 将参数连接对象放入列表中
				manager.connections.put(taskId, connection);

				// Read before connecting, because HttpURLConnection throws IllegalStateException
				// for this call after connect. The headers are replayed on a redirect.
				Map<String, List<String>> requestHeaders = connection.getRequestProperties();

				// 连接后获得响应状态码
				int statusCode = manager.connectAndGetCode(taskId, connection, callback);

				// 处理重定向问题
				connection = manager.followRedirect(this.url, connection, statusCode, taskId, callback, "GET", requestHeaders);

				// 取得响应头信息
				manager.storeResponseHeaders(taskId, connection.getHeaderFields());

				// 下载文件到本地
				manager.downloadToFile(chosenName, downloadFile, connection, downloadPoint, taskId, callback);
			}

		} catch (ProtocolException exception) {
			manager.reportError(taskId, exception, -2, callback);
		} catch (IOException exception) {
			manager.reportError(taskId, exception, -1, callback);
		} catch (Exception e) {
			manager.reportError(taskId, e, -100, callback);
		} finally {
			// The file is closed even after an error; a failure while closing is only printed.
			if (downloadFile != null) {
				try {
					downloadFile.close();
				} catch (IOException io) {
					io.printStackTrace();
				}
			}
			manager.cancelConnection(connection, taskId);
		}
	}

}
