/*
 * Turns an AccountConfig's weather data into a plain-text summary and opens the SMS composer with
 * it. buildShareText() reads the current conditions from accountInfo and four forecast days from
 * loginInfo, queryInfo, bindInfo and extraInfo. It chooses Chinese or English names from
 * WeatherApp.language and Celsius or Fahrenheit from WeatherApp.tempUnit. share() calls it and
 * starts the activity.
 */
package app.weather;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class WeatherShare {
	public Context context = null;
	public AccountConfig weatherInfo = null;

	public WeatherShare() {
	}
	
	public WeatherShare(Context cxt, AccountConfig info) {
		context = cxt;
		weatherInfo = info;
	}

	public void share() {
		String content = null;
		// A failure while building the text is logged and treated like empty content, so nothing
		// is sent.
		try {
			content = buildShareText();
		} catch (Exception e) {
			Log.e("ShareWeather", e.toString());
		}
		if (null == content || content.length() <= 0) {
			return;
		}
        if(RuntimeData.getInstance().isAndroid) {
			// The recipient part of the smsto URI is empty; the text is passed in the sms_body
			// extra.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("smsto", "", null));
	        smsIntent.putExtra("sms_body",content);
	        this.context.startActivity(smsIntent);
        } else {
			new Intent(Intent.ACTION_SENDTO,Uri.fromParts("smsto", "", null));
        }
		
	}
	
	public String buildShareText() {
		String description = null;
		String str_city = null;
        String str_weather = null;
        String str_tempUnit = null;
        String str_uvIndex = null;
        String str_money = null;
        String str_date = null;
        String str_day2 = null;
        String str_day3 = null;
        String str_day4 = null;
        String str_day5 = null;
        
        WeekdayNames weekdayNames = WeekdayNames.getInstance(context);
		
		// With no weatherInfo, every string stays null, so the method returns null and share()
		// sends nothing.
		if (null != this.weatherInfo) {
            boolean isCnLanguage = (WeatherApp.language == 1);
            int model = WeatherApp.tempUnit;
            // In Chinese mode each day's dayOfWeek is looked up in weekdayNames.fullDayNames;
            // otherwise dayOfWeek is used as is. str_date, str_money, str_uvIndex and str_weather
            // hold the day names of loginInfo, queryInfo, bindInfo and extraInfo.
            if(isCnLanguage){
            	str_city = this.weatherInfo.accountInfo.city;
            	str_date = (String) weekdayNames.fullDayNames.get(this.weatherInfo.loginInfo.dayOfWeek);
            	str_money = (String) weekdayNames.fullDayNames.get(this.weatherInfo.queryInfo.dayOfWeek);
            	str_uvIndex=(String) weekdayNames.fullDayNames.get(this.weatherInfo.bindInfo.dayOfWeek);
            	str_weather = (String) weekdayNames.fullDayNames.get(this.weatherInfo.extraInfo.dayOfWeek);
            }else{
            	str_city = this.weatherInfo.accountInfo.engName;
            	str_date = this.weatherInfo.loginInfo.dayOfWeek;
            	str_money = this.weatherInfo.queryInfo.dayOfWeek;
            	str_uvIndex=this.weatherInfo.bindInfo.dayOfWeek;
            	str_weather = this.weatherInfo.extraInfo.dayOfWeek;
            }
			
            
            String str_unuse = this.context.getString(R.string.empty_parameter);
			// tempUnit 0 keeps Celsius values, and any other value converts each one through
			// CommonUtils.toFahrenheit. For example, in Celsius a low of 10 and a high of 18 give
			// 10~18 followed by the unit string. str_day5 holds loginInfo's range, and str_day2 to
			// str_day4 hold the ranges of queryInfo, bindInfo and extraInfo.
			if(model == 0){
				String str_C = this.context.getString(R.string.clothes_notice_0);
				str_day2 = this.weatherInfo.queryInfo.low + "~" + this.weatherInfo.queryInfo.high + str_C;
				str_day3 = this.weatherInfo.bindInfo.low + "~" + this.weatherInfo.bindInfo.high + str_C;
				str_day4 = this.weatherInfo.extraInfo.low + "~" + this.weatherInfo.extraInfo.high + str_C;
				str_day5 = this.weatherInfo.loginInfo.low + "~" + this.weatherInfo.loginInfo.high + str_C;
				str_tempUnit = String.valueOf(this.weatherInfo.accountInfo.tempC) + str_C;
	        }else{
	        	String str_F = this.context.getString(R.string.clothes_notice_1);
	        	str_day2 = CommonUtils.toFahrenheit(this.weatherInfo.queryInfo.low) + "~"
						+ CommonUtils.toFahrenheit(this.weatherInfo.queryInfo.high) + str_F;
	        	str_day3 = CommonUtils.toFahrenheit(this.weatherInfo.bindInfo.low) + "~"
	        			+ CommonUtils.toFahrenheit(this.weatherInfo.bindInfo.high) + str_F;
	        	str_day4 = CommonUtils.toFahrenheit(this.weatherInfo.extraInfo.low) + "~"
	        			+ CommonUtils.toFahrenheit(this.weatherInfo.extraInfo.high) + str_F;
	        	str_day5 = CommonUtils.toFahrenheit(this.weatherInfo.loginInfo.low)+ "~"
	        			+ CommonUtils.toFahrenheit(this.weatherInfo.loginInfo.high)+ str_F;
	        	str_tempUnit = String.valueOf(CommonUtils.toFahrenheit(this.weatherInfo.accountInfo.tempC))+ str_F;
	        }
			
			String format_forecast_detail1 = this.context.getString(2131231113);
			String format_detail = this.context.getString(2131231114);
			String format_operation = this.context.getString(2131231115);
			
			 description = WeatherTextLoader.queryValue(this.weatherInfo.accountInfo.iconNum, context,isCnLanguage);
		
			
			// Builds five lines: the current conditions, then loginInfo, queryInfo, bindInfo and
			// extraInfo. Within each line the fields are joined by format_forecast_detail1; the
			// first four lines end with format_operation and the fifth with format_detail,
			// followed by the source line. str_weather is read for the extraInfo day name before
			// this assignment replaces it with the whole text.
			str_weather = str_city+format_forecast_detail1+description+format_forecast_detail1+str_tempUnit+format_forecast_detail1+str_unuse+this.weatherInfo.accountInfo.humidity+format_operation+"\n"+
					str_date+format_forecast_detail1+WeatherTextLoader.queryValue(this.weatherInfo.loginInfo.iconNum, context, isCnLanguage)+format_forecast_detail1+str_day5+format_operation+"\n"+
					str_money+format_forecast_detail1+WeatherTextLoader.queryValue(this.weatherInfo.queryInfo.iconNum, context, isCnLanguage)+format_forecast_detail1+str_day2+format_operation+"\n"+
					str_uvIndex+format_forecast_detail1+WeatherTextLoader.queryValue(this.weatherInfo.bindInfo.iconNum, context, isCnLanguage)+format_forecast_detail1+str_day3+format_operation+"\n"+
					str_weather+format_forecast_detail1+WeatherTextLoader.queryValue(this.weatherInfo.extraInfo.iconNum, context, isCnLanguage)+format_forecast_detail1+str_day4+format_detail+"\n"+
					this.context.getString(R.string.forecastsource);
			
			
		}
		
		return str_weather;
	}

}
