/*
 * Clears the stored username, password and passport, sets account state "0", drops NetworkManager
 * cookies and delivers at once without any network request.
 */
package app.weather;

import android.content.Context;
import android.os.Handler;

public final class LogoutTask extends HandlerTask {
  public LogoutTask(Context ctx, Handler h) {
    super(ctx, h);
  }

  @Override
  public final void run() {
    ConfigProvider.putConfValue(context.getContentResolver(), "account", "username", "");
    ConfigProvider.putConfValue(context.getContentResolver(), "account", "userpassword", "");
    ConfigProvider.putConfValue(context.getContentResolver(), "account", "passport", "");
    ConfigProvider.putConfValue(context.getContentResolver(), "account", "state", "0");
    NetworkManager.getInstance(context).resetCookies();
    deliver();
  }
}
