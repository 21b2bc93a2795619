/*
 * Handles, on the handler's thread, the two codes AddCityTaskCallback posts. 100 closes the
 * progress dialog and redraws the city list, and shows a toast first if the candidate list is
 * empty. 101 shows a no-result toast and closes the dialog. Any other code is ignored.
 */
package app.weather;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import oms.weather.view.AddCityActivity;

public final class AddCityHandler extends Handler {

    private AddCityActivity activity;

    public AddCityHandler(AddCityActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                Log.d("AddCityActivity", "Receive msg: MSG_GET_DATA_OK");
                AddCityActivity.dismissProgressDialog(this.activity);
                // This reads the same candidate list the callback has just refilled. An empty list
                // still goes on to the refresh below, with the toast added.
                if (AddCityActivity.getCandidateCities(activity).size() == 0) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.toast_no_results_to_show,
                            Toast.LENGTH_LONG).show();
                }
                AddCityActivity.refreshCityList(this.activity);
                return;
            case 101:
                Log.d("AddCityActivity", "Receive msg: MSG_GET_DATA_FAIL");
                Toast.makeText(this.activity.getApplicationContext(), R.string.toast_result_none, Toast.LENGTH_LONG).show();
                AddCityActivity.dismissProgressDialog(this.activity);
                return;
            default:
                return;
        }
    }
}
