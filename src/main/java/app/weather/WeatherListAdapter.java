/*
 * List adapter that binds JsDataParam items to weather rows. Text fields come from the item and
 * the shared unit string, and the icon is looked up by city code for the current time. Icons go
 * through the WeatherDataCache singleton, so rows and later adapters reuse any drawable the soft
 * cache still holds. A missing or "unknown" icon name, or a failed build, falls back to
 * weather_unknown.
 */
package app.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.List;

import oms.weather.view.LargeWeatherActivity;

/**
 * Adapter for weather list
 */
public final class WeatherListAdapter extends BaseAdapter {
	
	private int layoutResId;
	private List weatherList;
	private String unitText;
	private LayoutInflater inflater;
	private String loadingText = "";
	private ContentResolver resolver;
	private WeatherDataCache imageCache = null;

	public WeatherListAdapter(Context context, List weatherList, int layoutId, String unit,
			ContentResolver resolver) {
		this.weatherList = weatherList;
		this.layoutResId = R.layout.index_list_vertical_item;
		this.unitText = unit;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingText = context.getString(R.string.loading_city_weather);
		new LargeWeatherActivity();
		this.resolver = resolver;
		imageCache = WeatherDataCache.getInstance();
	}
	
	/**
	 * Affects only rows bound afterwards; no notifyDataSetChanged is sent, so visible rows keep
	 * the old unit until they are bound again.
	 */
	public void setUnitText(String unit) {
		unitText = unit;
	}

	public void setWeatherList(List list) {
		this.weatherList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// getCount, getItem and getView all need a non-null weatherList.
		return weatherList.size();
	}

	@Override
	public Object getItem(int position) {
		return weatherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		JsDataParam data = (JsDataParam) weatherList.get(position);
		View nview;
		WeatherItemHolder holder;
		if (convertView == null) {
			nview = inflater.inflate(layoutResId, parent, false);
			holder = new WeatherItemHolder(this);
			holder.nameText = (TextView)nview.findViewById(R.id.cityWeatherName);
			holder.tempText = (TextView)nview.findViewById(R.id.cityWeatherText);
			holder.conditionText = (TextView)nview.findViewById(R.id.cityWeatherTemp1);
			holder.valueText = (TextView)nview.findViewById(R.id.cityWeatherTemp2);
			holder.unitFirstText = (TextView)nview.findViewById(R.id.unitText1);
			holder.unitSecondText = (TextView)nview.findViewById(R.id.unitText2);
			holder.iconView = (ImageView)nview.findViewById(R.id.cityWeatherIcon);
			nview.setTag(holder);
		} else {
			nview = convertView;
			holder = (WeatherItemHolder) nview.getTag();
		}
		// Each bind sets all six texts, because a recycled row still shows the previous item's
		// values.
		holder.tempText.setText(loadingText + " " + data.wind);
		holder.conditionText.setText(data.temperature);
		holder.valueText.setText(String.valueOf(data.iconCode));
		holder.nameText.setText(data.condition);
		holder.unitFirstText.setText(unitText);
		holder.unitSecondText.setText(unitText);
		
		// The icon name is read from storage on every bind, and the cache lookup runs before the
		// null check; a null name is a valid HashMap key, so the lookup raises no error.
		String iconName = CommonUtils.queryWeatherByIdForCurrentTime(resolver, data.cityCode);
		SoftReference cached = imageCache.getCachedDrawable(iconName);
		if (iconName == null || "unknown".equals(iconName)) {
			holder.iconView.setImageResource(R.drawable.weather_unknown);
		} else if (cached != null && cached.get() != null) {
			Drawable cachedDraw = (Drawable) cached.get();
			holder.iconView.setImageDrawable(cachedDraw);
		} else {
			Drawable img = CommonUtils.createWeatherIcon(resolver, iconName);
			if (img ==  null) {
				holder.iconView.setImageResource(R.drawable.weather_unknown);
			} else {
				// Only icons that were built are cached, so a null result is tried again on the
				// next bind.
				imageCache.cacheDrawable(iconName, img);
				holder.iconView.setImageDrawable(img);
			}
		}
		
		return nview;
	}

}
