package app.weather;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

/**
 * Fetches the province list (cities.action with no parameter, one row per province whose code is
 * the province id), hands it on as "retdataarr" rows province_id/province_name/province_eng and
 * stores it in the provincecity table in place of the old list.
 */
public final class ProvinceQueryTask extends CityQueryTask {

	public ProvinceQueryTask(Context context, ResultCallback listener) {
		super(context, listener, "/mservices/weather/v2/cities.action");
	}

	@Override
	public final void doWork() {
		super.doWork();
		if (getStatus() != 0 || rows.size() == 0) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		WeatherDataManager.deleteProvinces(resolver);
		for (Bundle row : getResultBundles()) {
			ContentValues values = new ContentValues(3);
			values.put("provinceid", row.getString("province_id"));
			values.put("provincename", row.getString("province_name"));
			values.put("provnceeng", row.getString("province_eng"));
			resolver.insert(WeatherDataManager.getProvinceUri((String) null), values);
		}
	}

	@Override
	protected final Bundle[] getResultBundles() {
		Bundle[] cities = super.getResultBundles();
		Bundle[] result = new Bundle[cities.length];
		for (int i = 0; i < cities.length; i++) {
			result[i] = new Bundle();
			result[i].putString("province_id", cities[i].getString("city_code"));
			result[i].putString("province_name", cities[i].getString("city_name"));
			result[i].putString("province_eng", cities[i].getString("city_ename"));
		}
		return result;
	}
}
