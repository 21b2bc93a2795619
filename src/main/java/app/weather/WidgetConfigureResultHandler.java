/*
 * Receives completion callbacks from background tasks for the widget configure screen and turns
 * each one into a message on that screen's handler. The branch is chosen by comparing the task's
 * class name with four known task types; any other task is only logged. Each branch checks both
 * the callback status and the task's own status, and a nonzero task status is logged and answered
 * with a different message code. The user-preference branch also stores each returned city through
 * WeatherDataManager and WidgetUtils and sets the global WeatherApp.tempUnit. The city-name branch
 * stores the resolved name on the configure screen.
 */
package app.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import oms.weather.widget.WidgetBasicConfigure;

// 작업 결과를 받아 설정 화면의 핸들러로 메시지를 보낸다.
public final class WidgetConfigureResultHandler implements ResultCallback {
  private WidgetBasicConfigure configure = null;

  public WidgetConfigureResultHandler(WidgetBasicConfigure configure) {
    this.configure = configure;
  }

  @Override
  public final void onResult(int status, AbstractTask task) {
    Context context = configure.getApplicationContext();

    // The first three checks ignore case and the fourth compares exactly. Both need the exact
    // class, so a subclass of a listed task matches no branch and is only logged.
    if(task.getClass().getName().equalsIgnoreCase(UpgradeCheckTask.class.getName())) {
      // Callback status 0 sends 1000. Status 1 sends 1001 when the task status is 0, and 1002
      // otherwise. Any other callback status sends nothing.
      if(status == 0) {
        configure.handler.sendMessage(configure.handler.obtainMessage(1000));
      } else if(status == 1) {
        if(task.getStatus() == 0) {
          configure.handler.sendMessage(configure.handler.obtainMessage(1001));
        } else {
          // ERROR
          Log.e("WidgetBasicConfigure", "Receive error code: " + task.getStatus());
          configure.handler.sendMessage(configure.handler.obtainMessage(1002));
        }
      }
    } else if(task.getClass().getName().equalsIgnoreCase(GetUserPrefTask.class.getName())) {
      // This value travels in arg1 of message 105. It is 0 when the lists are missing, too short
      // or of unequal length, 1 when every city was stored, and 2 when storing a city failed.
      int resultStatus = 0;

      if(status == 1) {
        if(task.getStatus() != 0) {
          // ERROR
          Log.e("WidgetBasicConfigure", "Receive error code: " + task.getStatus());
          Message msg = configure.handler.obtainMessage();
          msg.arg1 = 0;
          msg.what = 104;
          configure.handler.sendMessage(msg);
        } else {
          Bundle b = ((GetUserPrefTask) task).getResultBundle();
          String cityNames = b.getString("city_name");
          String cityIds = b.getString("city_code");
          String builderKeys = b.getString("city_ename");
          String tempUnit = b.getString("temp_unit");

          // Each of the three strings needs at least two characters. A one-character value fails
          // the check and sends 105 with arg1 0.
          if(cityNames != null && cityNames.length() >= 2 && cityIds != null && cityIds.length() >= 2 &&
                  builderKeys != null && builderKeys.length() >= 2) {
            // The three comma-separated lists run in parallel: entry i of each describes the same
            // city. For example, names "A,B" with codes "1,2" give city A with code 1.
            final String[] values = cityNames.split("\\,");
            final String[] cityIdsValues = cityIds.split("\\,");
            final String[] builderKeysValues = builderKeys.split("\\,");

            // 모두 같은 배열인지 확인한다
            boolean checkSameLength = values.length == cityIdsValues.length &&
                    values.length == builderKeysValues.length && cityIdsValues.length == builderKeysValues.length;

            // Unequal counts, such as three names with two codes, skip both storing and the unit
            // update, and leave arg1 at 0.
            if(checkSameLength) {
              resultStatus = 1;

              // The loop stops at the first failing city and sets status 2. Cities stored before
              // that one stay stored.
              for(int i = 0, l = values.length; i < l; i++) {
                try {
                  String cityId = cityIdsValues[i];
                  String name = values[i];
                  String ename = builderKeysValues[i];

                  AccountConfig config = AccountConfig.createAccountConfig(context, cityId, name, ename);
                  WeatherDataManager.insertWeatherData(context.getContentResolver(), config);

                  City city = new City();
                  city.code = cityId;
                  city.name = name;
                  city.englishName = ename;
                  WidgetUtils.addCityTask(context, city, 1);
                } catch (Exception e) {
                  resultStatus = 2;
                  Log.e("WidgetBasicConfigure", "Error: ", e);
                  break;
                }
              }

              // Any unit other than "C" (case ignored) sets tempUnit to 1, while "C" or a missing
              // value sets 0. This runs whenever the counts match, even if a city failed.
              if(tempUnit != null && !tempUnit.equalsIgnoreCase("C")) {
                WeatherApp.tempUnit = 1;
              } else {
                WeatherApp.tempUnit = 0;
              }
            }

            Message msg = configure.handler.obtainMessage();
            msg.arg1 = resultStatus;
            msg.what = 105;
            configure.handler.sendMessage(msg);
          } else {
            Message msg = configure.handler.obtainMessage();
            msg.arg1 = 0;
            msg.what = 105;
            configure.handler.sendMessage(msg);
          }
        }
      }
    } else if(task.getClass().getName().equalsIgnoreCase(GetCityWeatherTask.class.getName())) {
      if(status == 1) {
        if(task.getStatus() != 0) {
          // error occurs.
          Log.e("WidgetBasicConfigure", "Receive error code: " + task.getStatus());
          Message msg = configure.handler.obtainMessage();
          msg.arg1 = 0;
          msg.what = 106;
          configure.handler.sendMessage(msg);
        } else {
          AccountConfig result = (AccountConfig) ((GetCityWeatherTask) task).getResult();

          int replyWhat = 107;
          try {
            // A failed insert replies with 106 and arg1 0 instead of 107.
            WeatherDataManager.insertWeatherData(context.getContentResolver(), result);
          } catch (Exception e) {
            Log.e("WidgetBasicConfigure", "Error: ", e);
            replyWhat = 106;
          }

          Message msg = configure.handler.obtainMessage();
          msg.arg1 = 0;
          msg.what = replyWhat;
          configure.handler.sendMessage(msg);
        }
      } else {
        Log.d("WidgetBasicConfigure", "Unexpected task status received: " + status);
      }
    } else if(task.getClass().getName().equals(GetCityNameByGoogleTask.class.getName())) {
      if(status == 1) {
        // arg1 is always 0 in this branch, so the outcome is carried by what alone.
        int resultStatus = 0;
        if(task.getStatus() != 0) {
          // error occurs.
          Log.e("WidgetBasicConfigure", "Receive error code: " + task.getStatus());
          Message msg = configure.handler.obtainMessage();
          msg.arg1 = resultStatus;
          msg.what = 111;
          configure.handler.sendMessage(msg);
        } else {
          String result = ((GetCityNameByGoogleTask) task).getCityName();
          // A null or empty name leaves the screen's current city name untouched, and the check
          // below then judges that stored value.
          if(result != null && result.length() > 0) {
            WidgetBasicConfigure.setCityName(configure, result);
          }

          Message msg = configure.handler.obtainMessage();
          msg.arg1 = resultStatus;

          // A stored name that is null or shorter than two characters counts as failure.
          if(WidgetBasicConfigure.getCityName(configure) == null || WidgetBasicConfigure.getCityName(configure).length() < 2) {
            // FAILURE
            msg.what = 111;
          } else {
            // SUCCESS
            msg.what = 110;
          }

          configure.handler.sendMessage(msg);
        }
      }
    } else {
      Log.e("WidgetBasicConfigure", "Not related task call back: " + task.getClass().getName());
    }
  }
}
