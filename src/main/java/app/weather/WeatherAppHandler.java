package app.weather;

import android.os.Handler;
import android.os.Message;

/**
 * The no-argument Handler binds to the looper of the thread that constructs it, so messages run
 * there.
 */
final class WeatherAppHandler extends Handler {

    private WeatherApp weatherApp;

    /**
     * Constructor
     * @param activity The weather application
     */
    WeatherAppHandler(WeatherApp activity) {
        super();
        this.weatherApp = activity;
    }

    /**
     * Handles messages in the queue
     * @param msg The message to be handled
     */
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // WeatherAppRestartTask sends 11 for widget launches; both places must use the same value.
        case 11 : // Start the weather reader
        	this.weatherApp.openReader();
        	break;
                                   
        default:
            break;
        }
    }
}
