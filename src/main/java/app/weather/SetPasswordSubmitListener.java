package app.weather;

import android.view.View;

import oms.loginserver.view.account.SetPasswordActivity;

public final class SetPasswordSubmitListener implements android.view.View.OnClickListener {
    private SetPasswordActivity activity;

    public SetPasswordSubmitListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View submitButton) {
        SetPasswordActivity.setPassword(
                activity, SetPasswordActivity.getPasswordInput(activity).getText().toString());
        if (null == SetPasswordActivity.getPassword(activity) || SetPasswordActivity.getPassword(activity).length() <= 0) {
            AccountConfig.showErrorDialog(activity, activity.getResources().getString(2131231069), null);
            return;
        }
        activity._pwTask = new ModifyUserTask(
                activity.getApplicationContext(),
                SetPasswordActivity.getResultHandler(activity),
                null,
                SetPasswordActivity.getPassword(activity));
        TaskManager.getInstance().post(activity._pwTask);
        SetPasswordActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
        SetPasswordActivity.getConfirmButton(activity).setEnabled(false);
        SetPasswordActivity.getPasswordInput(activity).setEnabled(false);
    }
}
