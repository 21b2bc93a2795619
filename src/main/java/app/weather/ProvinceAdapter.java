/*
 * Adapter for the province list. Each row is a province_list_item whose text is the province's
 * value field when WeatherApp.language is 1, and its extra field otherwise. Item ids are just
 * positions.
 */
package app.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import oms.weather.view.ProvinceActivity;

public final class ProvinceAdapter extends BaseAdapter {

    private int layoutId;
    private LayoutInflater inflater;
    private List provinces;

    public ProvinceAdapter(ProvinceActivity activity, Context context, List provinces, int page) {
        this.provinces = provinces;
        this.layoutId = R.layout.province_list_item;
        this.inflater = (LayoutInflater) (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Province getProvinceAt(int position) {
        return (Province) this.provinces.get(position);
    }

    public void setProvinces(List provinces) {
        this.provinces = provinces;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.provinces.size();
    }

    public Object getItem(int position) {
        return getProvinceAt(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // No holder is kept, so the name view is looked up again on every bind, whether the row is
        // new or recycled.
        if (convertView == null) {
            v = this.inflater.inflate(this.layoutId, parent, false);
        } else {
            v = convertView;
        }
        // The background and the text are reset on each bind, because a recycled row may still
        // show another province. The list must not be null, since getCount calls size on it.
        v.setBackgroundResource(R.drawable.listitem_plain_bg);
        TextView nameView = (TextView) v.findViewById(R.id.province_name);
        Province city = (Province) this.provinces.get(position);
        if (WeatherApp.language == 1) {
            nameView.setText(city.value);
        } else {
            nameView.setText(city.extra);
        }
        return v;
    }
}
