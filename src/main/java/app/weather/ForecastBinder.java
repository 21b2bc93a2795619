/*
 * Fills a ForecastViews holder from one account's current reading and a list of city items, then
 * draws two charts into its graph images. WeatherApp.tempUnit 0 takes the toCelsius path and any
 * other value takes the toFahrenheit path; a value is converted only when its stored unit differs
 * from the chosen one. The first four items fill rows 1 to 4, and a fifth row is filled only when
 * there are exactly five items. Each item's state and index values are joined into slash-separated
 * strings for CommonUtils.drawTemperatureChart. The views must already be laid out, because chart
 * size comes from their measured dimensions.
 */
package app.weather;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public final class ForecastBinder {
  /**
   * config.getItems() must hold at least four items, or get(3) throws IndexOutOfBoundsException.
   * data.accountInfo.tempUnit must not be null, because equals is called on it.
   */
  public static void bindWeatherView(final Context context, final AccountConfig data, final ForecastViews viewHolder,
                               FunctionConfig config) {
    // With tempUnit 0, a reading stored as "C" is shown as is, and any other stored unit goes
    // through CommonUtils.toCelsius. The else branch does the same with toFahrenheit: it converts
    // a "C" reading and shows any other reading raw.
    if(WeatherApp.tempUnit == 0) {
      String unit = context.getResources().getString(2131230739);
      if(data.accountInfo.tempUnit.equals("C")) {
        viewHolder.currentTemp.setText(String.valueOf(data.accountInfo.tempC));
        viewHolder.unitText.setText(unit);
      } else {
        viewHolder.currentTemp.setText(String.valueOf(CommonUtils.toCelsius(data.accountInfo.tempC)));
        viewHolder.unitText.setText(unit);
      }
    } else {
      String unit = context.getResources().getString(2131230740);
      if(data.accountInfo.tempUnit.equals("C")) {
        viewHolder.currentTemp.setText("" + CommonUtils.toFahrenheit(data.accountInfo.tempC));
        viewHolder.unitText.setText(unit);
      } else {
        viewHolder.currentTemp.setText("" + data.accountInfo.tempC);
        viewHolder.unitText.setText(unit);
      }
    }

    // Language 1 selects the Cn text lookup in WeatherTextLoader.queryValue; every other value
    // uses the plain lookup.
    if(WeatherApp.language == 1) {
      viewHolder.currentDesc.setText(WeatherTextLoader.queryValue(data.accountInfo.iconNum, context, true));
    } else {
      viewHolder.currentDesc.setText(WeatherTextLoader.queryValue(data.accountInfo.iconNum, context, false));
    }

    ArrayList<CityWeatherItem> cityWeatherItems = config.getItems();

    viewHolder.day1Name.setText(cityWeatherItems.get(0).name);
    viewHolder.day2Name.setText(cityWeatherItems.get(1).name);
    viewHolder.day3Name.setText(cityWeatherItems.get(2).name);
    viewHolder.day4Name.setText(cityWeatherItems.get(3).name);

    viewHolder.day1Text.setText(cityWeatherItems.get(0).city);
    viewHolder.day2Text.setText(cityWeatherItems.get(1).city);
    viewHolder.day3Text.setText(cityWeatherItems.get(2).city);
    viewHolder.day4Text.setText(cityWeatherItems.get(3).city);

    viewHolder.day1Temp.setText(cityWeatherItems.get(0).ename);
    viewHolder.day2Temp.setText(cityWeatherItems.get(1).ename);
    viewHolder.day3Temp.setText(cityWeatherItems.get(2).ename);
    viewHolder.day4Temp.setText(cityWeatherItems.get(3).ename);

    // Only a count of exactly five fills the fifth row. Any other count, including more than five,
    // blanks its text so an earlier bind's values do not remain.
    if(cityWeatherItems.size() == 5) {
      viewHolder.day5Name.setText(cityWeatherItems.get(4).name);
      viewHolder.day5Text.setText(cityWeatherItems.get(4).city);
      viewHolder.day5Temp.setText(cityWeatherItems.get(4).ename);
      viewHolder.day5Temp.setText(cityWeatherItems.get(4).ename);
    } else {
      viewHolder.day5Name.setText("");
      viewHolder.day5Text.setText("");
      viewHolder.day5Temp.setText("");
      viewHolder.day5Temp.setText("");
    }

    // Each pass appends one converted value and a slash. For example, four items give temps like
    // "20/22/19/21/", and the same unit rule as the current temperature applies to every value.
    StringBuffer temps = new StringBuffer();
    StringBuffer indexes = new StringBuffer();

    for(int i = 0; i < cityWeatherItems.size(); i++) {
      if(WeatherApp.tempUnit == 0) {
        if(data.accountInfo.tempUnit.equals("C")) {
          temps.append(cityWeatherItems.get(i).state);
          indexes.append(cityWeatherItems.get(i).index);
        } else {
          temps.append(CommonUtils.toCelsius(cityWeatherItems.get(i).state));
          indexes.append(CommonUtils.toCelsius(cityWeatherItems.get(i).index));
        }
      } else {
        if(data.accountInfo.tempUnit.equals("C")) {
          temps.append(CommonUtils.toFahrenheit(cityWeatherItems.get(i).state));
          indexes.append(CommonUtils.toFahrenheit(cityWeatherItems.get(i).index));
        } else {
          temps.append(cityWeatherItems.get(i).state);
          indexes.append(cityWeatherItems.get(i).index);
        }
      }

      temps.append("/");
      indexes.append("/");
    }

    // Drops the trailing slash, so "20/22/19/21/" becomes "20/22/19/21". The buffers cannot be
    // empty here, because at least four items were already read above.
    String tempsString = temps.toString().substring(0, temps.toString().length() - 1);
    String indexesString = indexes.toString().substring(0, indexes.toString().length() - 1);

    // Each chart is half of graphArea's height tall. Both charts share graphTop's width.
    final int areaHeight = viewHolder.graphArea.getHeight() / 2;
    int areaWidth = viewHolder.graphTop.getWidth();

    // Index values go to the top image and state values to the bottom one. The two calls differ
    // only in the data string and the final boolean flag.
    Bitmap topChart = CommonUtils.drawTemperatureChart(context, indexesString, areaWidth, areaHeight, true);
    Bitmap bottomChart = CommonUtils.drawTemperatureChart(context, tempsString, areaWidth, areaHeight, false);

    // A null bitmap leaves the image view's previous content in place.
    if(topChart != null) {
      viewHolder.graphTop.setImageBitmap(topChart);
    }
    if(bottomChart != null) {
      viewHolder.graphBottom.setImageBitmap(bottomChart);
    }
  }
}
