package app.weather;

import android.content.Context;

import java.util.Iterator;

/**
 * Host fail-over, queued by HostBlockMgr after repeated failures: when the server no longer
 * answers the reach-check URL, the first backup host of back_host_list that does becomes the
 * server host, and the failed one is marked "bad".
 */
public final class CheckHostBlockTask extends AbstractTask {

	public CheckHostBlockTask(Context context, ResultCallback cb) {
		super(context, cb);
	}

	@Override
	public void doWork() {
		AppProperties props = AppProperties.getInstance(context);
		try {
			String checkUrl = props.hostReachCheckUrl;
			if (null == checkUrl || checkUrl.length() == 0 || http.requestSimple("GET", checkUrl, null) == 1) {
				return;
			}
			String failedHost = props.serverHost;
			props.backHostMap.put(failedHost, "bad");
			for (Iterator it = props.backHostMap.keySet().iterator(); it.hasNext();) {
				String host = (String) it.next();
				if (!"bad".equals(props.backHostMap.get(host))) {
					props.serverHost = host;
					if (http.requestSimple("GET", checkUrl, null) == 1) {
						break;
					}
					props.backHostMap.put(host, "bad");
					props.serverHost = failedHost;
				}
			}
			props.saveToProvider(context.getContentResolver());
		} finally {
			props.pendingSave = false;
		}
	}
}
