/*
 * Adapter for the add-city list. Each row shows a City's name and a flag image; the image differs
 * when the city's code is already in the activity's existingCityIds. WeatherApp.language 1 selects
 * the name fields, and any other value selects the English-name fields. Rows are recycled through
 * a CityViewHolder kept as the view's tag.
 */
package app.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import oms.weather.view.AddCityActivity;

public final class CityAdapter extends BaseAdapter {

    private AddCityActivity activity;
    private int layoutId;
    private LayoutInflater inflater;
    private List cities;

    public CityAdapter(AddCityActivity activity, Context context, List cities, int page) {
        this.activity = activity;
        this.cities = cities;
        this.layoutId = R.layout.city_list_item;
        this.inflater = (LayoutInflater) (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only search mode adds a suffix, and a null or empty part counts as missing. For example,
     * name N, province P and country C give "N(P,C)". An empty province gives "N(C)", and with
     * both parts missing the result is just "N".
     */
    private String formatCityName(String cityName, String provName, String countryName) {
        if (AddCityActivity.isSearchMode(this.activity)) {
            boolean hasProv;
            if (provName != null && provName.length() > 0) {
                hasProv = true;
            } else {
                hasProv = false;
            }
            boolean hasCountry;
            if (countryName != null && countryName.length() > 0) {
                hasCountry = true;
            } else {
                hasCountry = false;
            }
            if (hasProv || hasCountry) {
                cityName += "(";
                if (hasProv && !hasCountry) {
                    cityName += provName;
                } else if (!hasProv) {
                    cityName += countryName;
                } else {
                    cityName += provName + "," + countryName;
                }
                return cityName + ")";
            }
            return cityName;
        }
        return cityName;
    }

    public City getCityAt(int position) {
        return (City) this.cities.get(position);
    }

    /**
     * The new list replaces the reference without being copied. It must not be null, since
     * getCount calls size on it.
     */
    public void setCities(List cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.cities.size();
    }

    public Object getItem(int position) {
        return getCityAt(position);
    }

    /**
     * Ids are positions, so the same id can name a different city after setCities.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        View v;
        City city = (City) this.cities.get(position);
        // A new row is inflated against the parent without being attached, and its holder is
        // stored as the tag. A recycled row reuses the holder from its tag.
        if (convertView == null) {
            v = this.inflater.inflate(this.layoutId, parent, false);

            holder = new CityViewHolder(this);
            holder.nameView = (TextView) v.findViewById(android.R.id.text1);
            holder.flagView = (ImageView) v.findViewById(R.id.addcitystatus);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (CityViewHolder) convertView.getTag();
        }

        // The background and the flag are set on every bind, because a recycled row may still show
        // another city's state.
        v.setBackgroundResource(R.drawable.listitem_plain_bg);
        if (WeatherApp.language == 1) {
            holder.nameView.setText(formatCityName(city.name, city.provinceName, city.countryName));
        } else {
            holder.nameView.setText(formatCityName(city.englishName,
                    city.provinceEnglishName,
                    city.countryNameEn));
        }

        if (!this.activity.existingCityIds.contains(city.code)) {
            holder.flagView.setImageResource(R.drawable.addcity_drawable_selector);
        } else {
            holder.flagView.setImageResource(R.drawable.city_added);
        }
        return v;
    }
}
