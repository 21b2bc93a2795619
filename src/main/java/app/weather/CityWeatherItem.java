/*
 * Holds one forecast day for display, built from a ForecastData. The global language setting picks
 * the weekday name source and the icon-text lookup used for the day and night icons.
 */
package app.weather;

import android.content.Context;

/**
 * 每日天气UI项
 */
public final class CityWeatherItem {

	public String name; // 星期（周一到周日）
	public String city;
	public String ename;
	public int state;
	public int index;

	public CityWeatherItem() {
	}

	public CityWeatherItem(ForecastData f, Context ctx) {
		// With language 1 the weekday comes from WeekdayNames' full-name map and icon texts use
		// the Cn lookup; otherwise dayOfWeek is kept as is.
		if (WeatherApp.language == 1) {
			name = (String) WeekdayNames.getInstance(ctx).fullDayNames.get(f.dayOfWeek);
			city = WeatherDataManager.getIconTextCn(ctx.getContentResolver(),
					f.iconNum);
			ename = WeatherDataManager.getIconTextCn(ctx.getContentResolver(),
					f.iconNumNight);
		} else {

			name = f.dayOfWeek;
			city = WeatherDataManager.getIconText(ctx.getContentResolver(),
					f.iconNum);
			ename = WeatherDataManager.getIconText(ctx.getContentResolver(),
					f.iconNumNight);
		}

		// state takes the forecast's low value and index its high value.
		state = f.low;
		index = f.high;
		String icon = f.iconNum;
	}
}
