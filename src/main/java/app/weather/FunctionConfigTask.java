/*
 * Synchronous counterpart of the configuration fetch. doWork() GETs the config path through
 * HttpUtils and, once isServerError() passes and the body is non-empty, hands the bytes to
 * WeatherConfigParser.parseConfig(). An empty body sets status -6, and a request result of 101
 * sets -2.
 */
package app.weather;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class FunctionConfigTask extends AbstractTask {
	
	private String configPath = null;
	

	public FunctionConfigTask(Context cxt, ResultCallback cb) {
		super(cxt, cb);
		this.configPath = "/phone/weather-config.xml";
	}
	
	@Override
	public final void doWork() {
		
		int status = this.http.requestSimple("GET", this.configPath, null);
		
		if(status == 1) {
			
			if(!this.isServerError()) {
				if(null != this.http.body && this.http.body.length != 0) {
					InputStream xmlIS = new ByteArrayInputStream(this.http.body);
					WeatherConfigParser configParser =new WeatherConfigParser(this.context);
					
					String charSet = null;
					configParser.parseConfig(xmlIS, charSet);
					// Dropping the body releases the bytes held by the HttpUtils instance once
					// parsing is done.
					this.http.body = null;
					System.out.println("httpUtils.mCharSet:" + charSet);
				} else {
					Log.e("FunctionConfigTask", "Server return empty data");
					this.setStatus(-6, "" + 
							this.context.getString(R.string.no_feedback_desc) + " empty");
				}
			}
			
		} else if(status == 101) {
			this.setStatus(-2, null);
		}
		
	}
}
