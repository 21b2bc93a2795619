package app.weather;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WeatherDetailParser extends BasicParser {
	
	/**
	 * Parses one city's weather XML into a CityEntry.
	 */
	private static String TAG = "WeatherDetailParser";
	
	/**
	 * Only ever grows; parseDetail does not reset it, so the slot filled depends on how many
	 * forecasts this instance has already parsed.
	 */
	private int forecastIndex = 0;
	
	/**
	 * An empty direction or level becomes -1. Non-numeric text throws, which makes parseDetail
	 * return null.
	 */
	private void parseWind(XmlPullParser parser, CityEntry entry) throws IOException, XmlPullParserException {
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String childName = parser.getName();
			
			if ("direction".equals(childName)) {
				String direct = parser.nextText();
				if (direct != null && direct.length() > 0) {
					entry.current.windDirection = Integer.valueOf(direct);
				} else {
					entry.current.windDirection = -1;
				}
			} else if ("level".equals(childName)) {
				String level = parser.nextText();
				if (level != null && level.length() > 0) {
					entry.current.windLevel = Integer.valueOf(level);
				} else {
					entry.current.windLevel = -1;
				}
			} else {
				skipSubtree(parser);
			}
		}
	}
	
	/**
	 * Name must come before level inside a living. The name carries over, so a level with no name
	 * of its own uses the previous living's name. parseInt turns bad numbers into -1 instead of
	 * throwing. Unknown names are ignored.
	 */
	private void parseLivings(XmlPullParser parser, CityEntry cityInfo) throws IOException, XmlPullParserException {
		String name = null;
		
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			// A child other than living throws and ends the whole parse.
			parser.require(XmlPullParser.START_TAG, null, "living");

			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("name".equals(parser.getName())) {
					name = parser.nextText();
				} else if ("level".equals(parser.getName())) {
					String value = parser.nextText();
					if ("ultraviolet".equals(name)) {
						cityInfo.current.ultraviolet = parseInt(value);
					} else if ("dressing".equals(name)) {
						cityInfo.current.dressing = parseInt(value);
					} else if ("comfort".equals(name)) {
						cityInfo.current.comfort = parseInt(value);
					} else if ("cold".equals(name)) {
						cityInfo.current.cold = parseInt(value);
					} else if ("washcar".equals(name)) {
						cityInfo.current.washCar = parseInt(value);
					} else if ("sport".equals(name)) {
						cityInfo.current.sport = parseInt(value);
					} else if ("tour".equals(name)) {
						cityInfo.current.tour = parseInt(value);
					} else if ("night_life".equals(name)) {
						cityInfo.current.nightLife = parseInt(value);
					}
				} else {
					skipSubtree(parser);
				}
			}
		}
	}
	
	/**
	 * Fills slots 0 to 4 in document order. A sixth forecast is skipped and does not advance the
	 * index.
	 */
	private void parseForecast(XmlPullParser parser, CityEntry cityInfo) throws IOException,XmlPullParserException {

		ForecastData forecast = null;
		switch (forecastIndex) {
			case 0: forecast = cityInfo.forecast0; break;
			case 1: forecast = cityInfo.forecast1; break;
			case 2: forecast = cityInfo.forecast2; break;
			case 3: forecast = cityInfo.forecast3; break;
			case 4: forecast = cityInfo.forecast4; break;
			default: break;
		}
		
		if (forecast == null) {
			Log.e(TAG, "-- Can not get Forecast class --");
			skipSubtree(parser);
			return;
		}
		
		// The third forecast gets weekId "2". The code is copied now, so it is only right if city
		// comes before forecast in the document.
		forecast.weekId = String.valueOf(forecastIndex);
		forecast.cityCode = cityInfo.code;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String childName = parser.getName();
			
			if ("weekday".equals(childName)) {
				forecast.dayOfWeek = parser.nextText();
			} else if ("low".equals(childName)) {
				// Empty or non-numeric low or high throws, so parseDetail returns null.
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
	
	/**
	 * One temperature unit text is copied to the current data and all five forecast slots.
	 */
	private void parseUnits(XmlPullParser parser, CityEntry entry) throws XmlPullParserException, IOException{
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			
			if (name.equals("temperature")) {
				String units = parser.nextText();
				entry.current.temperatureText = units;
				entry.forecast0.tempUnit = units;
				entry.forecast1.tempUnit = units;
				entry.forecast2.tempUnit = units;
				entry.forecast3.tempUnit = units;
				entry.forecast4.tempUnit = units;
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
	public final CityEntry parseDetail(InputStream inputStream, String encoding) {
        // Returns null when any exception occurs or no city code was read; a partly filled entry
        // is discarded.
        try {
            XmlPullParser parser = createParser(inputStream, encoding);
            CityEntry entry = new CityEntry("","","");
        	// Moves onto the root element so the loop reads its sections.
        	parser.nextTag();

        	while (parser.nextTag() == XmlPullParser.START_TAG) {
        		String name = parser.getName();      		

        		if ("city".equalsIgnoreCase(name)) {

        			// now get city details
               		while (parser.nextTag() == XmlPullParser.START_TAG) {
                		String childName = parser.getName();

                		if ("name".equals(childName)) {
                			entry.name = parser.nextText();
                			entry.current.cityName = entry.name;
                		} else if ("nameEn".equals(childName)) {
                			entry.nameEn = parser.nextText();
                			entry.current.cityNameEn = entry.nameEn;
                		} else if ("code".equals(childName)) {
                			entry.code = parser.nextText();
                			entry.current.cityCode = entry.code;
                		} else {
                			skipSubtree(parser);
                		}
                	}
               		// The parse time, not a time taken from the document.
               		entry.current.updateTime = CityUtil.currentTimeString();
 
        		} else if ("condition".equalsIgnoreCase(name)) {
        			
        			while (parser.nextTag() == XmlPullParser.START_TAG) {
        				String childName = parser.getName();
              				
           				if ("temperature".equals(childName)) {
           					String temperature = parser.nextText();         				
           					// Empty or non-numeric temperature throws, so the whole result is
           					// null.
           					entry.current.temperature = Integer.valueOf(temperature);
           				} else if ("code".equals(childName)) {
           					String weatherCode = parser.nextText();           				
           					entry.current.weatherCode = weatherCode;
        			
           				} else if ("humidity".equals(childName)) {
           					String humidity = parser.nextText();           				
           					// "65" becomes "65%"; an empty value becomes "%".
           					entry.current.humidity = humidity+"%";
           				} else if ("pressure".equals(childName)) {
           					String pressure = parser.nextText();           				
           					entry.current.pressure = pressure;           					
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
        			// The livings section name is case-sensitive, unlike the other sections.
        			parseLivings(parser, entry);
        		} else {
        			skipSubtree(parser);
        		}
        	}
        	// A document without a city code gives null, even if other sections were parsed.
        	if (entry.code == null || entry.code.length() <= 0) {
        		return null;
        	}
        	return entry;
        } catch (Exception e) {
           Log.e(TAG, e.toString());
        }

        return null;
	}
}
