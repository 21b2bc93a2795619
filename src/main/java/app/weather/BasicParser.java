/*
 * Shared XML pull-parsing helpers: building a parser over a stream, reading an int from tag text,
 * and skipping an element with everything nested in it. Subclasses call createParser first, then
 * walk tags with nextTag and pass any element they do not handle to skipSubtree.
 */
package app.weather;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BasicParser {

	/**
	 * Null, empty or non-numeric text all give -1. For example, "12" gives 12 while "" and "abc"
	 * give -1, so a real -1 cannot be told apart from a missing value.
	 */
	protected static int parseInt(String val) {
		int v = -1;
		if (val != null && val.length() > 0) {
			try {
				v = Integer.valueOf(val);
			} catch (NumberFormatException e) {
				Log.e("BasicParser", e.toString());
				v = -1;
			}
		}
		return v;
	}
	
	protected static XmlPullParser createParser(InputStream in, String encoding) throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
		if (encoding != null) {
			xpp.setInput(in, encoding);
		} else {
			xpp.setInput(in, "UTF-8");
		}
		return xpp;
	}
	
	/**
	 * Must start on a START_TAG. For <a><b/></a> the depth goes 1, 2, 1, 0, which leaves the
	 * parser on </a> so the caller's next nextTag reaches the following sibling. It stops at
	 * END_DOCUMENT so truncated input cannot loop.
	 */
	protected static void skipSubtree(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, null);
		int level = 1;
		while (level > 0) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.END_TAG) {
				--level;
			} else if (eventType == XmlPullParser.START_TAG) {
				++level;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
	}
}
