/*
 * Click listener on the activation screen. It opens RegisterActivity through an Intent built from
 * the application context, then calls RegActivateActivity.shutdown on the current activity.
 */
package app.weather;

import android.content.Intent;
import android.view.View;

import oms.loginserver.view.account.RegActivateActivity;
import oms.loginserver.view.account.RegisterActivity;

public final class RegActivateRegisterListener implements android.view.View.OnClickListener {
    private RegActivateActivity activity;

    public RegActivateRegisterListener(RegActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View resendButton) {
        activity.startActivity(new Intent(activity.getApplicationContext(), RegisterActivity.class));
        RegActivateActivity.shutdown(activity);
    }
}
