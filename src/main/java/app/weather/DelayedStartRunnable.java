package app.weather;

final class DelayedStartRunnable implements Runnable {

    private WeatherApp weatherApp;

    /**
     * Constructor
     * @param activity The weather application
     */
    DelayedStartRunnable(WeatherApp activity) {
        this.weatherApp = activity;
    }

    /**
     * Opens the account editor after a short delay
     */
    @Override
    public final void run() {
        try {
            // Waits 100 ms before opening the editor; an interruption only shortens the wait.
            Thread.sleep(100);
        } catch (Exception ex) {
            // Ignore
        }
        
        JsDataParam.openAccountEditor(this.weatherApp);
    }
}
