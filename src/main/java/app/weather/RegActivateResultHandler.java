/*
 * Handles the reply to RegActivateTask's activation request. A transport error or a non-200 status
 * is reported at once. Otherwise the body is parsed, and status "0" stores the new logon name and
 * password, clears the profile values and the passport, sets state "2", drops cookies and
 * delivers. Any other status, or a missing one, is reported as "status:msg". There is no
 * cancellation check.
 */
package app.weather;

import android.util.Log;

import java.io.ByteArrayInputStream;

final class RegActivateResultHandler extends AbstractHttpHandler {
  private RegActivateTask regTask;

  RegActivateResultHandler(RegActivateTask t) {
    regTask = t;
  }

  @Override
  protected final void onComplete() {
    if (errorCode != 0) {
      regTask.setResult(errorCode, errorMessage);
      Log.e("RegActivateTask", "Error: " + errorCode + ", " + errorCode + ": " + errorMessage);
      regTask.deliver();
    } else if (200 != statusCode) {
      regTask.setResult(1, regTask.context.getResources().getString(R.string.err_server));
      Log.e("RegActivateTask", "Invalid status code return from server: " + statusCode);
      regTask.deliver();
    } else {
      regTask.parseXml(new ByteArrayInputStream(responseBody), null);
      // An empty or non-"0" status skips the storing block and falls through to the failure report
      // after it.
      if (regTask.status == null || regTask.status.length() <= 0 || !"0".equals(regTask.status)) {
      } else {
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "logonname", regTask.userName);
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "userpassword", regTask.password);
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "username", "");
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "email", "");
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "phone", "");
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "thirduserid", "");
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "globaluserid", "");
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "is_temp", "0");
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "state", "2");
        ConfigProvider.putConfValue(regTask.context.getContentResolver(), "account",
                "passport", "");
        // Cookies are dropped together with the cleared passport, so the account starts with no
        // session.
        NetworkManager.getInstance(regTask.context).resetCookies();
        regTask.deliver();
        return;

      }

      // For example, status "3" with msg "bad code" gives the result text "3:bad code".
      regTask.setResult(1, (new StringBuilder()).append(regTask.status).append(":").append(regTask.message).toString());
      Log.e("RegActivateTask", new StringBuilder().append("[RegisterTask] ").append("req sms error.").append(" status: ").append(regTask.status).append(", msg: ").append(regTask.message).toString());
      regTask.deliver();
    }
  }
}
