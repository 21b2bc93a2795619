/*
 * Reads a configuration XML that has two handled sections. Each service under "services" stores
 * its title and entry as a config pair, followed by a "_NextFetchTime" stamp. Each item under
 * "codeMapping" is built into a CodeMappingItem and saved as icon configuration. Other top-level
 * elements are skipped. Any parse error is logged and ends the whole parse, and values already
 * saved remain.
 */
package app.weather;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public final class WeatherConfigParser extends BasicParser {

	private Context context = null;
	
	public WeatherConfigParser(Context context) {
		this.context = context;
	}

	public final void parseConfig(InputStream inputStream, String encoding) {
		try {
			XmlPullParser parser = createParser(inputStream, encoding);

			parser.nextTag();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("services".equalsIgnoreCase(name)) {
					// Declared outside the service loop and cleared for each service, so a
					// service lacking title or entry does not reuse the previous service's value.
					String title = null;
					String entry = null;
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						title = null;
						entry = null;
						// Any child of services other than <service> throws, which ends the parse
						// through the outer catch before _NextFetchTime is written.
						parser.require(XmlPullParser.START_TAG, null, "service");
	
						while (parser.nextTag() == XmlPullParser.START_TAG) {
							String sub = parser.getName();
							// Child tags are matched case-sensitively, while section names are
							// matched ignoring case.
							if ("title".equals(sub)) {
								title = parser.nextText();
							} else if ("entry".equals(sub)) {
								entry = parser.nextText();
							} else {
								skipSubtree(parser);
							}
						}
						// title or entry is passed as null when the service lacks that child.
						ConfigProvider.putConfValue(context.getContentResolver(), "funcitonentryconfig", title, entry);
					}
					// Written once, only after every service has been stored.
					ConfigProvider.putConfValue(context.getContentResolver(), "funcitonentryconfig", "_NextFetchTime", CommonUtils.currentTimeString());
					
				} else if ("codeMapping".equalsIgnoreCase(name)) {
					
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						CodeMappingItem item = new CodeMappingItem();	
						// Each child of codeMapping must be <item>, or the whole parse ends.
						parser.require(XmlPullParser.START_TAG, null, "item");
						
						while (parser.nextTag() == XmlPullParser.START_TAG) {
							String sub = parser.getName();	
							if ("code".equals(sub)) {
								item.code = parser.nextText();
							} else if ("text".equals(sub)) {
								item.text = parser.nextText();
							} else if ("textCn".equals(sub)) {
								item.textCn = parser.nextText();
							} else if ("dayImage".equals(sub)) {
								item.dayImage = parser.nextText();
							} else if ("daySmallImage".equals(sub)) {
								item.daySmallImage = parser.nextText();
							} else if ("nightImage".equals(sub)) {
								item.nightImage = parser.nextText();
							} else if ("nightSmallImage".equals(sub)) {
								item.nightSmallImage = parser.nextText();
							} else {
								skipSubtree(parser);
							}
						}
						
						// A failure saving one item is ignored so that the remaining items are
						// still read.
						try {
							WeatherDataManager.saveIconConfig(context.getContentResolver(), item);
						} catch (Exception e) {
						}						
					}
				} else {
					skipSubtree(parser);
				}
			}
		} catch (Exception e) {
			Log.e("WeatherConfigParser", e.toString());
		}
	}
}
