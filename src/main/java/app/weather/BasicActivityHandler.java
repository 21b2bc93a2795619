/*
 * Handler that turns message codes into feedback for a BasicActivity. Code 100 shows the upgrade
 * dialog from a Bundle, 1000 to 1002 toast upgrade-check progress, 1004 and 1005 toast a folder
 * failure and a download start, and 1003 refreshes the ad banner. BasicActivityCallback and
 * ApkDownloadTask send these codes, and any other code is ignored.
 */
package app.weather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import oms.weather.view.BasicActivity;

/**
 * Handler for basic activity
 */
public final class BasicActivityHandler extends Handler {
	private BasicActivity activity;
	
	public BasicActivityHandler(BasicActivity ba) {
		this.activity = ba;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		
		case 100:
			Log.d("BasicActivity", "Receive msg: MSG_CHECK_UPDATE_OK..");
			// msg.obj is cast to Bundle, so senders must put a Bundle or null there.
			BasicActivity.showUpgradeDialog(activity, (Bundle)msg.obj);
			break;
		case 1000:
			Log.d("BasicActivity", "Receive msg: MSG_CONNECTING..");
			Toast.makeText(activity.getApplicationContext(), R.string.upgrade_checking,
					Toast.LENGTH_SHORT).show();
			break;
		case 1001:
			Log.d("BasicActivity", "Receive msg: MSG_CONNECT_OK..");
			Toast.makeText(activity.getApplicationContext(), R.string.upgrade_check_done,
					Toast.LENGTH_SHORT).show();
			break;
		case 1002:
			Log.d("BasicActivity", "Receive msg: MSG_CONNECT_FAIL..");
			Toast.makeText(activity.getApplicationContext(), R.string.upgrade_check_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 1003:
			// The refresh runs only while ads are shown, a banner exists and the activity is not
			// paused; otherwise the message is dropped and nothing is rescheduled.
			if (activity.adShown && BasicActivity.getAdBanner(activity) != null && !activity.isPaused()) {
				BasicActivity.getAdBanner(activity).refresh();
			}
			break;
		case 1004:
			Toast.makeText(activity.getApplicationContext(),
					R.string.cannot_create_dir, Toast.LENGTH_LONG).show();
			break;
		case 1005:
			Toast.makeText(activity.getApplicationContext(),
					R.string.upgrade_downloading, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
