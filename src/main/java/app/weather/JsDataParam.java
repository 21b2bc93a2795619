package app.weather;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import oms.loginserver.view.RedirectActivity;

/**
 * The account helpers (passport and state from the "account" config group, the account editor)
 * and one row of the city weather list.
 */
public final class JsDataParam {
    /** city code */
    public String city;
    /** weather code of the current conditions, for the icon */
    public String cityCode;
    /** city name */
    public String condition;
    /** weather text */
    public String wind;
    /** today's low */
    public String temperature;
    /** today's high */
    public int iconCode;

    public JsDataParam(AccountConfig config, Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        city = config.password;
        cityCode = config.accountInfo.iconNum;
        if (WeatherApp.language == 1) {
            condition = config.logonName;
            wind = WeatherDataManager.getIconTextCn(cr, cityCode);
        } else {
            condition = config.deviceId;
            wind = WeatherDataManager.getIconText(cr, cityCode);
        }
        int low = config.contactInfo.low;
        int high = config.contactInfo.high;
        if (WeatherApp.tempUnit != 0) {
            low = CommonUtils.toFahrenheit(low);
            high = CommonUtils.toFahrenheit(high);
        }
        temperature = String.valueOf(low);
        iconCode = high;
    }

    public static String getAccountPassport(ContentResolver cr) {
        return ConfigProvider.getConfValue(cr, "account", "passport");
    }

    public static int getAccountState(ContentResolver cr) {
        return CommonUtils.parseIntOrDefault(ConfigProvider.getConfValue(cr, "account", "state"), 0);
    }

    public static void openAccountEditor(Activity activity) {
        Intent intent = new Intent(activity, RedirectActivity.class);
        intent.putExtra("confgroup", "account");
        activity.startActivityForResult(intent, 911);
    }
}
