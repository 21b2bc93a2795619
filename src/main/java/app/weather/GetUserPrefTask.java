/*
 * Fetches the user's preferences with a GET on a fixed path and reads the text of flat XML tags
 * into string fields. getResultBundle exposes those strings. The temperature unit is also reduced
 * to a 0/1 code and written to WeatherApp.tempUnit, to the "MyPrefsFile" preferences and to the
 * widget setting store. doWork sets status 0 after a parse, -2 when the request returns 101, and
 * -3 for any other failure.
 */
package app.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetUserPrefTask extends AbstractTask {
	
	private String requestPath = null;
	
	private String cityNameKey = "cityName";
	
	private String cityNameEnKey = "cityNameEn";
	
	private String cityCodeKey = "cityCode";
	
	private String userIdKey = "userId";
	
	private String temperatureUnitKey = "temperatureUnit";
	
	private String alphaKey = "alpha";
	
	private String cityName = null;
	
	private String cityCode = null;
	
	private String userId = null;
	
	private String temperatureUnit = null;
	
	private String alpha = null;
	
	
	private String cityNameEn = null;
	
	public GetUserPrefTask(Context context, ResultCallback listener) {
		super(context, listener);
	}
	
	/**
	 * Remembers the name of the latest start tag and assigns the following text to the field whose
	 * key matches it, ignoring case. END_TAG clears the remembered tag, so whitespace between
	 * elements is never stored. Parse errors are only logged, and the unit is still computed from
	 * whatever fields were filled. Always returns 1.
	 */
	private int parseXml(InputStream in, String encoding) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
			factory.setNamespaceAware(true);  
			XmlPullParser parser = factory.newPullParser();  
			
			if (encoding != null) {
				parser.setInput(in, encoding);  
			} else {
				parser.setInput(in, "UTF-8");  
			}
				
			int eventType = parser.getEventType();
			String tag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:   
					tag = parser.getName();
					break;
				case XmlPullParser.TEXT:
					if (tag == null || parser.getText() == null) {
						break;
					}
					if (tag.equalsIgnoreCase(cityNameKey)) {
						cityName = parser.getText();
					} else if (tag.equalsIgnoreCase(cityNameEnKey)) {
						cityNameEn = parser.getText();
					} else if (tag.equalsIgnoreCase(cityCodeKey)) {
						cityCode = parser.getText();
					} else if (tag.equalsIgnoreCase(userIdKey)) {
						userId = parser.getText();
					} else if (tag.equalsIgnoreCase(temperatureUnitKey)) {
						temperatureUnit = parser.getText();
					} else if (tag.equalsIgnoreCase(alphaKey)) {
						alpha = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					tag = null;
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("GetUserPrefTask", e.toString());
		} catch (IOException e) {
			Log.e("GetUserPrefTask", e.toString());
		}
		
		// get & store temperature unit information
		if (temperatureUnit == null || temperatureUnit.length() <= 0 || "C".equalsIgnoreCase(temperatureUnit)) {
			// For example, "c" gives 0 and "F" gives 1; a missing unit also gives 0.
			WeatherApp.tempUnit = 0;
		} else {
			WeatherApp.tempUnit = 1;
		}
		
		Log.w("GetUserPrefTask", "Current Unit: " + WeatherApp.tempUnit);
		
		// The same code goes into private preferences as an int and into the widget setting store
		// as the string "0" or "1".
		SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("temp_unit", WeatherApp.tempUnit);
		editor.commit();
		WidgetSettingStore.putSetting(context.getContentResolver(), "groupshare", "temp_unit", String.valueOf(WeatherApp.tempUnit));
		
		return 1;
	}
	
	
	@Override
	public final void doWork() {
		
		requestPath = "/mservices/weather/user/pref.action";
		
		if (requestPath == null) {
			Log.e("GetUserPrefTask", "Invalid param, DownloadURL: " + requestPath);
			return;
		}
		
		int ret = http.requestSimple("GET", requestPath, null);
		
		// Only a return of 1 counts as a successful request. On a server error the method returns
		// without setting a status here.
		if (ret == 1) {
			if (isServerError()) {
				return;
			}
			
			ByteArrayInputStream in = new ByteArrayInputStream(http.body);
			parseXml(in, null);
			// Status 0 is set whatever parseXml managed to read, even after a parse error.
			setStatus(0, null);
			return;
		} else if (ret == 101) {
			setStatus(-2, null);
		} else {
			setStatus(-3, null);
		}
	}
	
	/*
	 * Getters
	 */
	@Override
	public final Object getResult() {
		// no needed to return result
		return null;
	}
	
	@Override
	public final Bundle getResultBundle() {
		// Each value is the raw server text, or null when its tag was absent. temp_unit is the
		// server string, not the 0/1 code.
		Bundle b = super.getResultBundle();
		b.putString("city_name", cityName);
		b.putString("city_ename", cityNameEn);
		b.putString("city_code", cityCode);
		b.putString("user_id", userId);
		b.putString("bk_alpha", alpha);
		b.putString("temp_unit", temperatureUnit);
		return b;
	}
}
