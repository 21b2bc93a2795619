package app.weather;

import android.view.View;

import oms.loginserver.view.account.RegisterActivity;

public final class RegisterButtonListener implements android.view.View.OnClickListener {
    private RegisterActivity activity;

    public RegisterButtonListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View btnView) {
        if (null != activity.registerTask) {
            activity.registerTask.cancel();
        }
        if (!RegisterActivity.getRegisterButton(activity).isEnabled()) {
            RegisterActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
            RegisterActivity.getRegisterButton(activity).setEnabled(true);
            RegisterActivity.getUsernameInput(activity).setEnabled(true);
            RegisterActivity.getPasswordInput(activity).setEnabled(true);
        } else {
            RegisterActivity.shutdown(activity);
        }
    }
}
