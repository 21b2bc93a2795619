package app.weather;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Restarts the application.
 * 
 */
public final class AppRestarter {

  /**
   * Restarts the application.
   * 
   * @param context
   *          The Activity context.
   */
  public static void restartApp(Context context) {
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    am.restartPackage(context.getPackageName());
  }

}
