/*
 * Sends a POST to a caller-given path and reads the status and msg tags of the XML reply into
 * fields, which getResultBundle exposes. The force flag is only stored for callers through
 * getForce. A null path leaves doWork without a request or a status. Otherwise the status is 0
 * after parsing a body, -6 for a null body, -2 when the request returns 101, and -3 for any other
 * failure.
 */
package app.weather;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PrefUpdateTask extends AbstractTask {
	
	private String requestPath = null;
	
	private String statusKey = "status";
	
	private String msgKey = "msg";
	
	private String status = null;
	
	private String msg = null;
	
	private boolean force = false;
	
	
	public PrefUpdateTask(Context context, ResultCallback listener, String path, boolean force) {
		super(context, listener);
		this.requestPath = path;
		this.force = force;
		
	}
	
	/**
	 * Text is assigned to status or msg by the latest start tag, matched ignoring case. END_TAG
	 * clears the tag so text between elements is skipped. Errors are logged, values read so far
	 * are kept, and the method always returns 1.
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
					if (tag.equalsIgnoreCase(statusKey)) {
						status = parser.getText();
					} else if (tag.equalsIgnoreCase(msgKey)) {
						msg = parser.getText();
					} 
					break;
				case XmlPullParser.END_TAG:
					tag = null;
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("PrefUpdateTask", e.toString());
		} catch (IOException e) {
			Log.e("PrefUpdateTask", e.toString());
		}
		
		return 1;
	}
	
	
	@Override
	public final void doWork() {
		
		if (requestPath == null) {
			return;
		}
		
		int ret = http.requestSimple("POST", requestPath, null);
		
		// Only a return of 1 counts as success. On a server error the method returns without
		// setting a status here.
		if (ret == 1) {
			if (isServerError()) {
				return;
			}
			
			if (http.body != null) {
				ByteArrayInputStream in = new ByteArrayInputStream(http.body);
				
				parseXml(in, null);
				// Status 0 is set even if the XML was malformed, because the parse result is not
				// checked.
				setStatus(0, null);
			} else {
				setStatus(-6, null);
				Log.e("PrefUpdateTask", "http data is null !!!");
			}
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
		Bundle b = super.getResultBundle();
		// Either value is null when its tag was missing from the reply.
		b.putString("user_msg", msg);
		b.putString("user_status", status);
		return b;
	}
	
	/**
	 * force is never read by doWork; it comes only from the constructor.
	 */
	public final boolean getForce() {
		return force;
	}
}
