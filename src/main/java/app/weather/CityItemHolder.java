/*
 * Row view cache for CityListAdapter, stored as a row's tag; the adapter argument is not kept.
 */
package app.weather;

import android.widget.ImageView;
import android.widget.TextView;

final class CityItemHolder {
    TextView nameView;
    ImageView iconView;
    
    CityItemHolder(CityListAdapter adapter) {}
}
