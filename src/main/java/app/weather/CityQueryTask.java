package app.weather;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Fetches the cities of a province, or the cities matching a keyword, from the given path
 * (cities.action?province=|index=|keyword=) and hands them on as "retdataarr" rows of
 * ProvinceCityParser.
 */
public class CityQueryTask extends AbstractTask {

	private String requestUrl = null;

	protected ArrayList rows = new ArrayList(40);

	public CityQueryTask(Context context, ResultCallback listener, String requestUrl) {
		super(context, listener);
		this.requestUrl = requestUrl;
	}

	@Override
	public void doWork() {
		int ret = http.requestSimple("GET", requestUrl, null);
		if (ret == 1) {
			if (isServerError()) {
				return;
			}
			if (http.body == null || http.body.length == 0
					|| new ProvinceCityParser(rows).parseCities(new ByteArrayInputStream(http.body), null) != 1) {
				Log.e("CityQueryTask", "Invalid city list from " + requestUrl);
				setStatus(-6, null);
			}
		} else if (ret == 101) {
			setStatus(-2, null);
		} else {
			setStatus(-3, null);
		}
	}

	@Override
	protected Bundle[] getResultBundles() {
		Bundle[] result = new Bundle[rows.size()];
		rows.toArray(result);
		return result;
	}
}
