/*
 * Creates a ProvinceQueryTask reporting to progressListener and stores it on the activity. It then
 * queues the stored task, read back from the activity, with argument 1. Failures are only logged.
 */
package app.weather;

import android.util.Log;

import oms.weather.view.ProvinceActivity;

public final class ProvinceDataLoader implements Runnable {

    private ProvinceActivity activity;

    public ProvinceDataLoader(ProvinceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            ProvinceActivity.setCityCache(activity, new ProvinceQueryTask(this.activity,
                    this.activity.progressListener));
            this.activity.addTask(ProvinceActivity.getCityCache(this.activity), 1);
        } catch (Exception e) {
            Log.e("ProvinceActivity", "Exception", e);
        }
    }
}
