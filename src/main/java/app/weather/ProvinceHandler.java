/*
 * Handles ProvinceTaskCallback's codes on the handler's thread. 100 hides the progress dialog and
 * refreshes the adapter. 101 shows a no-result toast and hides the dialog. Unlike AddCityHandler,
 * an empty list gets no toast, and other codes do nothing.
 */
package app.weather;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import oms.weather.view.ProvinceActivity;

public final class ProvinceHandler extends Handler {

    private ProvinceActivity activity;

    public ProvinceHandler(ProvinceActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                Log.d("ProvinceActivity", "Receive msg: MSG_GET_DATA_OK");
                ProvinceActivity.hideProgressDialog(this.activity);
                ProvinceActivity.refreshAdapter(this.activity);
                break;
            case 101:
                Log.d("ProvinceActivity", "Receive msg: MSG_GET_DATA_FAIL");
                Toast.makeText(this.activity.getApplicationContext(), R.string.toast_result_none, Toast.LENGTH_LONG).show();
                ProvinceActivity.hideProgressDialog(this.activity);
                break;
            default:
                break;
        }
    }
}
