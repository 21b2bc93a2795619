package app.weather;

import android.content.Context;

/**
 * Fetches the weather of one saved city by its code. Type 0 is the first load, 1 a refresh.
 */
public final class GetCityDataTask extends GetCityWeatherTask {
	private String cityCode;
	private String cityName;
	private int cityType;

	public GetCityDataTask(Context context, ResultCallback cb, String cityCode, String cityName, int cityType) {
		super(context, cb, "/mservices/weather/v2/weather.action?citycode=" + cityCode);
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.cityType = cityType;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public int getCityType() {
		return cityType;
	}
}
