/*
 * Caches the widgets of the current-conditions screen so WeatherTextLoader.updateCurrent can fill
 * them without repeated lookups. The constructor resolves each view once from the layout it is
 * given. Views at the top level come straight from that layout. For the four day rows, the row
 * layout is found first and its children are then looked up inside it, because every row reuses
 * the same child ids. Each field stays null until the constructor runs, and stays null for any id
 * the layout lacks.
 */
package app.weather;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.weather.view.layout.NextPrevLayout;

public final class CurrentWeatherViews {
  public TextView currentTemp = null;

  public TextView currentDesc = null;

  /**
   * Each group of four fields, such as Name here and Detail, High, Low and Icon below, follows the
   * numbering of day1Layout through day4Layout.
   */
  public TextView day1Name = null;
  public TextView day2Name = null;
  public TextView day3Name = null;
  public TextView day4Name = null;

  public TextView day1Detail = null;
  public TextView day2Detail = null;
  public TextView day3Detail = null;
  public TextView day4Detail = null;

  public TextView day1High = null;
  public TextView day2High = null;
  public TextView day3High = null;
  public TextView day4High = null;

  public TextView day1Low = null;
  public TextView day2Low = null;
  public TextView day3Low = null;
  public TextView day4Low = null;

  public TextView forecastText = null;
  public TextView updatedTime = null;
  public TextView sunText = null;

  public TextView unitText = null;

  public TextView cityName = null;

  public FrameLayout contentFrame = null;
  public ImageView mainIcon = null;
  public NextPrevLayout navLayout = null;
  public ImageView bgImage = null;

  public ImageView day1Icon = null;
  public ImageView day2Icon = null;
  public ImageView day3Icon = null;
  public ImageView day4Icon = null;

  /**
   * The layout must contain day1Layout through day4Layout. findViewById returns null for an absent
   * id, and the later calls on that row would then throw NullPointerException.
   */
  public CurrentWeatherViews(LinearLayout currentConditionsLayout) {
    currentTemp = (TextView) currentConditionsLayout.findViewById(R.id.currentTemp);
    unitText = (TextView) currentConditionsLayout.findViewById(R.id.unitText);

    currentDesc = (TextView) currentConditionsLayout.findViewById(R.id.currentDesc);

    // Init day
    LinearLayout day1Layout = (LinearLayout) currentConditionsLayout.findViewById(R.id.day1Layout);
    LinearLayout day2Layout = (LinearLayout) currentConditionsLayout.findViewById(R.id.day2Layout);
    LinearLayout day3Layout = (LinearLayout) currentConditionsLayout.findViewById(R.id.day3Layout);
    LinearLayout day4Layout = (LinearLayout) currentConditionsLayout.findViewById(R.id.day4Layout);

    // Set background color for alternation
    day1Layout.setBackgroundColor(0x55000000);
    day3Layout.setBackgroundColor(0x55000000);

    // The child ids dayName, dayDetail, dayHighText, dayLowText and hourIcon repeat in every row.
    // Each lookup therefore has to go through its own row layout; a search from the outer layout
    // would land on the same view for all four rows.
    day1Name = (TextView) day1Layout.findViewById(R.id.dayName);
    day2Name = (TextView) day2Layout.findViewById(R.id.dayName);
    day3Name = (TextView) day3Layout.findViewById(R.id.dayName);
    day4Name = (TextView) day4Layout.findViewById(R.id.dayName);

    day1Detail = (TextView) day1Layout.findViewById(R.id.dayDetail);
    day2Detail = (TextView) day2Layout.findViewById(R.id.dayDetail);
    day3Detail = (TextView) day3Layout.findViewById(R.id.dayDetail);
    day4Detail = (TextView) day4Layout.findViewById(R.id.dayDetail);

    day1High = (TextView) day1Layout.findViewById(R.id.dayHighText);
    day2High = (TextView) day2Layout.findViewById(R.id.dayHighText);
    day3High = (TextView) day3Layout.findViewById(R.id.dayHighText);
    day4High = (TextView) day4Layout.findViewById(R.id.dayHighText);

    day1Low = (TextView) day1Layout.findViewById(R.id.dayLowText);
    day2Low = (TextView) day2Layout.findViewById(R.id.dayLowText);
    day3Low = (TextView) day3Layout.findViewById(R.id.dayLowText);
    day4Low = (TextView) day4Layout.findViewById(R.id.dayLowText);

    forecastText = (TextView) currentConditionsLayout.findViewById(R.id.dayDetail);

    updatedTime = (TextView) currentConditionsLayout.findViewById(R.id.updatedTime);
    sunText = (TextView) currentConditionsLayout.findViewById(R.id.sunText);

    contentFrame = (FrameLayout) currentConditionsLayout.findViewById(R.id.contentFrame);

    mainIcon = (ImageView) currentConditionsLayout.findViewById(R.id.mainImage);
    navLayout = (oms.weather.view.layout.NextPrevLayout) currentConditionsLayout.findViewById(R.id.NextPrevLayout);

    bgImage = (ImageView) currentConditionsLayout.findViewById(R.id.bgImage);

    // hourIcon is also a per-row id, so it is read from each day layout like the text fields.
    day1Icon = (ImageView) day1Layout.findViewById(R.id.hourIcon);
    day2Icon = (ImageView) day2Layout.findViewById(R.id.hourIcon);
    day3Icon = (ImageView) day3Layout.findViewById(R.id.hourIcon);
    day4Icon = (ImageView) day4Layout.findViewById(R.id.hourIcon);

    currentConditionsLayout.findViewById(R.id.NextPrevLayout);
    cityName = (TextView) currentConditionsLayout.findViewById(R.id.cityName);
  }
}
