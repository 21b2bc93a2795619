/*
 * Refreshes all weather widgets when the service's handler gets a message, but only while at least
 * one of the three widget sizes is installed.
 */
package app.weather;

import android.os.Handler;
import android.os.Message;

import oms.weather.widget.WeatherUpdateService;

public final class UpdateHandler extends Handler {
  private WeatherUpdateService service = null;

  public UpdateHandler(WeatherUpdateService service) {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message msg) {
    // check if real widgets are installed in the system
    if (WeatherUpdateService.isBigWidgetInstalled(service)
            || WeatherUpdateService.isSmallWidgetInstalled(service)
            || WeatherUpdateService.is4x1WidgetInstalled(service)) {
      // Message code 1001 passes force=true; any other code passes false.
      boolean force = (msg.what == 1001);
      WeatherUpdateService.updateAllWidgets(service, force);
    }
  }
}
