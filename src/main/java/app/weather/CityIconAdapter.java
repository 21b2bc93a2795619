/*
 * Adapter that pairs two parallel lists by position: a drawable id from the first list and a
 * string id from the second, shown in a freshly inflated row. getCount follows only the icon list,
 * so the label list must be at least as long.
 */
package app.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import oms.weather.view.LargeWeatherActivity;

public final class CityIconAdapter extends BaseAdapter
{

    public CityIconAdapter(LargeWeatherActivity uishowWeather, List list, List list1)
    {
        inflater = null;
        titleView = null;
        iconView = null;
        iconIds = list;
        labelIds = list1;
        inflater = LayoutInflater.from(uishowWeather);
    }

    @Override
    public final int getCount()
    {
        return iconIds.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return iconIds.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        System.out.println((new StringBuilder("arg0:::::")).append(i).toString());
        // The convertView passed in is ignored; every call inflates a new row, and iconView and
        // titleView only keep references to the last row built.
        view = inflater.inflate(2130903071, null);
        iconView = (ImageView)view.findViewById(2131361977);
        titleView = (TextView)view.findViewById(2131361978);
        iconView.setImageResource(((Integer)iconIds.get(i)).intValue());
        titleView.setText(((Integer)labelIds.get(i)).intValue());
        return view;
    }

    private List iconIds;
    private LayoutInflater inflater;
    private ImageView iconView;
    private List labelIds;
    private TextView titleView;
}
