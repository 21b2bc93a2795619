/*
 * Click listener on the activation screen. It opens LoginActivity through an Intent built from the
 * application context, then calls RegActivateActivity.shutdown on the current activity.
 */
package app.weather;

import android.content.Intent;
import android.view.View;

import oms.loginserver.view.account.LoginActivity;
import oms.loginserver.view.account.RegActivateActivity;

public final class RegActivateLoginListener implements android.view.View.OnClickListener {
    private RegActivateActivity activity;

    public RegActivateLoginListener(RegActivateActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View loginButton) {
        activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
        RegActivateActivity.shutdown(activity);
    }
}
