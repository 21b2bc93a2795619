/*
 * Click listener that cancels the activity's connection task and its auto-register worker when
 * they exist. Only when a worker exists does it also set result code 0 and finish the
 * LoginActivity.
 */
package app.weather;

import android.util.Log;
import android.view.View;

import oms.loginserver.view.account.LoginActivity;

public final class LoginCancelListener implements android.view.View.OnClickListener {
    private LoginActivity activity;

    public LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View cancelView) {
        if (null != activity.connectionTask) {
            activity.connectionTask.cancel();
        }
        if (null != activity.loginWorker) {
            activity.loginWorker.cancel();
            Log.i("LoginActivity", "login task cancel, onDestroy");
            activity.setResult(0);
            activity.finish();
        }
    }
}
