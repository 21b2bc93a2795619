package app.weather;

import android.util.Log;

import oms.weather.view.AddCityActivity;

public final class AddCityDataLoader implements Runnable {

    private AddCityActivity activity;

    public AddCityDataLoader(AddCityActivity activity) {
        this.activity = activity;
    }

    /**
     * The task stored by setCityLoader must be the one getPendingTask returns, since that is what
     * starts. Failures are only logged and no handler message is sent.
     */
    public void run() {
        Log.i("AddCityActivity", "start thread to download province city data.");
        try {
            AddCityActivity.setCityLoader(activity, new CityQueryTask(this.activity,
                    this.activity.taskCallback, AddCityActivity.getRequestUrl(activity)));
            this.activity.addTask(AddCityActivity.getPendingTask(this.activity), 1);
        } catch (Exception e) {
            Log.e("AddCityActivity", "Exception", e);
        }
    }
}
