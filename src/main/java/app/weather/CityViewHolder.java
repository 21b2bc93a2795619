/*
 * Holds one city row's name and flag views, kept as the tag.
 */
package app.weather;

import android.widget.ImageView;
import android.widget.TextView;

final class CityViewHolder {

    TextView nameView;
    ImageView flagView;

    CityViewHolder(CityAdapter adapter) {
    }
}
