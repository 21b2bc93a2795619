/*
 * Cancel listener for the auto-register progress dialog. On cancel it runs the LoginActivity's
 * form click listener with a null view, reaching the activity through the LoginClickListener it
 * was built with.
 */
package app.weather;

import android.content.DialogInterface;

import oms.loginserver.view.account.LoginActivity;

final class LoginCancelCallback implements android.content.DialogInterface.OnCancelListener {
    private LoginClickListener clickListener;
    LoginCancelCallback(LoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onCancel(DialogInterface cancelDialog) {
        LoginActivity.getFormClickListener(clickListener.activity).onClick(null);
    }
}
