/*
 * List adapter of City rows, each showing a city name beside a radio icon. WeatherApp.language
 * decides which name is shown. Rows are inflated once and then reused through a CityItemHolder
 * kept in the view tag. setCityList swaps the backing list and makes attached views redraw.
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

import oms.weather.view.DelCityActivity;

/**
 * Adapter for city list
 */
public final class CityListAdapter extends BaseAdapter {

    private int layoutResId;
    private List cityList;
    private LayoutInflater inflater;

    /**
     * A null list is allowed: getCount then reports 0 and getCity returns an empty City. Rows
     * always use del_city_item.
     */
    public CityListAdapter(DelCityActivity activity,
            Context context, List weatherList, int layoutId) {
        this.cityList = weatherList;
        this.layoutResId = R.layout.del_city_item;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With no list, any pos gives a new empty City; with a list, pos must be within its size.
     */
    public City getCity(int pos) {
        City ci;
        if (cityList == null) {
            ci = new City();
        } else {
            ci = (City)cityList.get(pos);
        }
        return ci;
    }

    public void setCityList(List list) {
        this.cityList = list;
        // notifyDataSetChanged makes the ListView query getCount and getView again, so the new
        // list shows without replacing the adapter.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;

        if (cityList == null) {
            count = 0;
        } else {
            count = cityList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with a city when the list changes.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Unlike getCity, this indexes cityList directly; with a null list getCount is 0, so the
        // ListView does not call here.
        final City city = (City)cityList.get(pos);

        View view;
        CityItemHolder holder;

        // A fresh row is inflated with attachToRoot false so the ListView adds it itself, and its
        // holder caches the text1 and item_icon lookups for reuse.
        if (convertView == null) {
            view = inflater.inflate(layoutResId, parent, false);
            holder = new CityItemHolder(this);
            holder.nameView = (TextView)view.findViewById(android.R.id.text1);
            holder.iconView = (ImageView)view.findViewById(R.id.item_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CityItemHolder) view.getTag();
        }
        view.setBackgroundResource(R.drawable.list_state_deletable_selector);
        // Language value 1 shows name; any other value shows englishName.
        if (WeatherApp.language == 1) {
            holder.nameView.setText(city.name);
        } else {
            holder.nameView.setText(city.englishName);
        }
        holder.iconView.setImageResource(R.drawable.list_item_radio);

        return view;
    }

}
