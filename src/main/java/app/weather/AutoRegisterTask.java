/*
 * Carries the auto-registration flow and its result. run resets the shared cookies and requests
 * the numsp entry with AutoRegisterResultHandler, which follows up through retryHandler
 * (RegisterStatusHandler). Both handlers feed server replies into parseXml, which stores values in
 * the package-private fields that the handlers then read. A field absent from a later reply keeps
 * its earlier value.
 */
package app.weather;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class AutoRegisterTask extends HandlerTask {

	String servicePath = "";

	String sid = "";

	String status = "";

	String message = "";

	String username = "";

	String password = "";

	String email = "";

	String phone = "";

	String globalUserId = "";

	String thirdUserId = "";

	boolean temporal = true;

	boolean custom;

	boolean saveCredentials = false;

	private boolean clearOnFailure = false;

	private AbstractHttpHandler requestHandler = new AutoRegisterResultHandler(this);

	AbstractHttpHandler retryHandler = new RegisterStatusHandler(this);

	public AutoRegisterTask(Context context, Handler handler, boolean custom) {
		this(context, handler, custom, false, false);
	}

	public AutoRegisterTask(Context context, Handler handler, boolean custom, boolean saveCredentials,
			boolean clearOnFailure) {
		super(context, handler);
		this.custom = custom;
		this.saveCredentials = saveCredentials;
		this.clearOnFailure = clearOnFailure;
	}

	@Override
	public final synchronized void deliver() {
		super.deliver();
		// With clearOnFailure set, any non-zero result drops the NetworkManager singleton, so the
		// next request starts with a new client and fresh cookies.
		if (this.clearOnFailure && 0 != getResultCode()) {
			NetworkManager.clearInstance();
		}
	}

	/**
	 * Expects a flat document: after the root tag, each child's text is read with nextText, which
	 * also moves to the child's end tag, so the loop ends at the root's closing tag. A child with
	 * nested elements makes nextText throw; parsing then stops there and keeps the fields already
	 * set.
	 */
	protected final void parseXml(InputStream is, String encoding) {
		try {
			KXmlParser xmlParser = new KXmlParser();
			xmlParser.setInput(is, null);
			xmlParser.nextTag();
			while (XmlPullParser.START_TAG == xmlParser.nextTag()) {
				String name = xmlParser.getName();
				if (name != null && name.length() > 0) {
					name = name.toLowerCase();
					String value = xmlParser.nextText();
					if ("status".equals(name)) {
						status = value;
					} else if ("msg".equals(name)) {
						message = value;
					} else if ("username".equals(name)) {
						username = value;
					} else if ("temporal".equals(name)) {
						// Any value other than true, in any letter case, sets temporal to false.
						temporal = "true".equalsIgnoreCase(value);
					} else if ("phone".equals(name)) {
						phone = value;
					} else if ("globaluserid".equals(name)) {
						globalUserId = value;
					} else if ("thirduserid".equals(name)) {
						thirdUserId = value;
					} else if ("password".equals(name)) {
						password = value;
					} else if ("reqspurl".equals(name)) {
						servicePath = value;
					} else if ("timeout".equals(name)) {
						try {
							Integer.parseInt(value);
						} catch (Throwable ignore) {
						}
					} else if ("sid".equals(name)) {
						sid = value;
					} else if ("userid".equals(name)) {
						// Known tag, not used.
					} else {
						Log.e("AutoRegisterTask", "[AutoRegisterTask.parseXml] Unsupported value: "
								+ name + "=" + value);
					}
				}
			}
		} catch (Exception e) {
			Log.e("AutoRegisterTask", "[RegisterTask.parseXml]", e);
		}
	}

	@Override
	public final void run() {
		String url;
		url = FunctionConfig.getFunctionEntry(context.getContentResolver(), "numsp",
				"/mservices/phone/numsp.action");
		NetworkManager.getInstance(context).resetCookies();
		NetworkManager.getInstance(context).request("GET", url, null, null, requestHandler);
	}
}
