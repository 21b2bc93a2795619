/*
 * Reads a list of city elements from XML and turns each into a Bundle appended to the caller's
 * list; the list is never cleared, so entries accumulate across calls. Unknown elements are logged
 * and skipped whole. parseCities returns 1 after a full parse and 0 on any exception, and cities
 * added before the failure stay in the list.
 */
package app.weather;

import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class ProvinceCityParser extends BasicParser {
	
	private ArrayList cities = null;
	
	public ProvinceCityParser(ArrayList list) {
		cities = list;
	}
	
	public final int parseCities(InputStream inputStream, String encoding) {
		try {
			XmlPullParser parser = createParser(inputStream,encoding);
			

			// Moves onto the root element, so the loop below visits the root's children until its
			// END_TAG.
			parser.nextTag();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("city".equalsIgnoreCase(name)) {
					String provinceName0 = null;
					String provinceName1 = null;
					String cityName0 = null;
					String cityName1 = null;
					String cityName = null;
					String cityNameEn = null;	
					String cityCode = null;
					// nextText leaves the parser on the child's END_TAG, so each nextTag lands on
					// the next child or on the city's END_TAG.
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						String subname = parser.getName();
						if ("code".equalsIgnoreCase(subname)) {
							cityCode = parser.nextText();
						} else if ("name".equalsIgnoreCase(subname)) {
							cityName = parser.nextText();
						} else if ("nameEn".equalsIgnoreCase(subname)) {
							cityNameEn = parser.nextText();
						} else if ("provinceName".equalsIgnoreCase(subname)) {
							provinceName0 = parser.nextText();
						} else if ("provinceNameEn".equalsIgnoreCase(subname)) {
							provinceName1 = parser.nextText();
						} else if ("countryName".equalsIgnoreCase(subname)) {
							cityName0 = parser.nextText();
						} else if ("countryNameEn".equalsIgnoreCase(subname)) {
							cityName1 = parser.nextText();
						} else {
							Log.e("ProvinceCityParser", "Unsurported sub tag of city: " + subname);
							skipSubtree(parser);
						}
					}

					// A city missing code, name or nameEn is logged and dropped. The continue is
					// safe because the inner loop has already consumed the city's END_TAG.
					if (cityCode == null || cityName == null
								|| cityNameEn == null) {
							Log.e("ProvinceCityParser", "Invalid Param, CityCode: " + cityCode 
									+ ", CityName: " + cityName + ", CityEName: " + cityNameEn);
							continue;
					}
						
					// Province and country values are optional and may be stored as null.
					Bundle bundle = new Bundle();
					bundle.putString("city_code", cityCode);
					bundle.putString("city_name", cityName);
					bundle.putString("city_ename", cityNameEn);
					bundle.putString("province_name", provinceName0);
					bundle.putString("province_eng", provinceName1);
					bundle.putString("country_name", cityName0);
					bundle.putString("country_name_en", cityName1);
					cities.add(bundle);
					
				} else {	
					Log.e("ProvinceCityParser", "Unsurported tag: " + name);
					skipSubtree(parser);
				}
			}

			return 1;

		} catch (Exception e) {
			Log.e("ProvinceCityParser", e.toString());
			return 0;
		}
	}
}
