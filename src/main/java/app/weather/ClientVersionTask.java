/*
 * Asks the server for the newest client version. doWork() builds a query URL from the configured
 * entry plus device, software, market and language parameters, fetches it through HttpUtils and
 * parses the XML reply into five string fields. getResultBundle() then hands those fields to the
 * caller under the keys version, url, size, time and desc, with null for any field the reply
 * lacked.
 */
package app.weather;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class ClientVersionTask extends AbstractTask {
	
	private String version = null;
	private String downloadUrl = null;
	private String size = null;
	private String time = null;
	private String description = null;
	
	public ClientVersionTask(Context context, ResultCallback cb) {
		super(context, cb);
	}
	
	/**
	 * Expects a root element whose children are flat text elements. The first nextTag() lands on
	 * the root, and each loop pass reads one child with nextText(), which leaves the parser on
	 * that child's end tag. The next nextTag() then reaches the following sibling, or the root's
	 * end tag, which stops the loop. Any parse or storage exception returns false.
	 */
	private boolean parseXml(InputStream myxml, String charSet) {
		boolean result = false;
		try {
			XmlPullParser parser = new KXmlParser();
            parser.setInput(myxml, charSet);
			
            parser.nextTag();
			String name = null, value = null;
			
			while(XmlPullParser.START_TAG == parser.nextTag()) {
				name = parser.getName();
				value = parser.nextText();

				if(null == name || name.length() <= 0) {
					continue;
				}
				if("version".equals(name)) {
					this.version = value;
				} else if("url".equals(name)) {
					this.downloadUrl = value;
				} else if("size".equals(name)) {
					this.size = value;
				} else if("time".equals(name)) {
					this.time = value;
				} else if("desc".equals(name)) {
					this.description = value;
				} else {
					Log.e("CheckClientVersionTask", "[CheckVersionTask.parseXml] Unsupported value: " + name);
				}
			}
			//设置服务器下一次更新时间
			ConfigProvider.putConfValue(
					this.context.getContentResolver(), "versioninfo", "next_fetch_time", CommonUtils.currentTimeString());
			result = true;
		} catch(Exception e) {
			Log.e("CheckClientVersionTask", "[CheckVersionTask.parseXml]", e);
			result = false;
		}
		return result;
	}

	@Override
	public final void doWork() throws IOException {
		String url = FunctionConfig.getFunctionEntry(this.context.getContentResolver(), 
				"clientversion", "/mservices/phone/clientVersion.action");
		
		MarketChannel mChannel = new MarketChannel(this.context);
		
		String cpu = mChannel.manufacturer;
		String os = mChannel.model;
		
		url = StringUtils.setUrlParam(url, "man", cpu);
		url = StringUtils.setUrlParam(url, "psType", os);
		AppProperties appProperty = AppProperties.getInstance(this.context);
		
		url = StringUtils.setUrlParam(url, "osVersion", "u");
		url = StringUtils.setUrlParam(url, "os", "u");
		
		url = StringUtils.setUrlParam(url, "swType", "weather");
		url = StringUtils.setUrlParam(url, "swVersion", CommonUtils.getAppVersion(this.context));
		//渠道号
		int channelIndex = appProperty.getMarketIndex();
		if (channelIndex != 0) {
			url = StringUtils.setUrlParam(url, "market", appProperty.getMarket());
		}
		//语言
		String language = this.context.getString(R.string.query_lang_val);
		url = StringUtils.setUrlParam(url, "lang", language);
		
		// A result of 1 leads to the server checks and parsing, and 101 maps to status -2; any
		// other result leaves the status as it was.
		int status = this.http.requestSimple("GET", url, null);
		
		if(status == 1) {
			
			if(!this.isServerError()) {
				if(null != this.http.body && this.http.body.length != 0) {
					InputStream xmlIS =  new ByteArrayInputStream(this.http.body);
					
					String charSet = null;
					// A successful parse sets status 0 and a failed one sets -6; an empty body
					// also gives -6.
					if(parseXml(xmlIS, charSet)) {
						this.setStatus(0, null);
					} else {
						this.setStatus(-6, null);
					}
					xmlIS.close();
					this.http.body = null;
					
					Log.d("CheckClientVersionTask", "New version: " + this.version);
				} else {
					Log.e("CheckClientVersionTask", "Server return empty data");
					this.setStatus(-6, "" + 
							this.context.getString(R.string.no_feedback_desc) + " empty");
				}
			}
			
		} else if(status == 101) {
			this.setStatus(-2, null);
		}

		
	}

	@Override
	public final Bundle getResultBundle() {
		Bundle b = super.getResultBundle();
		
		b.putString("version", this.version);
		b.putString("url", this.downloadUrl);
		b.putString("size", this.size);
		b.putString("time", this.time);
		b.putString("desc", this.description);
		
		return b;
	}

}
