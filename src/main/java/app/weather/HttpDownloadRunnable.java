/*
 * Runs one HTTP GET download for a WeatherDataManager on a background-priority thread, holding the
 * owner's wake lock while requests run. It makes up to three attempts, and owner.handleResponse
 * decides whether a response counts as done. owner.downloadStartTime is shared state that
 * throttles retries after socket errors. Afterwards the owner's connection manager is shut down
 * and the progress listener gets the outcome and owner.apkFilePath.
 */
package app.weather;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;

/**
 * Downloader task
 * <p/>
 * Should run in non-UI thread.
 */
public
final class HttpDownloadRunnable implements Runnable {
	/**
	 * The owner supplies the HTTP client, the wake lock, the progress listener, the retry
	 * timestamp and the result path.
	 */
	private WeatherDataManager owner = null;
	private String url = null;
	
	public HttpDownloadRunnable(WeatherDataManager c, String uri) {
		owner = c;
		url = uri;
	}
	
	@Override
	public void run() {
	    boolean doneOk = false;
	    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	    if (owner.progressListener != null) {
 	        owner.progressListener.startDownload();
	    }
	
	    boolean getIt = false;
	    // Acquired before the try so that the finally block releases it on every path, including
	    // exceptions.
	    owner.acquireWakeLock();
	    
	    try {
	        owner.applyHttpParams();
	        HttpGet httpget = new HttpGet(url);
	        // The loop ends early once handleResponse returns true. A false result without an
	        // exception simply leads to the next attempt.
	        for (int times = 0; times < 3; times++) {
	            try {
	                HttpResponse response = owner.httpClient.execute(httpget);
	                getIt = owner.handleResponse(response);
	            } catch (SocketException e) {
	                // A socket error is retried only if more than 10000 ms have passed since
	                // owner.downloadStartTime, and the timestamp is then reset. For example, if
	                // the last reset was 4000 ms ago, the error is rethrown and the download fails
	                // at once.
	                long now = System.currentTimeMillis();
	                // to avoid re-enter this code too ofen
	                if (now - owner.downloadStartTime > 10000) {
	                    owner.downloadStartTime = now;
	                    // Only attempts 0 and 1 may retry; a socket error on the third attempt is
	                    // rethrown.
	                    if (times < 2) {
	                        // on older SDK versions, reopen the data connection before retrying
	                            if (!RuntimeData.getInstance().isAndroid && RuntimeData.getInstance().sdkVersion < 8) {
                                    // Failure while reopening is logged and the loop still goes on
                                    // to the next attempt.
                                    try {
                                        Log.e("DownloadNewVersion", "Close data connection and re-open.");
                                        if (owner.dataConnection != null) {
                                            owner.dataConnection.closeDataConnection();
                                            owner.dataConnection.openDataConnection();
                                        }
                                    } catch (Exception e2) {
                                        Log.e("DownloadNewVersion", "Exception reopen connection");
                                    }
	                            }
	                    } else {
	                        // throw again
	                        throw e;
	                    }
	                } else {   // if (diff > 10000) {
	                    throw e;  // last retry was too recent
	                }
	            } catch (UnknownHostException e) {
	            	// Unknown host and file-not-found errors are never retried.
	            	throw e;
	            } catch (FileNotFoundException e) {
	            	throw e;
	            } catch (Exception e) {
	                // Any other error is swallowed on the first two attempts and rethrown on the
	                // third.
	                if (times == 2) throw e;
	            }
	            if (getIt) break;
	        } // for
	        // True only when some attempt's handleResponse returned true.
	        doneOk = getIt;
	    } catch (Exception e) {
	        Log.e("DownloadNewVersion", e.toString());
	        doneOk = false;
	    }
	    finally {
	        owner.releaseWakeLock();
	    }
        // Exceptions here are swallowed so that the listener is still notified below.
        try {
            HttpClient httpClient = owner.httpClient;
            ClientConnectionManager cm = null;
            if ((httpClient!=null) && (cm=httpClient.getConnectionManager())!=null) {
                cm.shutdown();
            }
        } catch (Exception e) {
        }
	    if (owner.progressListener != null) {
	        owner.progressListener.finishDownload(doneOk, owner.apkFilePath);
	    }
	}
}
