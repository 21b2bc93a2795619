/*
 * Looks up the forecast ListView once from the given layout and exposes it as forecastList. The
 * field is null when that id is absent.
 */
package app.weather;

import android.widget.LinearLayout;
import android.widget.ListView;

public final class ForecastListViews {
  public ListView forecastList = null;

  public ForecastListViews(LinearLayout currentConditionsLayout) {
    currentConditionsLayout.findViewById(R.id.top);

    forecastList = (ListView) currentConditionsLayout.findViewById(R.id.forecastList);
  }
}
