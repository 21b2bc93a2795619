/*
 * Cancel listener for the login progress dialog. On cancel it runs the LoginActivity's form click
 * listener with a null view, reaching the activity through the LoginSubmitListener that created
 * it.
 */
package app.weather;

import android.content.DialogInterface;

import oms.loginserver.view.account.LoginActivity;

final class LoginSubmitCancelListener implements android.content.DialogInterface.OnCancelListener {
    private LoginSubmitListener submitListener;
    LoginSubmitCancelListener(LoginSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public final void onCancel(DialogInterface cancelDialog) {
        LoginActivity.getFormClickListener(submitListener.activity).onClick(null);
    }
}
