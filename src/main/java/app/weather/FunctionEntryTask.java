/*
 * Downloads the list of service entry points and stores each title-and-entry pair in the
 * functionentry config group, followed by a _NextFetchTime stamp when at least one pair was
 * stored. doWork() maps an empty body to status -6 and a request result of 101 to -2;
 * parseEntries() maps any parse or storage failure to -1.
 */
package app.weather;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class FunctionEntryTask extends AbstractTask {
	
	private String servicesPath = null;

	public FunctionEntryTask(Context context, ResultCallback cb) {
		super(context, cb);
		this.servicesPath = "/phone/services";
	}
	
	private void parseEntries(byte[] bodyArr) {
		try {
			InputStream xmlIS = new ByteArrayInputStream(bodyArr);
			
			XmlPullParser parser = new KXmlParser();
            parser.setInput(xmlIS, null);
			
            // Two steps move past the root element onto the first service element, which the outer
            // loop requires to be a start tag.
            parser.nextTag();
            parser.nextTag();
			
			String name = null, value = null;
			String title = null, entry = null;
			boolean gotVals = false;
			while(XmlPullParser.START_TAG == parser.getEventType()) {
				title = null;
				entry = null;
				if(XmlPullParser.START_TAG == parser.nextTag()) {
					while(XmlPullParser.START_TAG == parser.getEventType()) {
						value = null;
						name = parser.getName();
						value = parser.nextText();
						if("title".equals(name)) {
							title = value;
						} else if("entry".equals(name)) {
							entry = value;
						} else {
							Log.e("FunctionEntryTask<w>", "Unsupported tag: " + name + "=" + value);
						}
						// nextText() leaves the parser on the child's end tag. This call moves to
						// the next child's start tag or, after the last child, to the service's
						// end tag, which ends the inner loop.
						parser.nextTag();
					}
				}
				// Moves to the next service's start tag or to the root's end tag; the root's end
				// tag ends the outer loop.
				parser.nextTag();
				ConfigProvider.putConfValue(this.context.getContentResolver(), "functionentry", title, entry);
				gotVals = true;
			}
			if(gotVals) {
				//设置服务器下一次更新时间
				ConfigProvider.putConfValue(
						this.context.getContentResolver(), "functionentry", "_NextFetchTime", CommonUtils.currentTimeString());
			}
			xmlIS.close();
		} catch(Exception e) {
			Log.e("FunctionEntryTask<w>", "" + e, e);
			
			this.setStatus(-1, this.context.getResources().getString(R.string.no_feedback_desc));
			return;
		}
	}
	
	@Override
	public final void doWork() {
		
		int status = this.http.requestSimple("GET", this.servicesPath, null);
		
		if(status == 1) {
			
			if(!this.isServerError()) {
				if(null != this.http.body && this.http.body.length != 0) {
					
					parseEntries(this.http.body);
					
					this.http.body = null;
				} else {
					Log.e("FunctionEntryTask<w>", "Server return empty data");
					this.setStatus(-6, "" + 
							this.context.getString(R.string.no_feedback_desc) + " empty");
				}
			}
			
		} else if(status == 101) {
			this.setStatus(-2, null);
		}
		
	}

}
