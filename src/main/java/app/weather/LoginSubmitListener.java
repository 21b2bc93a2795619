/*
 * Handles submitting the login form. It copies the typed logon name and password into the activity
 * and checks that both are non-empty. For valid input it posts a LoginTask to the TaskManager,
 * stores it in connectionTask for cancel paths, and shows a progress dialog whose cancel runs
 * LoginSubmitCancelListener. An empty field shows an error dialog and returns before any task is
 * created.
 */
package app.weather;

import android.view.View;

import oms.loginserver.view.account.LoginActivity;

public final class LoginSubmitListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    public LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View okView) {
        LoginActivity.setUsername(activity, LoginActivity.getLogonName(activity));
        LoginActivity.setPassport(activity, LoginActivity.getPassword(activity));
        if (null == LoginActivity.getUsername(activity) || LoginActivity.getUsername(activity).length() <= 0) {
            AccountConfig.showErrorDialog(activity, activity.getResources().getString(2131231068), null);
            return;
        }
        // If the typed name equals a fixed string resource while the account is temporary, the
        // saved logon name is sent instead.
        if (LoginActivity.getUsername(activity).equals(activity.getResources().getString(2131231108)) && LoginActivity.isTemporary(activity))
            LoginActivity.setUsername(activity, LoginActivity.getSavedLogonName(activity));
        boolean asTemp = LoginActivity.isTemporary(activity);
        // asTemp starts from the temporary flag but is cleared when a saved name exists and
        // differs from the name being sent. For example, saved "a" with typed "b" sends asTemp
        // false.
        if (LoginActivity.getSavedLogonName(activity) != null && !LoginActivity.getSavedLogonName(activity).equals(LoginActivity.getUsername(activity)))
            asTemp = false;
        // The password is checked after the name substitution, so an empty password still stops
        // here whatever name was chosen.
        if (null == LoginActivity.getPassport(activity) || LoginActivity.getPassport(activity).length() <= 0) {
            AccountConfig.showErrorDialog(activity, activity.getResources().getString(2131231069), null);
            return;
        } else {
            activity.connectionTask = new LoginTask(activity.getApplicationContext(),
                                                    LoginActivity.getResultHandler(activity),
                                                    LoginActivity.getUsername(activity),
                                                    LoginActivity.getPassport(activity),
                                                    asTemp);
            TaskManager.getInstance().post(activity.connectionTask);
        }
        // This is reached only after a task was posted, because both error branches return
        // earlier.
        LoginActivity.showProgressDialog(activity, activity.getResources().getString(2131231078),
                                         new LoginSubmitCancelListener(this));
    }
}
