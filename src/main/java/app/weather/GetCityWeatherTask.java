package app.weather;

import android.content.Context;

import java.io.ByteArrayInputStream;

/**
 * Fetches one city's weather from the given URL and parses it with WeatherDetailParser.
 * Status: 0 ok, -1 unreadable reply, -2 HTTP 401, -3 network or server failure, -4/-5 server
 * error, -6 empty reply.
 */
public class GetCityWeatherTask extends AbstractTask {
	private String requestUrl;
	private AccountConfig result = null;

	public GetCityWeatherTask(Context context, ResultCallback cb, String url) {
		super(context, cb);
		this.requestUrl = url;
	}

	public final String getRequestUrl() {
		return requestUrl;
	}

	@Override
	public final Object getResult() {
		return result;
	}

	@Override
	public void doWork() {
		int ret = http.requestSimple("GET", requestUrl, null);
		if (ret == 1) {
			if (isServerError()) {
				return;
			}
			if (http.body == null) {
				setStatus(-6, null);
				return;
			}
			result = new WeatherDetailParser().parseDetail(new ByteArrayInputStream(http.body), null);
			setStatus(null == result ? -1 : 0, null);
		} else if (ret == 101) {
			setStatus(-2, null);
		} else {
			setStatus(-3, null);
		}
	}
}
