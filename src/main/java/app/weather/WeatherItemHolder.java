/*
 * Row view cache for WeatherListAdapter, filled once per inflated row and stored in its tag; the
 * adapter argument is not kept.
 */
package app.weather;

import android.widget.ImageView;
import android.widget.TextView;

final class WeatherItemHolder {
    TextView nameText;
    TextView tempText;
    TextView conditionText;
    TextView valueText;
    TextView unitFirstText;
    TextView unitSecondText;
    ImageView iconView;
    
    WeatherItemHolder(WeatherListAdapter adapter) {}
}
