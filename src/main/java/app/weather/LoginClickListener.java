/*
 * Starts auto-registration for a LoginActivity. It builds an AutoRegisterTask bound to the
 * activity's result handler and stores it in loginWorker, where cancel listeners can find it. It
 * then posts the task to the shared TaskManager and shows a progress dialog whose cancel runs
 * LoginCancelCallback.
 */
package app.weather;

import android.view.View;

import oms.loginserver.view.account.LoginActivity;

public final class LoginClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // When the string resource equals "2", pending becomes true before the task is built.
        // Otherwise the activity's current pending value is passed unchanged.
        if ("2".equals(activity.getString(2131231111)))
            activity.pending = true;
        activity.loginWorker = new AutoRegisterTask(activity.getApplicationContext(), LoginActivity.getResultHandler(activity), activity.pending);
        TaskManager.getInstance().post(activity.loginWorker);
        LoginActivity.showProgressDialog(activity, activity.getResources().getString(2131231078), new LoginCancelCallback(this));
    }
}
