/*
 * Caches the widgets of the forecast screen: the header text, icon and chart images, and five day
 * rows, each with a name, icon, text, temperature and bar. Every row has its own distinct ids,
 * unlike CurrentWeatherViews, so all lookups run against the outer layout. The constructor
 * resolves the header views directly and hands the day rows and graphArea to bindViews.
 * ForecastBinder.bindWeatherView reads these fields, so the constructor must run before binding.
 */
package app.weather;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.weather.view.layout.NextPrevLayout;

public final class ForecastViews {
  public TextView currentTemp = null;

  public TextView unitText = null;
  public TextView currentDesc = null;
  public TextView cityName = null;

  public ImageView currentIcon = null;
  /**
   * These two images receive the charts drawn by ForecastBinder. graphTop gets the chart built
   * from index values and graphBottom the one built from state values.
   */
  public ImageView graphTop = null;
  public ImageView graphBottom = null;

  public TextView day1Name = null;
  public ImageView day1Icon = null;
  public TextView day1Text = null;
  public TextView day1Temp = null;
  public ImageView day1Bar = null;
  /**
   * ForecastBinder uses this only for its measured height, which it halves to size each chart.
   */
  public TextView graphArea = null;

  public TextView day2Name = null;
  public ImageView day2Icon = null;
  public TextView day2Text = null;
  public TextView day2Temp = null;
  public ImageView day2Bar = null;

  public TextView day3Name = null;
  public ImageView day3Icon = null;
  public TextView day3Text = null;
  public TextView day3Temp = null;
  public ImageView day3Bar = null;

  public TextView day4Name = null;
  public ImageView day4Icon = null;
  public TextView day4Text = null;
  public TextView day4Temp = null;
  public ImageView day4Bar = null;

  /**
   * ForecastBinder fills the fifth row only when it receives exactly five items; otherwise it sets
   * the row's text to empty strings.
   */
  public TextView day5Name = null;
  public ImageView day5Icon = null;
  public TextView day5Text = null;
  public TextView day5Temp = null;
  public ImageView day5Bar = null;

  public NextPrevLayout navLayout = null;
  public FrameLayout contentFrame = null;

  /**
   * Each lookup returns null when its id is missing from the layout, and the matching field then
   * stays null.
   */
  public ForecastViews(LinearLayout currentConditionsLayout) {
    currentConditionsLayout.findViewById(R.id.forecastLayout);
    navLayout = (oms.weather.view.layout.NextPrevLayout) currentConditionsLayout.findViewById(R.id.NextPrevLayout);
    contentFrame = (FrameLayout) currentConditionsLayout.findViewById(R.id.forecastFrame);

    currentTemp = (TextView) currentConditionsLayout.findViewById(R.id.currentTemp);
    unitText = (TextView) currentConditionsLayout.findViewById(R.id.unitText);
    currentDesc = (TextView) currentConditionsLayout.findViewById(R.id.currentDesc);

    currentIcon = (ImageView) currentConditionsLayout.findViewById(R.id.bgImage);
    graphTop = (ImageView) currentConditionsLayout.findViewById(R.id.graphImage);
    graphBottom = (ImageView) currentConditionsLayout.findViewById(R.id.graphImageTop);

    bindViews(currentConditionsLayout);

    cityName = (TextView) currentConditionsLayout.findViewById(R.id.cityName);

    bindViews(currentConditionsLayout);
  }

  /**
   * Assigns the five day rows and graphArea from the outer layout, since each of these ids is
   * unique. Calling it again reassigns the same views.
   */
  private void bindViews(LinearLayout currentConditionsLayout) {
    day1Name = (TextView) currentConditionsLayout.findViewById(R.id.day1Name);
    day1Icon = (ImageView) currentConditionsLayout.findViewById(R.id.day1Icon);
    day1Bar = (ImageView) currentConditionsLayout.findViewById(R.id.day1Bar);
    day1Temp = (TextView) currentConditionsLayout.findViewById(R.id.day1Temp);
    day1Text = (TextView) currentConditionsLayout.findViewById(R.id.day1Text);

    graphArea = (TextView) currentConditionsLayout.findViewById(R.id.graphArea);

    day2Name = (TextView) currentConditionsLayout.findViewById(R.id.day2Name);
    day2Icon = (ImageView) currentConditionsLayout.findViewById(R.id.day2Icon);
    day2Bar = (ImageView) currentConditionsLayout.findViewById(R.id.day2Bar);
    day2Temp = (TextView) currentConditionsLayout.findViewById(R.id.day2Temp);
    day2Text = (TextView) currentConditionsLayout.findViewById(R.id.day2Text);

    day3Name = (TextView) currentConditionsLayout.findViewById(R.id.day3Name);
    day3Icon = (ImageView) currentConditionsLayout.findViewById(R.id.day3Icon);
    day3Bar = (ImageView) currentConditionsLayout.findViewById(R.id.day3Bar);
    day3Temp = (TextView) currentConditionsLayout.findViewById(R.id.day3Temp);
    day3Text = (TextView) currentConditionsLayout.findViewById(R.id.day3Text);

    day4Name = (TextView) currentConditionsLayout.findViewById(R.id.day4Name);
    day4Icon = (ImageView) currentConditionsLayout.findViewById(R.id.day4Icon);
    day4Bar = (ImageView) currentConditionsLayout.findViewById(R.id.day4Bar);
    day4Temp = (TextView) currentConditionsLayout.findViewById(R.id.day4Temp);
    day4Text = (TextView) currentConditionsLayout.findViewById(R.id.day4Text);

    day5Name = (TextView) currentConditionsLayout.findViewById(R.id.day5Name);
    day5Icon = (ImageView) currentConditionsLayout.findViewById(R.id.day5Icon);
    day5Bar = (ImageView) currentConditionsLayout.findViewById(R.id.day5Bar);
    day5Temp = (TextView) currentConditionsLayout.findViewById(R.id.day5Temp);
    day5Text = (TextView) currentConditionsLayout.findViewById(R.id.day5Text);
  }
}
