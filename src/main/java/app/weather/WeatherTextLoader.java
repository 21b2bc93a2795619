/*
 * Looks up weather description text through WeatherDataManager and writes the current conditions
 * and a four-day outlook into a CurrentWeatherViews holder. updateCurrent reads one AccountConfig.
 * accountInfo supplies the current reading, loginInfo, queryInfo, bindInfo and extraInfo fill day
 * rows 1 to 4 in that order, and contactInfo supplies the low~high range. WeatherApp.tempUnit and
 * WeatherApp.language are read as global settings and choose the unit path and the Cn text path.
 * The boolean result reports whether the current icon code falls in a fixed set of codes, and the
 * caller decides what to do with it.
 */
package app.weather;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class WeatherTextLoader {
  /**
   * Returns the icon text for key from WeatherDataManager, using the Cn lookup when isChinese is set.
   */
  public static String queryValue(String key, Context context, boolean isChinese) {
    if(isChinese) {
      return WeatherDataManager.getIconTextCn(context.getContentResolver(), key);
    } else {
      return WeatherDataManager.getIconText(context.getContentResolver(), key);
    }
  }

  /**
   * Keeps at most the first four characters, so a six-character text "ABCDEF" shows as "ABCD". The
   * lookup result must not be null, because length() is called on it.
   */
  private static void setShortText(TextView dayDetail, String code, Context context, boolean isChinese) {
    String text = queryValue(code, context, isChinese);
    if(text.length() > 4) {
      text = text.substring(0, 4);
    }
    dayDetail.setText(text);
  }

  /**
   * Returns true only when the current icon number parses to one of the codes listed in the
   * switch. A non-integer icon number is logged and leaves code at -1, which gives false.
   */
  public final boolean updateCurrent(Context context, AccountConfig data, CurrentWeatherViews holder) {
    boolean result = false;
    int code = -1;

    try {
      code = Integer.valueOf(data.accountInfo.iconNum);
    } catch (NumberFormatException e) {
      Log.e("CurrentDataUpdater", e.toString());
    }

    // For example, iconNum "35" yields true and "36" yields false. Unlisted codes fall through
    // with result still false.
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

    // unit is appended after each day's high and low. unit2 is appended after the current reading
    // and the forecast range, and it also goes into unitText.
    final String unit = context.getString(2131230738);
    String unit2;
    String forecastText;

    // tempUnit 0 shows raw values when the data is stored as "C" and toCelsius values otherwise.
    // Any other tempUnit shows toFahrenheit values when the data is stored as "C" and raw values
    // otherwise. Every day row and the range follow the same rule as the current temperature.
    if(WeatherApp.tempUnit == 0) {
      unit2 = context.getResources().getString(2131230739);
      if(data.accountInfo.tempUnit.equals("C")) {
        holder.currentTemp.setText(String.valueOf(data.accountInfo.tempC));
        holder.day1High.setText(data.loginInfo.high + unit);
        holder.day1Low.setText(data.loginInfo.low + unit);

        holder.day2High.setText(data.queryInfo.high + unit);
        holder.day2Low.setText(data.queryInfo.low + unit);

        holder.day3High.setText(data.bindInfo.high + unit);
        holder.day3Low.setText(data.bindInfo.low + unit);

        holder.day4High.setText(data.extraInfo.high + unit);
        holder.day4Low.setText(data.extraInfo.low + unit);

        // The range reads low, then "~", then high, then unit2. For example, 18 and 25 give
        // "18~25" followed by unit2.
        forecastText = data.contactInfo.low + "~" + data.contactInfo.high + unit2;
      } else {
        holder.currentTemp.setText(String.valueOf(CommonUtils.toCelsius(data.accountInfo.tempC)));

        holder.day1High.setText(CommonUtils.toCelsius(data.loginInfo.high) + unit);
        holder.day1Low.setText(CommonUtils.toCelsius(data.loginInfo.low) + unit);

        holder.day2High.setText(CommonUtils.toCelsius(data.queryInfo.high) + unit);
        holder.day2Low.setText(CommonUtils.toCelsius(data.queryInfo.low) + unit);

        holder.day3High.setText(CommonUtils.toCelsius(data.bindInfo.high) + unit);
        holder.day3Low.setText(CommonUtils.toCelsius(data.bindInfo.low) + unit);

        holder.day4High.setText(CommonUtils.toCelsius(data.extraInfo.high) + unit);
        holder.day4Low.setText(CommonUtils.toCelsius(data.extraInfo.low) + unit);

        forecastText = CommonUtils.toCelsius(data.contactInfo.low) + "~" + CommonUtils.toCelsius(data.contactInfo.high) + unit2;
      }
      holder.unitText.setText(unit2);
    } else {
      unit2 = context.getResources().getString(2131230740);
      if(data.accountInfo.tempUnit.equals("C")) {
        holder.currentTemp.setText("" + CommonUtils.toFahrenheit(data.accountInfo.tempC));
        holder.unitText.setText(unit2);

        forecastText = CommonUtils.toFahrenheit(data.contactInfo.low) + "~" + CommonUtils.toFahrenheit(data.contactInfo.high) + unit2;
        holder.day1High.setText(CommonUtils.toFahrenheit(data.loginInfo.high) + unit);
        holder.day1Low.setText(CommonUtils.toFahrenheit(data.loginInfo.low) + unit);

        holder.day2High.setText(CommonUtils.toFahrenheit(data.queryInfo.high) + unit);
        holder.day2Low.setText(CommonUtils.toFahrenheit(data.queryInfo.low) + unit);

        holder.day3High.setText(CommonUtils.toFahrenheit(data.bindInfo.high) + unit);
        holder.day3Low.setText(CommonUtils.toFahrenheit(data.bindInfo.low) + unit);

        holder.day4High.setText(CommonUtils.toFahrenheit(data.extraInfo.high) + unit);
        holder.day4Low.setText(CommonUtils.toFahrenheit(data.extraInfo.low) + unit);
      } else {
        holder.currentTemp.setText("" + data.accountInfo.tempC);
        holder.unitText.setText(unit2);

        forecastText = data.contactInfo.low + "~" + data.contactInfo.high + unit2;
        holder.day1High.setText(data.loginInfo.high + unit);
        holder.day1Low.setText(data.loginInfo.low + unit);

        holder.day2High.setText(data.queryInfo.high + unit);
        holder.day2Low.setText(data.queryInfo.low + unit);

        holder.day3High.setText(data.bindInfo.high + unit);
        holder.day3Low.setText(data.bindInfo.low + unit);

        holder.day4High.setText(data.extraInfo.high + unit);
        holder.day4Low.setText(data.extraInfo.low + unit);
      }
    }

    // All four detail views are made visible on every call, whatever their earlier state.
    holder.day1Detail.setVisibility(View.VISIBLE);
    holder.day2Detail.setVisibility(View.VISIBLE);
    holder.day3Detail.setVisibility(View.VISIBLE);
    holder.day4Detail.setVisibility(View.VISIBLE);

    WeekdayNames names = WeekdayNames.getInstance(context);

    boolean isChinese = (WeatherApp.language == 1);

    // Every detail and name view first gets the truncated text for code 3200. Below, the details
    // are overwritten with each day's own icon text, and the names with the weekday.
    setShortText(holder.day1Detail, "3200", context, isChinese);
    setShortText(holder.day2Detail, "3200", context, isChinese);
    setShortText(holder.day3Detail, "3200", context, isChinese);
    setShortText(holder.day4Detail, "3200", context, isChinese);

    setShortText(holder.day1Name, "3200", context, isChinese);
    setShortText(holder.day2Name, "3200", context, isChinese);
    setShortText(holder.day3Name, "3200", context, isChinese);
    setShortText(holder.day4Name, "3200", context, isChinese);

    setShortText(holder.day1Detail, data.loginInfo.iconNum, context, isChinese);
    setShortText(holder.day2Detail, data.queryInfo.iconNum, context, isChinese);
    setShortText(holder.day3Detail, data.bindInfo.iconNum, context, isChinese);
    setShortText(holder.day4Detail, data.extraInfo.iconNum, context, isChinese);

    // In the Cn branch, each day's dayOfWeek value is used as a key into names.fullDayNames.
    // Otherwise the dayOfWeek value is shown directly.
    if(isChinese) {
      holder.currentDesc.setText(queryValue(data.accountInfo.iconNum, context, true));

      holder.day1Name.setText((CharSequence) names.fullDayNames.get(data.loginInfo.dayOfWeek));
      holder.day2Name.setText((CharSequence) names.fullDayNames.get(data.queryInfo.dayOfWeek));
      holder.day3Name.setText((CharSequence) names.fullDayNames.get(data.bindInfo.dayOfWeek));
      holder.day4Name.setText((CharSequence) names.fullDayNames.get(data.extraInfo.dayOfWeek));
    } else {
      holder.day1Name.setText(data.loginInfo.dayOfWeek);
      holder.day2Name.setText(data.queryInfo.dayOfWeek);
      holder.day3Name.setText(data.bindInfo.dayOfWeek);
      holder.day4Name.setText(data.extraInfo.dayOfWeek);

      holder.currentDesc.setText(queryValue(data.accountInfo.iconNum, context, false));
    }

    holder.forecastText.setText(" " + forecastText);
    // A resource string and a space come before the humidity value.
    holder.updatedTime.setText(context.getString(2131230749) + " " + data.accountInfo.humidity);

    // CommonUtils turns the wind direction and level into one description string, with true as the
    // last argument.
    final String windDir = CommonUtils.getWindDescription(context, data.accountInfo.windDirection, data.accountInfo.windLevel, true);
    holder.sunText.setText(windDir);
    return result;
  }
}
