/*
 * Button listener for the login error dialog. Pressing it calls LoginActivity.shutdown on the
 * activity held by the LoginHandler that showed the dialog.
 */
package app.weather;

import android.content.DialogInterface;

import oms.loginserver.view.account.LoginActivity;

final class LoginErrorDialogListener implements android.content.DialogInterface.OnClickListener {
    private LoginHandler handler;
    LoginErrorDialogListener(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface okDialog, int which) {
        LoginActivity.shutdown(handler.activity);
    }
}
