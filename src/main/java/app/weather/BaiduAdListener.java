/*
 * Receives callbacks from the Baidu ad view for one BaiduAdContainer; every callback logs, and
 * only onAdReady changes state, by marking its owner ready.
 */
package app.weather;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

final class BaiduAdListener implements AdViewListener
{
	private BaiduAdContainer owner;
	
		public final void onAdClick(JSONObject arg0)
		{
			Log.d("AdBaidu", "AdBaidu -> onAdClick: " + arg0.toString());
		}
		
		public final void onAdFailed(String arg0)
		{
			// Failure only logs: ready stays false, so the owner's getState keeps reporting
			// Requesting while its view is attached.
			Log.d("AdBaidu", "AdBaidu -> onAdFailed: " + arg0);
		}
		
		public final void onAdReady(AdView arg0)
		{
			Log.d("AdBaidu", "AdBaidu -> onAdReady");
			// hide nulls adView3, so a ready callback that arrives after hide leaves ready false
			// instead of marking a detached view as loaded.
			if (owner.adView3 == null || owner.container == null) return;
			owner.ready=true;
		}
		
		public final void onAdShow(JSONObject arg0)
		{
			Log.d("AdBaidu", "AdBaidu -> onAdShow: " + arg0.toString());
		}
		
		public final void onAdSwitch()
		{
			Log.d("AdBaidu", "AdBaidu -> onAdSwitch ");
		}
		
		public final void onVideoClickAd()
		{
			Log.d("AdBaidu", "AdBaidu -> onVideoClickAd ");
		}
		
		public final void onVideoClickClose()
		{
			Log.d("AdBaidu", "AdBaidu -> onVideoClickClose ");
		}
		
		public final void onVideoClickReplay()
		{
			Log.d("AdBaidu", "AdBaidu -> onVideoClickReplay ");
		}
		
		public final void onVideoError()
		{
			Log.d("AdBaidu", "AdBaidu -> onVideoError ");
		}
		
		public final void onVideoFinish()
		{
			Log.d("AdBaidu", "AdBaidu -> onVideoFinish ");
		}
		
		public final void onVideoStart()
		{
			Log.d("AdBaidu", "AdBaidu -> onVideoStart ");
		}

		
		BaiduAdListener(BaiduAdContainer bd) {
	owner = bd;
		} 

}
