/*
 * Handles the result messages that fetch tasks post to a WidgetBasicConfigure screen, choosing a
 * screen action from message.what. Success codes call saveAndFinish, and location failures call
 * onLocationError. City lookup results call refreshWeather, and the remaining codes are only
 * logged. After every message, if DataConnectionUtils.networkConnecting is set and the task
 * manager holds no tasks, it starts the background checker through WidgetUtils.runBackgroundTask.
 */
package app.weather;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import oms.weather.widget.WidgetBasicConfigure;

/**
 * The handler of the WidgetBasicConfigure.
 *
 */
public final class WidgetConfigureHandler extends Handler {
    /**
     * The configure screen that owns this handler.
     */
    private WidgetBasicConfigure configure;

    public WidgetConfigureHandler(final WidgetBasicConfigure paramConfigure) {
        configure = paramConfigure;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
        // Code 105 carries its outcome in arg1: only 1 counts as success, and any other value,
        // such as 0, takes the error path.
        case 105:
            Log.d("WidgetBasicConfigure", "Receive msg: MSG_GETUSER_DATA_OK, Arg1 = " + message.arg1);
            if (message.arg1 == 1) { // Get city data ok
                configure.saveAndFinish();
            } else { // Get city data fail
                WidgetBasicConfigure.onLocationError(configure);
            }
            break;
        case 104:
            Log.d("WidgetBasicConfigure", "Receive msg: MSG_GETUSER_DATA_FAIL!");
            WidgetBasicConfigure.onLocationError(configure);
            break;
        // Codes 110 and 111 both lead to refreshWeather, so the screen refreshes whether or not
        // the city lookup succeeded.
        case 110:
            Log.d("WidgetBasicConfigure", "Receive msg: MSG_GOOGLE_CITY_OK..");
            WidgetBasicConfigure.refreshWeather(configure);
            break;
        case 111:
            Log.d("WidgetBasicConfigure", "Receive msg: MSG_GOOGLE_CITY_FAIL..");
            WidgetBasicConfigure.refreshWeather(configure);
            break;
        case 107:
            Log.d("WidgetBasicConfigure", "Receive msg: MSG_GETCURRENT_OK..");
            configure.saveAndFinish();
            break;
        // On 106 the screen is neither finished nor given an error, and only a log line is
        // written.
        case 106:
            Log.e("WidgetBasicConfigure", "Receive msg: MSG_GETCURRENT_FAIL..");
            break;
        case 1000:
            Log.d("WidgetBasicConfigure", "Receive msg: MSG_CONNECTING..");
            break;
        case 1001:
            Log.d("WidgetBasicConfigure", "Receive msg: MSG_CONNECT_OK..");
            break;
        case 1002:
            Log.d("WidgetBasicConfigure", "Receive msg: MSG_CONNECT_FAIL..");
            break;
        default:
            break;
        }
        // This check runs after every message, including unknown codes. For example, with the flag
        // set and a task count of 0, a thread is started.
        if (DataConnectionUtils.networkConnecting) {
            int taskNumber = NewsTaskManager.getInstance(configure).getTaskCount();
            if (taskNumber <= 0) {
                WidgetUtils.runBackgroundTask();
                Log.e("WidgetBasicConfigure", "- - - need close data conn - - -");
            }
        }
    }
}
