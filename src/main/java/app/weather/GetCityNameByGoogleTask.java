package app.weather;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts the cell tower request (JSON, network-location protocol 1.1.0) and reads the city of the
 * reply's address; with details, also the whole answer as a LocationInfo.
 */
public final class GetCityNameByGoogleTask extends AbstractTask {
	private String jsonRequest;
	private boolean withDetails;
	private String cityName = null;
	private LocationInfo locationInfo = null;

	public GetCityNameByGoogleTask(Context context, ResultCallback cb, String jsonRequest, boolean withDetails) {
		super(context, cb);
		this.jsonRequest = jsonRequest;
		this.withDetails = withDetails;
	}

	public boolean isWithDetails() {
		return withDetails;
	}

	public String getCityName() {
		return cityName;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	@Override
	public void doWork() throws java.io.IOException {
		HashMap headers = new HashMap();
		headers.put("Content-Type", "application/json");
		int ret = http.request("POST", "/mservices/weather/v2/location.action", headers, jsonRequest, true);
		if (ret != 1 || http.body == null) {
			setStatus(ret == 101 ? -2 : -3, null);
			return;
		}
		try {
			JSONObject location = new JSONObject(new String(http.body, "UTF-8")).getJSONObject("location");
			JSONObject address = location.getJSONObject("address");
			cityName = address.optString("city", null);
			locationInfo = new LocationInfo();
			locationInfo.specified = jsonRequest;
			locationInfo.result = cityName;
			locationInfo.title = address.optString("region");
			locationInfo.content = address.optString("country");
			locationInfo.location = location.optString("latitude") + "," + location.optString("longitude");
			locationInfo.formattedAddress = cityName + ", " + locationInfo.title + ", " + locationInfo.content;
			setStatus(0, null);
		} catch (Exception e) {
			setStatus(-1, null);
		}
	}
}
