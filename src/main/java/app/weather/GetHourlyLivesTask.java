package app.weather;

import android.content.Context;

/**
 * Fetches the detailed (hourly and living index) weather of one city and stores it.
 */
public final class GetHourlyLivesTask extends GetCityWeatherTask {
	private String cityCode;

	public GetHourlyLivesTask(Context context, ResultCallback cb, String cityCode) {
		super(context, cb, "/mservices/weather/v2/weather.action?citycode=" + cityCode + "&type=hourly");
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	@Override
	public void doWork() {
		super.doWork();
		if (getStatus() == 0) {
			WeatherDataManager.updateWeatherData(context.getContentResolver(), (AccountConfig) getResult());
		}
	}
}
