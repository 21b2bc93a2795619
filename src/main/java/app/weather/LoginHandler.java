/*
 * Handler that receives the results of login and auto-register tasks for a LoginActivity. On
 * message 980 it reads the finished HandlerTask from obj. A nonzero result code shows an error
 * dialog whose button shuts the activity down. A successful LoginTask finishes the activity with a
 * true result. A successful AutoRegisterTask reloads configs and at once starts a login through
 * the auto-login listener. All other message codes are ignored.
 */
package app.weather;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import oms.loginserver.view.account.LoginActivity;

public final class LoginHandler extends Handler {
    final LoginActivity activity;
    public LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message resultMsg) {
        super.handleMessage(resultMsg);
        if (resultMsg != null) {
            // Messages that arrive after the activity is destroyed are dropped before any dialog
            // or activity call is made.
            if (LoginActivity.isDestroyed(activity)) {
                Log.e("LoginActivity", ".. Activity is exit, ignore the message ..");
                return;
            }
            // Result message from authentication or register task
            switch (resultMsg.what) {
            case 980:
                HandlerTask authTask = (HandlerTask)resultMsg.obj;
                if (authTask != null) {
                    // A failure is checked before the task type, so a failed LoginTask or
                    // AutoRegisterTask both end in the error dialog.
                    if (authTask.getResultCode() != 0) {
                        AccountConfig.showErrorDialog(activity, authTask.getResultMessage(), new LoginErrorDialogListener(this));
                    } else if (authTask instanceof LoginTask) {
                        // The result is set first, then the progress dialog is dismissed, then the
                        // activity is shut down.
                        LoginActivity.finishWithResult(activity, true);
                        LoginActivity.dismissProgressDialog(activity);
                        LoginActivity.shutdown(activity);
                    } else if (authTask instanceof AutoRegisterTask) {
                        activity.loadConfigs();
                        LoginActivity.getAutoLoginListener(activity).onClick(null);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
