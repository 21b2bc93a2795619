/*
 * Runs HTTP requests and downloads on one thread per request, each tracked by an int id in static
 * synchronized maps that all callers share. A start method reserves an id, registers a thread
 * running a worker built with this engine, and returns the id at once. The static helpers open a
 * connection with merged headers, connect, follow one 301/302 redirect and register the
 * connection, then read the body into memory, copy it to a stream, or write it into a file at a
 * resume offset. Progress, redirects, completion, errors and cancellation reach the
 * DownloadHandler as messages, and cancel interrupts the thread, disconnects and deregisters the
 * id.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

final class NetEngine {
	//keep reverence of running threads and represented httpurlconnections
	static Map<Integer, HttpURLConnection> connections = Collections.synchronizedMap(new HashMap<Integer, HttpURLConnection>());
	/**
	 * Filled by downloadToFile once a 200/206 body has been written, and read back through
	 * getFilePath.
	 */
	static Map<Integer, String> filePaths = Collections.synchronizedMap(new HashMap<Integer, String>());
	/**
	 * Filled only when the expected length is at least 1; ids with an unknown length get no entry
	 * here.
	 */
	static Map<Integer, Long> contentLengths = Collections.synchronizedMap(new HashMap<Integer, Long>());
	/**
	 * While an id is present here the request counts as live: followRedirect refuses to register a
	 * connection and reportError stays silent once cancel has removed it.
	 */
	static Map<Integer, Thread> threads = Collections.synchronizedMap(new HashMap<Integer, Thread>());
	/**
	 * nextRequestId reserves an empty map, openConnection2 replaces it with the merged headers,
	 * followRedirect reads it, and the three body readers remove it.
	 */
	static Map<Integer, HashMap<String, Object>> requestParams = Collections.synchronizedMap(new HashMap<Integer, HashMap<String, Object>>());
	/**
	 * Written only while recordHeaders is true, so an id can have no entry here.
	 */
	static Map<Integer, Map<String, List<String>>> responseHeaders = Collections.synchronizedMap(new HashMap<Integer, Map<String, List<String>>>());
	/**
	 * Applied in downloadToFile as a sleep before each new percent message, for every download at
	 * once.
	 */
	static long throttleMillis = 0l;
	static boolean recordHeaders = false;


	/**
	 * getResponseCode gives -1 when the reply is not valid HTTP, and in that case no response-code
	 * message is sent.
	 */
	static int connectAndGetCode(final int downloadId, final HttpURLConnection connection, final DownloadHandler handler) throws IOException {

		connection.connect();
		int code = connection.getResponseCode();
		if(code != -1) sendMessage(1, downloadId, code, null, 0l, handler);

		return code;
	}
	/**
	 * Returns the byte offset to write from: 0 for a new or overwritten file, the current length
	 * when resuming (an existing 4096-byte file with overwrite false gives 4096), or -1 after an
	 * error -4 message.
	 */
	static long prepareFile(final String savePath, final boolean overwrite, final int downloadId, final DownloadHandler handler){


		long begin;
		final File saveFile = new File(savePath);

		if (saveFile.exists()){

			if(overwrite){
				//delete and create
				saveFile.delete();
				try {
					saveFile.createNewFile();
					begin = 0;
				} catch (IOException e) {

					e.printStackTrace();
					sendMessage(-1, downloadId, -4, e, 0l, handler);
					begin = -1;
				}


			}else{
				// saveFile.length() is already a long, so going through a String leaves the value
				// unchanged.
				begin = Long.parseLong(String.valueOf(saveFile.length()));

			}
		}else{
			try {
				saveFile.createNewFile();
				begin = 0;
			} catch (IOException e) {

				e.printStackTrace();

				sendMessage(-1, downloadId, -4, e, 0l, handler);
				begin = -1;
			}

		}

		return begin;
	}

	/**
	 * Returns null after sending error -4, so callers must check the result before writing.
	 */
	static RandomAccessFile openRandomAccessFile(final String savePath, final int downloadId, final DownloadHandler handler){

		RandomAccessFile localFile = null;

		try {
			localFile = new RandomAccessFile(savePath, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendMessage(-1, downloadId, -4, e, 0l, handler);
		}

		return localFile;
	}
	/**
	 * Characters in 0..255 are copied unchanged, so ASCII and existing percent escapes pass
	 * through; any other character is converted to UTF-8 bytes, rebuilt into a String and
	 * form-encoded with URLEncoder.
	 */
	private static String encodeUrl(final String url){
		final StringBuffer sb = new StringBuffer();
		for (int j = 0; j < url.length(); j++) {
			final char charAt = url.charAt(j);

			if ((charAt >= 0) && (charAt <= 255)) {
				sb.append(charAt);
			} else {
				byte[] b = new byte[0];
				try {
					b = Character.toString(charAt).getBytes("UTF-8");
				} catch (Exception e) {}
				for (int k = 0; k < b.length; k++) {
					int temp = b[k];

					if (temp < 0) temp += 256;

					b[k] = (byte) temp;
				}
				final String x = new String(b);
				sb.append(URLEncoder.encode(x));
			}
		}
		return sb.toString();
	}

	private static String resolveUrl(final String url, final String originalUrl) {
		if (url == null) {
			return url;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		} else {
			if (originalUrl.startsWith("http://") || originalUrl.startsWith("https://")) {
				final String h2[] = originalUrl.split("//");
				final String h3[] = h2[1].split("/");
				return h2[0] + "//" + h3[0] + "/" + url;
			} else {
				return url;
			}
		}
	}

	public static HttpURLConnection getConnection(final int requestId) {
		return connections.get(requestId);
	}

	/**
	 * Spaces become %20 first because encodeUrl copies a space unchanged. A null connection from
	 * the factory sends message 0 with arg2 -5 and returns null, otherwise message 0 with arg2 0
	 * is sent before timeouts and headers are set.
	 */
	static HttpURLConnection openConnection2(final Context context,String urlStr,final HashMap<String, Object> headers, final int requestId, final DownloadHandler handler)
			throws ProtocolException, IOException {

		urlStr = encodeUrl(urlStr.replace(" ", "%20"));

		//Open this connection
		HttpURLConnection connection = ConnectionFactory.openConnection(context, new URL(urlStr));

		if(connection == null) {
			sendMessage(0, requestId, -5, null, 0l, handler);
			return null;
			
		}else{

			sendMessage(0,requestId,0,null,0l,handler);
		}

		connection.setConnectTimeout(Timeouts.connectTimeout);
		connection.setReadTimeout(Timeouts.readTimeout);


		//Add some custom headers

		final HashMap<String, Object> headerz = buildRequestParams(headers);

		for (final Map.Entry<String, Object> entry : headerz.entrySet()) {
			final Object value = entry.getValue();
			final String key = entry.getKey();

			// Boolean values under keys other than these four are dropped rather than sent as
			// headers.
			if (value instanceof Boolean) {
				if (key.equals("DOINPUT")){
					connection.setDoInput(Boolean.valueOf(value.toString()));
				}else if (key.equals("DOOUTPUT")){
					connection.setDoOutput(Boolean.valueOf(value.toString()));
				}else if(key.equals("USECACHES")){
					connection.setUseCaches(Boolean.valueOf(value.toString()));
				}else if(key.equals("ALLOWUSERINTERACTION")){
					connection.setAllowUserInteraction(Boolean.valueOf(value.toString()));
				}
			} else {
				// Any value that is neither Boolean nor String throws ClassCastException here.
				connection.setRequestProperty(key, (String) value);
			}
		}

		// Stored so followRedirect can reapply the connection flags to the connection it opens for
		// the new location.
		requestParams.put(requestId, headerz);

		return connection;
	}
	/**
	 * Handles a single 301 or 302; the new connection's code is sent in a message but not checked
	 * for a further redirect. Any other code returns the given connection unchanged, and in both
	 * cases it is registered only if the thread is still live.
	 */
	static HttpURLConnection followRedirect(String urlStr, HttpURLConnection connection, final int ret,
			final int requestId2, final DownloadHandler handler,String method,Map<String, List<String>> propertities) throws IOException {
		if (ret == HttpURLConnection.HTTP_MOVED_PERM || ret == HttpURLConnection.HTTP_MOVED_TEMP) {
			connection.disconnect();
			String location = connection.getHeaderField("location");
			if (location != null) {
				// A relative Location is joined to the scheme and host of urlStr, the same split
				// used by resolveUrl.
				if (!location.startsWith("http://") && !location.startsWith("https://")) {
					if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
						// relative location, resolve it against the original host
						final String h2[] = urlStr.split("//");
						final String h3[] = h2[1].split("/");
						location = h2[0] + "//" + h3[0] + "/" + location;
					}
				}
			}
			if (location == null) {
				throw new IOException("Redirect response has no Location header");
			}
			// Encoded the same way as in openConnection2 so both URLs follow one rule.
			location = encodeUrl(location.replace(" ", "%20"));
			connection = (HttpURLConnection) new URL(location).openConnection();
			// Only the first value of each property is carried over; string headers come from this
			// map, not from requestParams.
			for(Map.Entry <String, List<String>> prop:propertities.entrySet()){
				connection.setRequestProperty(prop.getKey(), prop.getValue().get(0));
			}
			// Must run before readResponse, copyStream or downloadToFile removes this id's entry,
			// since the lookup result is iterated directly.
			for (final Map.Entry<String, Object> entry : requestParams.get(requestId2).entrySet()) {
				final Object value = entry.getValue();
				final String key = entry.getKey();
				if (value instanceof Boolean) {
					if (key.equals("DOINPUT"))
						connection.setDoInput(Boolean.valueOf(value.toString()));
					else if (key.equals("DOOUTPUT"))
						connection.setDoOutput(Boolean.valueOf(value.toString()));
					else if(key.equals("USECACHES"))
						connection.setUseCaches(Boolean.valueOf(value.toString()));
					else if(key.equals("ALLOWUSERINTERACTION"))
						connection.setAllowUserInteraction(Boolean.valueOf(value.toString()));
				}
			}
			// Message 5 carries the new URL as a String in obj, then the method is set and the
			// connection opened before message 1 reports its code.
			sendMessage(5,requestId2,0,connection.getURL().toString(),0,handler);
			connection.setRequestMethod(method);
			connection.connect();
			sendMessage(1, requestId2,connection.getResponseCode(), null, 0l, handler);
		}

		// A cancel that came before the connection was registered has removed the thread entry.
		if (!threads.containsKey(requestId2)) throw new IOException("Request cancelled");
		// Registered only after the liveness check, so cancel can find and disconnect it from here
		// on.
		connections.put(requestId2, connection);
		return connection;
	}

	/**
	 * Client keys are upper-cased before insertion, so a client "Accept" replaces the default
	 * "ACCEPT"; HTTP header names are case-insensitive, so the upper-case names still work as
	 * headers.
	 */
	private static HashMap<String, Object> buildRequestParams(final HashMap<String, Object> clientParams) {

		final HashMap<String, Object> defaultParams = new HashMap<String, Object>();

		defaultParams.put("ACCEPT", "*/*");
		defaultParams.put("CONNECTION", "Keep-Alive");
		defaultParams.put("CONTENT-TYPE", "application/octet-stream");
		defaultParams.put("ACCEPT-LANGUAGE", "zh-cn");
		defaultParams.put("ACCEPT-CHARSET", "UTF-8");
		defaultParams.put("DOINPUT", true);
		defaultParams.put("DOOUTPUT", true);
		defaultParams.put("USECACHES", true);
		defaultParams.put("ALLOWUSERINTERACTION", true);

		if(clientParams !=null && !clientParams.isEmpty()){
			//custom values overwrite default values
			for(Object o:clientParams.entrySet()){
				Map.Entry me = (Map.Entry) o;
				// Client keys must be Strings or this cast throws ClassCastException.
				defaultParams.put(((String)me.getKey()).toUpperCase(), me.getValue());
			}
		}

		return  defaultParams;
	}
	// what: 0 connecting, 1 response code, 2 progress percent, 3 finished, 4 byte progress, 5 redirected, -1 error, -2 canceled
	private static void sendMessage(int what,int arg1, int arg2,Object obj,long delay,DownloadHandler handler){
		// A null handler makes every send a no-op.
		if(handler!=null){
			// A delay of 0 becomes 10 ms, so all default messages are queued at least 10 ms ahead;
			// cancel uses 50 ms.
			handler.sendMessageDelayed(handler.obtainMessage(what,arg1,arg2,obj),delay == 0?10:delay);
		}
	}
	static void sendMessage(int what,int arg1, int arg2,Object obj,DownloadHandler handler){
		sendMessage(what,arg1,arg2,obj,0l,handler);
	}
	/**
	 * Sends the error only while the thread is registered, so exceptions caused by a cancel's
	 * disconnect are not reported after the -2 message.
	 */
	static void reportError(final int requestId, final Exception e, final int errorCode, final DownloadHandler handler) {

		if (threads.containsKey(requestId)) {

			e.printStackTrace();
			sendMessage(-1, requestId, errorCode, e, 0l, handler);
		}
	}

	/**
	 * Buffers the whole body in memory and treats 200, 206, 301 and 302 alike. Percent progress
	 * runs only for a known, uncompressed length: with total 2048, the first 1024 bytes give
	 * (100*1024)/2048 = 50, sending message 2 with 50 and message 4 with {1024, 2048}.
	 */
	void readResponse(final int responseCode, final HttpURLConnection connection, final int downloadId,final RequestBody body,final long total ,final DownloadHandler handler)
			throws IOException {
		requestParams.remove(downloadId);
		if (responseCode == 200 || responseCode == 206 || responseCode == 301 || responseCode == 302) {
			InputStream inputStream = connection.getInputStream();
			final String encoding = connection.getContentEncoding();
			boolean closeEnoughIsFine = true;
			if (encoding != null && encoding.toLowerCase().indexOf("gzip") != -1) {
				inputStream = new GZIPInputStream(inputStream);
				// Content length counts compressed bytes while the loop counts decompressed ones,
				// so percent progress is turned off for gzip.
				closeEnoughIsFine = false;
			}
			
			// A total below 1 means the length is unknown, so no percent can be computed.
			if(total < 1l) {
				closeEnoughIsFine = false;
			}else{
				contentLengths.put(downloadId, total);
			}

			final ByteArrayOutputStream out = new ByteArrayOutputStream();

			final byte[] buffer = new byte[1024];
			int bytesRead = 0;
			long totalReaded = 0;

			int lastProgress = 0;
			final long begin = System.currentTimeMillis();

			while ((bytesRead = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);
				// handler is dereferenced here, so unlike sendMessage this path needs a non-null
				// handler.
				if(closeEnoughIsFine && (handler.lifecycleListener != null || handler.progressHandler != null)){
					totalReaded += bytesRead;
					int progress = (int) ((double) (100 * totalReaded) / total);
					// Messages fire only when the whole percent rises, so at most about 100 go out
					// per body.
					if ((progress > lastProgress)) {
						lastProgress = progress;
						sendMessage(2,downloadId,progress,null,0l,handler);
						if(handler.progressHandler != null) sendMessage(4,downloadId,0,new Long[]{(long)totalReaded,total},0l,handler);
					}
				}

			}

			// An empty body leaves body.data as it was.
			if(out.size() > 0) body.data = out.toByteArray();

			inputStream.close();

				sendMessage(3,downloadId,0,null,0l,handler);
			
		} else {
			// Other codes send error -1 with arg2 -1 and the stream is not read.
			sendMessage(-1,downloadId,-1,null,0l,handler);
		}
	}
	/**
	 * Copies instream to outstream until EOF and closes both; with a null outstream nothing is
	 * read or closed. total must be nonzero whenever the handler has a listener, since the percent
	 * divides by it in long arithmetic.
	 */
	void copyStream(final OutputStream outstream, final InputStream instream,
			final int downloadId,final long total,
			boolean notifyProgress,final DownloadHandler handler) throws IOException {
		requestParams.remove(downloadId);
		if (outstream != null) {
			final byte[] tmp = new byte[1024];
			int l;
			final long start = System.currentTimeMillis();
			long last = 0;

			long sum = 0;
			int oldProgress = 0;

			while ((l = instream.read(tmp)) != -1) {
				outstream.write(tmp, 0, l);

				if(handler.lifecycleListener != null || handler.progressHandler != null){
					sum += l;
					int progress = (int) (100 * sum / total);
					if ((progress > oldProgress)) {
						// notifyProgress gates only the percent and finish messages; message 4
						// still goes out when progressHandler is set.
						if(notifyProgress)
							sendMessage(2,downloadId,progress,null,0l,handler);
						oldProgress = progress;
						if(handler.progressHandler != null) {
							// Unlike the other readers, message 4 here carries {start time, bytes
							// since last report}: reports at 512 and 1536 bytes send 512 and then
							// 1024.
							sendMessage(4,downloadId,0,new Long[]{start,sum-last},0l,handler);
							last = sum;
						}
					}
				}

			}
			outstream.close();

			instream.close();

			if(notifyProgress) sendMessage(3,downloadId,0,null,0l,handler);
		}
	}

	/**
	 * Writes the body into localFile starting at remoteOffset and closes it. Percent is measured
	 * against the whole file: offset 4096 plus content length 4096 gives 8192, and after 1024 new
	 * bytes the offset is 5120, so (100*5120)/8192 = 62.
	 */
	void downloadToFile(final String path, final RandomAccessFile localFile,final HttpURLConnection connection,
			long remoteOffset, final int downloadId, final DownloadHandler handler)throws IOException {
		requestParams.remove(downloadId);

		final int responseCode = connection.getResponseCode();

		Log.d("netengine", "the connect code is "+responseCode);
		if (responseCode == 200 || responseCode == 206) {


			//update content-length
			final long totalLength = remoteOffset+connection.getContentLength();
			InputStream inputStream = connection.getInputStream();
			final String encoding = connection.getContentEncoding();
			boolean closeEnoughIsFine = true;
			if (encoding != null && encoding.toLowerCase().indexOf("gzip") != -1) {
				inputStream = new GZIPInputStream(inputStream);
				closeEnoughIsFine = false;
			}

			if(totalLength < 1l) {
				closeEnoughIsFine = false;
			}else{
				contentLengths.put(downloadId, totalLength);
			}

			RandomAccessFile out = localFile;

			// Truncating to the offset drops stale bytes past the resume point, and seeking there
			// makes new data follow the kept part; a negative offset writes from the current file
			// pointer.
			if (remoteOffset >= 0) {
				if (out.length() > remoteOffset) {
					out.setLength(remoteOffset);
				}
				out.seek(remoteOffset);
			}
			
			final byte[] buffer = new byte[1024];
			int bytesRead = 0;

			int lastProgress = 0;
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);

				if(closeEnoughIsFine && (handler.lifecycleListener != null || handler.progressHandler != null)){
					// remoteOffset doubles as the running byte count, but it only advances while
					// progress is tracked.
					remoteOffset += bytesRead;
					int progress = (int) (100 * remoteOffset / totalLength);
					if ((progress > lastProgress)) {
						// The sleep catches InterruptedException and only prints it, so an
						// interrupt from cancel during the sleep does not end the loop by itself.
						if (throttleMillis > 0l) {
							try {
								Thread.sleep(throttleMillis);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						lastProgress = progress;
						sendMessage(2,downloadId,progress,null,0l,handler);
						if(handler.progressHandler != null) sendMessage(4,downloadId,0,new Long[]{remoteOffset,totalLength},0l,handler);
					}
				}

			}

			// Recorded before closing, so getFilePath can return the path for any finished 200/206
			// download.
			filePaths.put(downloadId, path);
			out.close();

			inputStream.close();

			sendMessage(3,downloadId,0,null,0l,handler);
		} else {
			// Other codes send error -1 with arg2 -1 without reading the body.
			sendMessage(-1,downloadId,-1,null,0l,handler);
		}
	}

	/**
	 * The thread is interrupted and deregistered first so followRedirect and reportError see the
	 * cancel, then the connection is disconnected and removed; -2 goes out 50 ms later only with a
	 * handler, and any exception is printed and swallowed.
	 */
	private static void cancelConnection(HttpURLConnection connection,final int requestId,final DownloadHandler handler){


		try {

			final Thread t = threads.get(requestId);
			if (t != null) {
				t.interrupt();

				threads.remove(requestId);
			}

			if (connection != null) {

				connection.disconnect();

			}

			connections.remove(requestId);
			if(handler!=null) sendMessage(-2, requestId, 0, null, 50l,handler);

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}


	// The tasks' finally blocks release the connection: with no handler no -2 message is sent.
	static void cancelConnection(HttpURLConnection connection,final int requestId){
		cancelConnection(connection,requestId,null);
	}

	/**
	 * Affects only later storeResponseHeaders calls; entries already stored are kept.
	 */
	public static void setRecordHeaders(final boolean b) {
		recordHeaders = b;
	}

	/**
	 * Ids start at a random value in 0..999 and step past ids already in use. 0 is never
	 * returned.
	 */
	private static synchronized int nextRequestId() {
		// Math.random()*1000 gives 0..999, and the loop steps upward past used ids and 0, so a run
		// of taken ids can yield a value above 999.
		int requestId = ((int) (Math.random() * 1000));

		while (connections.containsKey(requestId) || threads.containsKey(requestId)
				|| requestParams.containsKey(requestId) || requestId == 0)
			requestId++;

		// Reserving the id inside this synchronized method marks it in use before any thread is
		// registered, so two callers of this method cannot receive the same id.
		requestParams.put(requestId, new HashMap<String, Object>());
		return requestId;
	}


	/**
	 * An outputName whose last segment contains a dot is taken as the file path and its parent
	 * folders are created. Otherwise it is a folder, and the name comes from Content-Disposition,
	 * then the query string, then the last URL segment, else "untitle".
	 */
	static String chooseFileName(final String url, final String outputName,
			final HttpURLConnection connection) {

		final String savePath;
		final int index = outputName.lastIndexOf("/");
		if (index == -1 || outputName.substring(index + 1).indexOf(".") == -1) {
			// the path parameter is a folder but not the true file path
			// so we find file name via other ways
			if (outputName != null && outputName.length() > 0) {
				final File f = new File(outputName);
				if (!f.exists()) {
					// this path is not exist then we create it
					f.mkdirs();
				}
			}

			// first we find file name from Content-Disposition
			String fd = connection.getHeaderField("CONTENT-DISPOSITION");
			if (fd != null) {
				final int m = fd.indexOf(".");
				if (m != -1) {
					fd = fd.substring(fd.substring(0, m).indexOf("=") + 1); // there is this file name
					final int semi = fd.indexOf(";");
					if (semi != -1) fd = fd.substring(0, semi);
					fd = fd.trim().replace("\"", "");
					return outputName + "/" + baseName(fd);
				}
			}
			final int v = url.lastIndexOf("?");

			if (v != -1) {
				final String tmp = url.substring(v + 1);
				if (tmp.indexOf(".") != -1) {
					savePath = outputName + "/" + baseName(tmp);
				} else {
					savePath = outputName + "/untitle";
				}
			} else {
				final int v2 = url.lastIndexOf("/");
				if (v2 == -1) {
					savePath = outputName + "/untitle";
				} else {
					savePath = outputName + "/" + url.substring(v2 + 1);
				}
			}

		} else {
			// if path param contains folder if it exist or not, we shall mkdirs
			// it
			savePath = outputName;
			// Keeps everything up to and including the last "/" as the folder to create.
			final String fullSavePath = outputName.substring(0, index+1);
			if (fullSavePath != null && fullSavePath.length() > 0) {
				final File f = new File(fullSavePath);
				if (!f.exists()) {
					f.mkdirs();
				}
			}
		}
		return savePath;
	}

	/**
	 * Keeps only the text after the last "/" or "\\", so "x/../y.bin" becomes "y.bin", and empty,
	 * "." or ".." become "untitle".
	 */
	private static String baseName(final String name) {
		final String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.length() == 0 || base.equals(".") || base.equals("..")) {
			return "untitle";
		}
		return base;
	}

	public static Map<String,List<String>> getResponseHeaders(final int requestId){

		return responseHeaders.get(requestId);
	}

	static void storeResponseHeaders(final int requestId, final Map<String,List<String>> headers){

		if(recordHeaders) responseHeaders.put(requestId, headers);
	}


	protected static String getFilePath(final int uid) {
		return filePaths.get(uid);
	}

	protected static long getContentLength(final int key) {
		// Unboxing throws NullPointerException for an id with no stored length, so callers should
		// ask only after a download with a known length.
		return contentLengths.get(key).longValue();
	}

	protected static void setThrottleMillis(final long millis) {
		throttleMillis = millis;
	}
	
	/**
	 * Sends a byte-progress message 4 carrying {begin, total}.
	 */
	private static void sendProgress(final long begin,final long total,final int downloadId,final DownloadHandler handler) {
		
		sendMessage(4,downloadId,0,new Long[]{begin,total},0l,handler);
	}
	

	/**
	 * Every start method follows this pattern: reserve an id, put the thread into threads before
	 * starting it so followRedirect's liveness check and cancel can see it, then return the id
	 * while the worker runs.
	 */
	protected final int startGet(final String urlAddress, final RequestBody body, final HashMap<String, Object> params,
			final DownloadHandler handler,final Context context) {

		final int requestId = nextRequestId();
		Thread t = new Thread(new DownloadWorker(this,context, urlAddress, params, requestId, handler,body));
		threads.put(requestId, t);
		t.start();
		return requestId;
	}
	/**
	 * Runs a FileUploadTask with outputName and the reserved id on a new thread.
	 */
	protected final int startDownload(final String urlAddress, final String outputName,
	                                final HashMap<String, Object> params,
			final DownloadHandler handler, Context context) {

		final int requestId = nextRequestId();
		Thread t = new Thread(new FileUploadTask(this,outputName,requestId,handler,context,urlAddress,params));
		threads.put(requestId, t);
		t.start();

		return requestId;

	}

	/**
	 * Like startDownload but runs a ResumeDownloadWorker, passing the share flag through
	 * unchanged.
	 */
	protected final int startResumableDownload(final String urlAddress, final String outputName,
	                                 final boolean share, final HashMap<String, Object> params,
			final DownloadHandler handler, Context context) {

		final int requestId = nextRequestId();
		Thread t = new Thread(new ResumeDownloadWorker(this,context,urlAddress,params,requestId,handler,outputName,share));
		threads.put(requestId, t);
		t.start();

		return requestId;

	}

	/**
	 * Runs a PostTask with the raw body; getdata is handed to the task along with it.
	 */
	protected final int startPostBytes(final String urlAddress, final byte[] body, final RequestBody getdata, final HashMap<String, Object> params,
			final DownloadHandler handler, Context context) {

		final int requestId = nextRequestId();
		Thread t = new Thread(new PostTask(this,context, urlAddress, params, requestId, handler,body,getdata));
		threads.put(requestId, t);
		t.start();
		return requestId;


	}
	/**
	 * Runs a MultipartUploadTask with the body and the given content type.
	 */
	protected final int startPostBytesTyped(final String urlAddress, final byte[] body, final String contentType, final HashMap<String, Object> params,
			final DownloadHandler handler, Context context) {

		final int requestId = nextRequestId();
		Thread t = new Thread(new MultipartUploadTask(this,context, urlAddress, params,requestId,handler,body,contentType));
		threads.put(requestId, t);
		t.start();
		return requestId;

	}
	/**
	 * Runs a ByteArrayUploadTask with the body on a new thread.
	 */
	protected final int startUpload(final String urlAddress, final byte[] body,
			final HashMap<String, Object> params, final DownloadHandler handler, Context context) {

		final int requestId = nextRequestId();
		Thread t = new Thread(new ByteArrayUploadTask(this,body,requestId,handler,context,urlAddress,params));
		threads.put(requestId, t);
		t.start();

		return requestId;

	}

	/**
	 * Acts only while the id has a registered connection or a live thread; an unknown or already
	 * cancelled id does nothing and sends no -2 message.
	 */
	protected final void cancel(final int requestId,final DownloadHandler handler) {

		HttpURLConnection connection = connections.get(requestId);

		if (connection != null || threads.containsKey(requestId)) {
			try {
				cancelConnection(connection,requestId,handler);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs a PutTask with the body and getdata, reserving its id the same way.
	 */
	protected final int startPut(final String urlAddress, final byte[] body, final RequestBody getdata,
			final HashMap<String, Object> params, final DownloadHandler handler, Context context) {

		final int requestId = nextRequestId();
		Thread t = new Thread(new PutTask(this,context,urlAddress,params,requestId,handler,body,getdata));
		threads.put(requestId, t);
		t.start();
		return requestId;


	}
	/**
	 * Runs a DeleteTask with the body and getdata, reserving its id the same way.
	 */
	protected final int startDelete(final String urlAddress, final byte[] body, final RequestBody getdata,
			final HashMap<String, Object> params, final DownloadHandler handler, Context context) {

		final int requestId = nextRequestId();
		Thread t = new Thread(new DeleteTask(this,context,urlAddress,params,requestId,handler,body,getdata));
		threads.put(requestId, t);
		t.start();
		return requestId;


	}

}
