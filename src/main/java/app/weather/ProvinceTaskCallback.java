/*
 * Only resultCode 1 is acted on: 0 is ignored and any other code is logged. A nonzero task status
 * posts 101 to handler6. Status 0 rebuilds the province list from the result bundle, sets the
 * updated mark and posts 100, even when the bundle is null.
 */
package app.weather;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import oms.weather.view.ProvinceActivity;

/**
 * ResultCallback for ProvinceQueryTask. It refills the province list and posts 100 on success or 101
 * on failure.
 */
public final class ProvinceTaskCallback implements ResultCallback {

    private ProvinceActivity activity;

    public ProvinceTaskCallback(ProvinceActivity activity) {
        this.activity = activity;
    }

    public void onResult(int resultCode, AbstractTask task) {
        // The task is matched by class name, ignoring case. A subclass of ProvinceQueryTask would
        // fall to the log line at the end.
        if (task.getClass().getName().equalsIgnoreCase(ProvinceQueryTask.class.getName())) {
            ProvinceQueryTask queryTask = (ProvinceQueryTask) task;
            // a result code of 0 needs no handling
            if (resultCode != 0) {
                if (resultCode != 1) {
                    Log.e("ProvinceActivity", "Unexpected task status received: " + resultCode);
                } else if (task.getStatus() != 0) {
                    Log.e("ProvinceActivity", "Receive error code: " + task.getStatus());
                    Message m = this.activity.handler6.obtainMessage();
                    m.what = 101;
                    this.activity.handler6.sendMessage(m);
                } else {
                    Bundle resultBundle = queryTask.getResultBundle();
                    if (resultBundle != null) {
                        Bundle[] citiesArray = (Bundle[]) resultBundle.getParcelableArray("retdataarr");
                        int count = citiesArray.length;
                        // A null or empty list is replaced by a new one with capacity 40. A
                        // non-empty list is cleared in place and reused.
                        if (ProvinceActivity.getProvinces(activity) == null ||
                                ProvinceActivity.getProvinces(activity).size() <= 0) {
                            ProvinceActivity.setProvinces(activity, new ArrayList<Province>(40));
                        } else {
                            ProvinceActivity.getProvinces(activity).clear();
                        }
                        for (int i = 0; i < count; i++) {
                            Bundle row = citiesArray[i];
                            Province item = new Province();
                            // Each row's province_id, province_name and province_eng fill label,
                            // value and extra. ProvinceAdapter shows value or extra, depending on
                            // the language.
                            item.label = (String) row.get("province_id");
                            item.value = (String) row.get("province_name");
                            item.extra = (String) row.get("province_eng");
                            ProvinceActivity.getProvinces(activity).add(item);
                        }
                    }
                    // The updated mark is set on any status-0 result, including one with a null
                    // bundle.
                    ProvinceActivity.markUpdated(this.activity, true);
                    Message m = this.activity.handler6.obtainMessage();
                    m.what = 100;
                    this.activity.handler6.sendMessage(m);
                }
            }
        } else {
            Log.e("ProvinceActivity", "Not related task call back: " + task.getClass().getName());
        }
    }
}
