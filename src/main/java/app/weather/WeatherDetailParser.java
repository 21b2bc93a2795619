/*
 * Parses one city's weather XML into an AccountConfig. The city element fills identity fields
 * (logonName, deviceId and password hold the name, English name and code) and condition fills the
 * current weather and wind. Each forecast fills the next of five ForecastData slots, livings fills
 * the index values, and units copies the temperature unit everywhere. Any exception, including a
 * non-numeric number, makes parseDetail return null, as does a result without a city code.
 */
package app.weather;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WeatherDetailParser extends BasicParser {
	
	/**
	 * Parses one city's weather XML into a AccountConfig.
	 */
	private static String TAG = "WeatherDetailParser";
	
	/**
	 * Slots 0 to 4 map to contactInfo, loginInfo, queryInfo, bindInfo and extraInfo. The field
	 * only ever grows, so it counts forecasts across every parse done by this instance.
	 */
	private int forecastIndex = 0;
	
	/**
	 * Empty text gives -1, but non-numeric text throws NumberFormatException, which makes
	 * parseDetail return null.
	 */
	private void parseWind(XmlPullParser parser, AccountConfig entry) throws IOException, XmlPullParserException {
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String childName = parser.getName();
			
			if ("direction".equals(childName)) {
				String direct = parser.nextText();
				if (direct != null && direct.length() > 0) {
					entry.accountInfo.windDirection = Integer.valueOf(direct);
				} else {
					entry.accountInfo.windDirection = -1;
				}
			} else if ("level".equals(childName)) {
				String level = parser.nextText();
				if (level != null && level.length() > 0) {
					entry.accountInfo.windLevel = Integer.valueOf(level);
				} else {
					entry.accountInfo.windLevel = -1;
				}
			} else {
				skipSubtree(parser);
			}
		}
	}
	
	/**
	 * The name of a living is kept until a level arrives, so <name>sport</name><level>3</level>
	 * sets sportIndex to 3. The name is not reset between livings. Unknown names are ignored, and
	 * bad levels give -1 through parseInt.
	 */
	private void parseLivings(XmlPullParser parser, AccountConfig cityInfo) throws IOException, XmlPullParserException {
		String name = null;
		
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			// A child other than <living> throws and ends the whole parse.
			parser.require(XmlPullParser.START_TAG, null, "living");

			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("name".equals(parser.getName())) {
					name = parser.nextText();
				} else if ("level".equals(parser.getName())) {
					String value = parser.nextText();
					if ("ultraviolet".equals(name)) {
						cityInfo.accountInfo.uvIndex = parseInt(value);
					} else if ("dressing".equals(name)) {
						cityInfo.accountInfo.dressingIndex = parseInt(value);
					} else if ("comfort".equals(name)) {
						cityInfo.accountInfo.comfortIndex = parseInt(value);
					} else if ("cold".equals(name)) {
						cityInfo.accountInfo.coldIndex = parseInt(value);
					} else if ("washcar".equals(name)) {
						cityInfo.accountInfo.carWashIndex = parseInt(value);
					} else if ("sport".equals(name)) {
						cityInfo.accountInfo.sportIndex = parseInt(value);
					} else if ("tour".equals(name)) {
						cityInfo.accountInfo.tourIndex = parseInt(value);
					} else if ("night_life".equals(name)) {
						cityInfo.accountInfo.nightlifeIndex = parseInt(value);
					}
				} else {
					skipSubtree(parser);
				}
			}
		}
	}
	
	private void parseForecast(XmlPullParser parser, AccountConfig cityInfo) throws IOException,XmlPullParserException {

		ForecastData forecast = null;
		switch (forecastIndex) {
			case 0: forecast = cityInfo.contactInfo; break;
			case 1: forecast = cityInfo.loginInfo; break;
			case 2: forecast = cityInfo.queryInfo; break;
			case 3: forecast = cityInfo.bindInfo; break;
			case 4: forecast = cityInfo.extraInfo; break;
			default: break;
		}
		
		// With index 5 or more, the forecast element is logged and skipped, and the index does not
		// advance.
		if (forecast == null) {
			Log.e(TAG, "-- Can not get Forecast class --");
			skipSubtree(parser);
			return;
		}
		
		forecast.weekId = String.valueOf(forecastIndex);
		// The forecast gets a city code only if <city> came earlier in the document; otherwise it
		// copies the empty string set in parseDetail.
		forecast.cityCode = cityInfo.password;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String childName = parser.getName();
			
			if ("weekday".equals(childName)) {
				forecast.dayOfWeek = parser.nextText();
			} else if ("low".equals(childName)) {
				// Unlike living levels, there is no -1 fallback here, so non-numeric text makes
				// the whole parse return null.
				forecast.low = Integer.valueOf(parser.nextText());
			} else if ("high".equals(childName)) {
				forecast.high = Integer.valueOf(parser.nextText());
			} else if ("code".equals(childName)) {
				forecast.iconNum = parser.nextText();
			} else if ("nightCode".equals(childName)) {
				forecast.iconNumNight = parser.nextText();
			} else {
				skipSubtree(parser);
			}
		}
		
		forecastIndex = forecastIndex + 1;
	}
	
	private void parseUnits(XmlPullParser parser, AccountConfig entry) throws XmlPullParserException, IOException{
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			
			if (name.equals("temperature")) {
				String units = parser.nextText();
				// Copies the unit into the current conditions and all five forecast slots.
				entry.accountInfo.tempUnit = units;
				entry.contactInfo.tempUnit = units;
				entry.loginInfo.tempUnit = units;
				entry.queryInfo.tempUnit = units;
				entry.bindInfo.tempUnit = units;
				entry.extraInfo.tempUnit = units;
			} else {
				skipSubtree(parser);
			}
		}
	}
	
	/**
	 * Parse city weather details.
	 * @param inputStream	Input stream contain city weather detail.
	 * @param encoding		charset encoding.
	 */
	public final AccountConfig parseDetail(InputStream inputStream, String encoding) {
        try {
            XmlPullParser parser = createParser(inputStream, encoding);
            AccountConfig entry = new AccountConfig("","","");
        	// Moves onto the root element so the loop walks its children.
        	parser.nextTag();

        	while (parser.nextTag() == XmlPullParser.START_TAG) {
        		String name = parser.getName();      		

        		if ("city".equalsIgnoreCase(name)) {

        			// now get city details
               		while (parser.nextTag() == XmlPullParser.START_TAG) {
                		String childName = parser.getName();

                		if ("name".equals(childName)) {
                			// Each value is stored on entry and mirrored into accountInfo.
                			entry.logonName = parser.nextText();
                			entry.accountInfo.city = entry.logonName;
                		} else if ("nameEn".equals(childName)) {
                			entry.deviceId = parser.nextText();
                			entry.accountInfo.engName = entry.deviceId;
                		} else if ("code".equals(childName)) {
                			entry.password = parser.nextText();
                			entry.accountInfo.cityCode = entry.password;
                		} else {
                			skipSubtree(parser);
                		}
                	}
               		// Stamped with the parse time, not taken from the XML.
               		entry.accountInfo.dateTime = CommonUtils.currentTimeString();
 
        		} else if ("condition".equalsIgnoreCase(name)) {
        			
        			while (parser.nextTag() == XmlPullParser.START_TAG) {
        				String childName = parser.getName();
              				
           				if ("temperature".equals(childName)) {
           					String temperature = parser.nextText();         				
           					// Non-numeric text throws and makes parseDetail return null.
           					entry.accountInfo.tempC = Integer.valueOf(temperature);
           				} else if ("code".equals(childName)) {
           					String weatherCode = parser.nextText();           				
           					entry.accountInfo.iconNum = weatherCode;
        			
           				} else if ("humidity".equals(childName)) {
           					String humidity = parser.nextText();           				
           					// For example, "65" becomes "65%".
           					entry.accountInfo.humidity = humidity+"%";
           				} else if ("pressure".equals(childName)) {
           					String pressure = parser.nextText();           				
           					entry.accountInfo.pressure = pressure;           					
           				} else if ("wind".equals(childName)) {
           					parseWind(parser, entry);
           				} else {
           					skipSubtree(parser);
           				}
           			}
					
        		} else if ("units".equalsIgnoreCase(name)) {
        			parseUnits(parser, entry);
        		} else if ("forecast".equalsIgnoreCase(name)) {
        			parseForecast(parser, entry);
        		
        		} else if ("livings".equals(name)) {
        			// "livings" is matched case-sensitively, while the other sections ignore case.
        			parseLivings(parser, entry);
        		} else {
        			skipSubtree(parser);
        		}
        	}
        	// Without a city code the result is discarded, the same outcome as an exception.
        	if (entry.password == null || entry.password.length() <= 0) {
        		return null;
        	}
        	return entry;
        } catch (Exception e) {
           Log.e(TAG, e.toString());
        }

        return null;
	}
}
