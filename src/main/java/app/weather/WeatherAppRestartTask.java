package app.weather;

import android.os.Process;
import android.util.Log;

/**
 * Lowers the priority of whatever thread runs it, then prepares the launch.
 */
final class WeatherAppRestartTask implements Runnable {

    private WeatherApp weatherApp;
    
    /**
     * Constructor
     * @param activity The weather application
     */
    WeatherAppRestartTask(WeatherApp activity) {
        this.weatherApp = activity;
    }
    
    /**
     * Runs the new task
     */
    @Override
    public final void run() {
        // Set the lowest priority
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        
        // Let the GC run
        System.gc();
        
        // Wait a while
        try {
            Thread.sleep(200);
        } catch (Exception ex) {
            Log.e("WeatherApp", ex.toString());
        }
        
        // prepareLaunch runs before either path.
        this.weatherApp.prepareLaunch();
        
        if (!this.weatherApp.fromWidget) {
            this.weatherApp.saveToDefaultAccountList();
            this.weatherApp.launchMainActivity();
        } else {
            // Launch the weather reader from widget
        	this.weatherApp.fromWidget = false;
            this.weatherApp.uiHandler.sendMessage(
            		this.weatherApp.uiHandler.obtainMessage(11));
        }
    }
}
