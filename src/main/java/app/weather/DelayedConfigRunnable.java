/*
 * Sleeps 500 ms on whichever thread runs it, then opens the account editor for the stored
 * configure screen. If the sleep is interrupted, it still goes ahead and opens the editor.
 */
package app.weather;

import oms.weather.widget.WidgetBasicConfigure;

public final class DelayedConfigRunnable implements Runnable {
  private WidgetBasicConfigure configure = null;

  public DelayedConfigRunnable(WidgetBasicConfigure configure) {
    this.configure = configure;
  }

  @Override
  public final void run() {
    try {
      Thread.sleep(500);
    } catch (Exception e) {

    }
    JsDataParam.openAccountEditor(configure);
  }
}
