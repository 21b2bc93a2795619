/*
 * Handler that routes LargeWeatherActivity messages by code. Codes 11, 12 and 13 go to the
 * activity's Google, general and status handlers, and 16 refreshes the page for the AccountConfig
 * in msg.obj. Code 14 only logs, and 15 ends the activity. The destroyed flag is checked before
 * any of this dispatch.
 */
package app.weather;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import oms.weather.view.LargeWeatherActivity;

public final class LargeWeatherHandler extends Handler {
    
    private LargeWeatherActivity activity;

    public LargeWeatherHandler(LargeWeatherActivity lwa) {
        this.activity = lwa;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // After destroy every message is dropped, except that 15 still runs releaseResources once no news
        // tasks remain; finish is not called.
        if (activity.destroyed) {
            Log.e("LargeWeatherActivity", "# Get message but activity is destroyed");
            if (msg.what == 15
                    && NewsTaskManager.getInstance(activity).getTaskCount() <= 0) {
                LargeWeatherActivity.releaseResources(activity);
            }
            return;
        }
        
        switch (msg.what) {
        case 12:
            LargeWeatherActivity.handleMessage(activity, msg);
            break;
        case 15:
            Log.d("LargeWeatherActivity", "msg: MSG_FINISH_ACTIVITY");
            // releaseResources runs before finish.
            LargeWeatherActivity.releaseResources(activity);
            activity.finish();
            break;
        case 16:
            if (msg.obj != null) {
                AccountConfig mCity = (AccountConfig) msg.obj;
                // A null obj is skipped, so code 16 without a city changes nothing.
                LargeWeatherActivity.refreshPage(activity, mCity, true);
            }
            break;
        case 14:
            // arg1 and the current page are only logged; no state changes.
            Log.d("LargeWeatherActivity", "msg: MSG_IS_UPDATING, 1= "
                    + msg.arg1 + ", cur page= " + LargeWeatherActivity.getCurPage(activity));
            break;
        case 11:
            LargeWeatherActivity.handleGoogleMessage(activity, msg);
            break;
        case 13:
            LargeWeatherActivity.handleStatusMessage(activity, msg);
            break;
        default:
            break;
        }
    }

}
