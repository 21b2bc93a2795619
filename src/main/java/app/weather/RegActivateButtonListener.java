package app.weather;

import android.content.Intent;
import android.view.View;

import oms.loginserver.view.account.RegActivateActivity;
import oms.loginserver.view.account.RegisterActivity;

public final class RegActivateButtonListener implements android.view.View.OnClickListener {
    private RegisterActivity activity;

    public RegActivateButtonListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View activateButton) {
        activity.startActivity(new Intent(activity.getApplicationContext(), RegActivateActivity.class));
        RegisterActivity.shutdown(activity);
    }
}
