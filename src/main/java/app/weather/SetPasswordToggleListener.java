package app.weather;

import android.view.View;

import oms.loginserver.view.account.SetPasswordActivity;

public final class SetPasswordToggleListener implements android.view.View.OnClickListener {
    private SetPasswordActivity activity;

    public SetPasswordToggleListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View btnView) {
        if (null != activity._pwTask) {
            activity._pwTask.cancel();
        }
        if (!SetPasswordActivity.getConfirmButton(activity).isEnabled()) {
            SetPasswordActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
            SetPasswordActivity.getConfirmButton(activity).setEnabled(true);
            SetPasswordActivity.getPasswordInput(activity).setEnabled(true);
        } else {
            SetPasswordActivity.shutdown(activity);
        }
    }
}
