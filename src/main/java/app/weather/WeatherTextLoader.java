package app.weather;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class WeatherTextLoader {
  /**
   * Returns the icon text for key from CityDatabase, using the Cn lookup when isChinese is set.
   */
  public static String queryValue(String key, Context context, boolean isChinese) {
    if(isChinese) {
      return CityDatabase.getIconTextCn(context.getContentResolver(), key);
    } else {
      return CityDatabase.getIconText(context.getContentResolver(), key);
    }
  }

  /**
   * Shows at most the first four characters of the looked-up text. The lookup must return non-null
   * because its length is read.
   */
  private static void setShortText(TextView dayDetail, String code, Context context, boolean isChinese) {
    String text = queryValue(code, context, isChinese);
    if(text.length() > 4) {
      text = text.substring(0, 4);
    }
    dayDetail.setText(text);
  }

  /**
   * Fills the current-conditions views from data. Returns true only when data.current.code parses
   * to one of the codes listed in the switch.
   */
  public final boolean updateCurrent(Context context, CityEntry data, CurrentWeatherViews holder) {
    boolean result = false;
    int code = -1;

    // A non-numeric code is logged and code stays at -1. That matches no case, so the method
    // returns false.
    try {
      code = Integer.valueOf(data.current.code);
    } catch (NumberFormatException e) {
      Log.e("CurrentDataUpdater", e.toString());
    }

    // Only these codes set the return value. The switch has no other effect on the views.
    switch (code) {
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 35:
      case 40:
      case 45:
      case 47:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110:
      case 111:
      case 112:
      case 121:
      case 122:
      case 123:
      case 124:
      case 125:
        result = true;
        break;
    }

    // unit follows every per-day high and low. unit2 follows the range text and also goes into
    // unitText.
    final String unit = context.getString(2131230738);
    String unit2;
    String forecastText;

    // With tempUnit 0, data whose unit is "C" is shown as-is and other data goes through
    // toCelsius. With any other tempUnit, "C" data goes through toFahrenheit and other data is
    // shown as-is.
    if(WeatherApp.tempUnit == 0) {
      unit2 = context.getResources().getString(2131230739);
      // data.current.unit must be non-null. Anything but exactly "C", including "c", counts as the
      // other scale.
      if(data.current.unit.equals("C")) {
        holder.currentTemp.setText(String.valueOf(data.current.temperature));
        holder.day1High.setText(data.day1.high + unit);
        holder.day1Low.setText(data.day1.low + unit);

        holder.day2High.setText(data.day2.high + unit);
        holder.day2Low.setText(data.day2.low + unit);

        holder.day3High.setText(data.day3.high + unit);
        holder.day3Low.setText(data.day3.low + unit);

        holder.day4High.setText(data.day4.high + unit);
        holder.day4Low.setText(data.day4.low + unit);

        // Range text is "start~end" plus unit2. For example, 18 and 25 give "18~25" followed by
        // unit2.
        forecastText = data.range.rangeStart + "~" + data.range.rangeEnd + unit2;
      } else {
        holder.currentTemp.setText(String.valueOf(CommonUtils.toCelsius(data.current.temperature)));

        holder.day1High.setText(CommonUtils.toCelsius(data.day1.high) + unit);
        holder.day1Low.setText(CommonUtils.toCelsius(data.day1.low) + unit);

        holder.day2High.setText(CommonUtils.toCelsius(data.day2.high) + unit);
        holder.day2Low.setText(CommonUtils.toCelsius(data.day2.low) + unit);

        holder.day3High.setText(CommonUtils.toCelsius(data.day3.high) + unit);
        holder.day3Low.setText(CommonUtils.toCelsius(data.day3.low) + unit);

        holder.day4High.setText(CommonUtils.toCelsius(data.day4.high) + unit);
        holder.day4Low.setText(CommonUtils.toCelsius(data.day4.low) + unit);

        forecastText = CommonUtils.toCelsius(data.range.rangeStart) + "~" + CommonUtils.toCelsius(data.range.rangeEnd) + unit2;
      }
      holder.unitText.setText(unit2);
    } else {
      unit2 = context.getResources().getString(2131230740);
      if(data.current.unit.equals("C")) {
        holder.currentTemp.setText("" + CommonUtils.toFahrenheit(data.current.temperature));
        holder.unitText.setText(unit2);

        forecastText = CommonUtils.toFahrenheit(data.range.rangeStart) + "~" + CommonUtils.toFahrenheit(data.range.rangeEnd) + unit2;
        holder.day1High.setText(CommonUtils.toFahrenheit(data.day1.high) + unit);
        holder.day1Low.setText(CommonUtils.toFahrenheit(data.day1.low) + unit);

        holder.day2High.setText(CommonUtils.toFahrenheit(data.day2.high) + unit);
        holder.day2Low.setText(CommonUtils.toFahrenheit(data.day2.low) + unit);

        holder.day3High.setText(CommonUtils.toFahrenheit(data.day3.high) + unit);
        holder.day3Low.setText(CommonUtils.toFahrenheit(data.day3.low) + unit);

        holder.day4High.setText(CommonUtils.toFahrenheit(data.day4.high) + unit);
        holder.day4Low.setText(CommonUtils.toFahrenheit(data.day4.low) + unit);
      } else {
        holder.currentTemp.setText("" + data.current.temperature);
        holder.unitText.setText(unit2);

        forecastText = data.range.rangeStart + "~" + data.range.rangeEnd + unit2;
        holder.day1High.setText(data.day1.high + unit);
        holder.day1Low.setText(data.day1.low + unit);

        holder.day2High.setText(data.day2.high + unit);
        holder.day2Low.setText(data.day2.low + unit);

        holder.day3High.setText(data.day3.high + unit);
        holder.day3Low.setText(data.day3.low + unit);

        holder.day4High.setText(data.day4.high + unit);
        holder.day4Low.setText(data.day4.low + unit);
      }
    }

    holder.day1Detail.setVisibility(View.VISIBLE);
    holder.day2Detail.setVisibility(View.VISIBLE);
    holder.day3Detail.setVisibility(View.VISIBLE);
    holder.day4Detail.setVisibility(View.VISIBLE);

    WeekdayNames names = WeekdayNames.getInstance(context);

    boolean isChinese = (WeatherApp.language == 1);

    // These "3200" texts are placeholders. The detail views are overwritten by each day's icon
    // text just below, and the name views are overwritten in both language branches.
    setShortText(holder.day1Detail, "3200", context, isChinese);
    setShortText(holder.day2Detail, "3200", context, isChinese);
    setShortText(holder.day3Detail, "3200", context, isChinese);
    setShortText(holder.day4Detail, "3200", context, isChinese);

    setShortText(holder.day1Name, "3200", context, isChinese);
    setShortText(holder.day2Name, "3200", context, isChinese);
    setShortText(holder.day3Name, "3200", context, isChinese);
    setShortText(holder.day4Name, "3200", context, isChinese);

    setShortText(holder.day1Detail, data.day1.iconCode, context, isChinese);
    setShortText(holder.day2Detail, data.day2.iconCode, context, isChinese);
    setShortText(holder.day3Detail, data.day3.iconCode, context, isChinese);
    setShortText(holder.day4Detail, data.day4.iconCode, context, isChinese);

    if(isChinese) {
      holder.currentDesc.setText(data.current.descCn);

      // In Chinese mode the weekday string is looked up in fullDayNames. Other modes show the raw
      // weekday.
      holder.day1Name.setText((CharSequence) names.fullDayNames.get(data.day1.weekday));
      holder.day2Name.setText((CharSequence) names.fullDayNames.get(data.day2.weekday));
      holder.day3Name.setText((CharSequence) names.fullDayNames.get(data.day3.weekday));
      holder.day4Name.setText((CharSequence) names.fullDayNames.get(data.day4.weekday));
    } else {
      holder.day1Name.setText(data.day1.weekday);
      holder.day2Name.setText(data.day2.weekday);
      holder.day3Name.setText(data.day3.weekday);
      holder.day4Name.setText(data.day4.weekday);

      holder.currentDesc.setText(data.current.descEn);
    }

    holder.forecastText.setText(" " + forecastText);
    holder.updatedTime.setText(context.getString(2131230749) + " " + data.current.updateTime);

    // The wind description, built from speed and direction, is shown in sunText.
    final String windDir = CommonUtils.getWindDescription(context, data.current.windSpeed, data.current.windDir, true);
    holder.sunText.setText(windDir);
    return result;
  }
}
