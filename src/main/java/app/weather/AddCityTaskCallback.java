/*
 * Only resultCode 1 is acted on: 0 is ignored and any other code is logged. With code 1, a nonzero
 * task status counts as failure. Status 0 reads the result bundle's "retdataarr" array of per-city
 * Bundles into the activity's candidate list, which AddCityHandler reads once code 100 arrives.
 */
package app.weather;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import oms.weather.view.AddCityActivity;

/**
 * ResultCallback for CityQueryTask. It refills the candidate list, and in province mode stores that
 * province's cities. It then posts 100, or 101 on failure.
 */
public final class AddCityTaskCallback implements ResultCallback {

    private AddCityActivity activity;

    public AddCityTaskCallback(AddCityActivity activity) {
        this.activity = activity;
    }

    public void onResult(int resultCode, AbstractTask task) {
        String className = CityQueryTask.class.getName();
        // The task is matched by class name, ignoring case, rather than by instanceof. A subclass
        // of CityQueryTask would not match and would only be logged below.
        if (task.getClass().getName().equalsIgnoreCase(className)) {
            CityQueryTask queryTask = (CityQueryTask) task;
            // a result code of 0 needs no handling
            if (resultCode != 0) {
                if (resultCode != 1) {
                    Log.e("AddCityActivity", "Unexpected task status received: " + resultCode);
                } else if (task.getStatus() != 0) {
                    Log.e("AddCityActivity", "Receive error code: " + task.getStatus());
                    Message m = this.activity.cityHandler.obtainMessage();
                    m.what = 101;
                    this.activity.cityHandler.sendMessage(m);
                } else {
                    Bundle resultBundle = queryTask.getResultBundle();
                    // A null bundle skips the refill but still posts 100 below. The handler then
                    // shows whatever the candidate list already held.
                    if (resultBundle != null) {
                        Bundle[] citiesArray = (Bundle[]) resultBundle.getParcelableArray("retdataarr");
                        int count = citiesArray.length;
                        // The list is cleared before the refill, so it holds exactly this
                        // response's rows, in array order.
                        AddCityActivity.getCandidateCities(this.activity).clear();
                        for (int i = 0; i < count; i++) {
                            Bundle row = citiesArray[i];
                            City item = new City();
                            item.code = (String) row.get("city_code");
                            item.name = (String) row.get("city_name");
                            item.englishName = (String) row.get("city_ename");
                            item.provinceName = row.getString("province_name");
                            item.provinceEnglishName = row.getString("province_eng");
                            item.countryName = row.getString("country_name");
                            item.countryNameEn = row.getString("country_name_en");
                            AddCityActivity.getCandidateCities(activity).add(item);
                        }

                        // update the city list of current province
                        if (AddCityActivity.isProvinceMode(activity)
                                && AddCityActivity.getCandidateCities(activity) != null
                                && AddCityActivity.getCandidateCities(activity).size() > 0) {

                            // The codes, names and English names are joined into three parallel
                            // comma-separated strings, in list order. For example, rows with codes
                            // A, B, C give "A,B,C". This store step runs only in province mode and
                            // with at least one row, so an empty result writes nothing.
                            City head = (City) AddCityActivity.getCandidateCities(activity).get(0);
                            String ids = head.code;
                            String names = head.name;
                            String enames = head.englishName;
                            for (int i = 1; i < AddCityActivity.getCandidateCities(activity).size(); i++) {
                                City item = (City) AddCityActivity.getCandidateCities(activity).get(i);
                                ids += "," + item.code;
                                names += "," + item.name;
                                enames += "," + item.englishName;
                            }

                            Province province = new Province();
                            // The province's id, name and English name come from the activity, not
                            // from the rows. The joined city record is stamped with the current
                            // time.
                            province.label = AddCityActivity.getProvinceId(activity);
                            province.value = AddCityActivity.getProvinceName(activity);
                            province.extra = AddCityActivity.getProvinceEnglishName(activity);

                            City city = new City();
                            city.code = ids;
                            city.name = names;
                            city.englishName = enames;
                            city.time = CommonUtils.currentTimeString();
                            WeatherDataManager.updateCityOfProvince(this.activity.getContentResolver(), province, city);
                        }
                    }
                    // Code 100 is posted only after the province update call has returned, so the
                    // handler never runs ahead of that write.
                    Message m = this.activity.cityHandler.obtainMessage();
                    m.what = 100;
                    this.activity.cityHandler.sendMessage(m);
                }
            }
        } else {
            Log.e("AddCityActivity", "Not related task call back: " + task.getClass().getName());
        }
    }
}
