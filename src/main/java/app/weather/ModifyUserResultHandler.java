/*
 * Turns the reply to ModifyUserTask's request into a result. A transport error is passed on, a 401
 * becomes auth_error, and an unparsable reply or missing status becomes err_server. A non-zero
 * status becomes err_mod_user followed by the server message. Status "0" stores the changed
 * credentials. A task cancelled before the reply gets no result and no deliver() call.
 */
package app.weather;

import android.content.ContentResolver;
import android.util.Log;

import java.io.ByteArrayInputStream;

final class ModifyUserResultHandler extends AbstractHttpHandler {
  private ModifyUserTask modifyTask;

  ModifyUserResultHandler(ModifyUserTask t) {
    modifyTask = t;
  }

  @Override
  protected final void onComplete() {
    boolean singleLogin;

    if (modifyTask.isCancelled()) {
      // cancelled: nothing is reported
    } else if (errorCode != 0) {
      modifyTask.setResult(errorCode, errorMessage);
      Log.e("ModifyUserTask", "Error: " + errorCode + ", " + errorCode + ": " + errorMessage);
      modifyTask.deliver();
    } else {
      // Unlike the logon handler, a 401 is never retried here.
      if (401 == statusCode) {
        Log.e("ModifyUserTask", "[ModifyUserTask.doExecute] error need auth."
                +           " status: " + statusCode);
        modifyTask.setResult(1, modifyTask.context.getResources().getString(R.string.auth_error));
        modifyTask.deliver();
      } else {
        singleLogin = modifyTask.parseXml(new ByteArrayInputStream(responseBody), null);
        // parseXml returns false on any exception. Because status starts as "", a reply without a
        // status element also lands here.
        if (!singleLogin || (modifyTask.status == null) || modifyTask.status.length() <= 0) {
          Log.e("ModifyUserTask", "[ModifyUserTask.doExecute] error. status: " + modifyTask.status +
                  ", msg: " + modifyTask.message);
          modifyTask.setResult(1, modifyTask.context.getResources().getString(R.string.err_server));
          modifyTask.deliver();
          return;
        }

        // Cancellation is checked again after parsing, and a task cancelled by now is not
        // delivered.
        if (!modifyTask.isCancelled()) {
          if (!"0".equals(modifyTask.status)) {
            // For example, status "5" with msg "taken" gives err_mod_user followed by "taken(5)".
            modifyTask.setResult(1, modifyTask.context.getResources().getString(R.string.err_mod_user)
                    + modifyTask.message + "(" + modifyTask.status + ")");
            modifyTask.deliver();
            return;
          }
          ContentResolver contentResolver = modifyTask.context.getContentResolver();
          // The stored password is the value of the reply's password element, and it is written
          // only when a new password was requested.
          if (modifyTask.newPassword != null && modifyTask.newPassword.length() > 0) {
            ConfigProvider.putConfValue(contentResolver, "account", "userpassword", modifyTask.password);
          }
          if (modifyTask.userName != null && modifyTask.userName.length() > 0) {
            ConfigProvider.putConfValue(contentResolver, "account", "logonname", modifyTask.userName);
          }
          modifyTask.deliver();
        }
      }
    }
  }
}
