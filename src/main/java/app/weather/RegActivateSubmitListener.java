/*
 * Reads the activation form and checks username, password and activation code, in that order, for
 * being non-empty. The first empty field shows its own error dialog and stops the submit. Valid
 * input posts a RegActivateTask to the TaskManager and locks the form while it runs.
 * RegActivateToggleListener uses that locked state to decide whether to unlock the form or close
 * the screen.
 */
package app.weather;

import android.view.View;

import oms.loginserver.view.account.RegActivateActivity;

public final class RegActivateSubmitListener implements android.view.View.OnClickListener {
    private RegActivateActivity activity;

    public RegActivateSubmitListener(RegActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View submitButton) {
        // Only the username is trimmed. A username of spaces therefore becomes empty and fails the
        // check, while a password or code of spaces passes.
        RegActivateActivity.setUsername(
                activity, RegActivateActivity.getUsernameInput(activity).getText().toString().trim());
        RegActivateActivity.setPassword(
                activity, RegActivateActivity.getPasswordInput(activity).getText().toString());
        RegActivateActivity.setActivationCode(
                activity, RegActivateActivity.getActivationCodeInput(activity).getText().toString());
        if (null == RegActivateActivity.getUsername(activity) || RegActivateActivity.getUsername(activity).length() <= 0) {
            AccountConfig.showErrorDialog(activity, activity.getResources().getString(2131231068), null);
            return;
        }
        if (null == RegActivateActivity.getPassword(activity) || RegActivateActivity.getPassword(activity).length() <= 0) {
            AccountConfig.showErrorDialog(activity, activity.getResources().getString(2131231069), null);
            return;
        }
        if (null == RegActivateActivity.getActivationCode(activity) ||
                RegActivateActivity.getActivationCode(activity).length() <= 0) {
            AccountConfig.showErrorDialog(activity, activity.getResources().getString(2131231070), null);
            return;
        } else {
            // The task is stored in activationTask so RegActivateToggleListener can cancel it.
            activity.activationTask = new RegActivateTask(
                    activity.getApplicationContext(),
                    RegActivateActivity.getResultHandler(activity),
                    RegActivateActivity.getUsername(activity),
                    RegActivateActivity.getPassword(activity),
                    RegActivateActivity.getActivationCode(activity));
            TaskManager.getInstance().post(activity.activationTask);
            // The disabled activate button marks a submit in progress; the toggle listener checks
            // exactly this state.
            RegActivateActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
            RegActivateActivity.getActivateButton(activity).setEnabled(false);
            RegActivateActivity.getUsernameInput(activity).setEnabled(false);
            RegActivateActivity.getPasswordInput(activity).setEnabled(false);
            RegActivateActivity.getActivationCodeInput(activity).setEnabled(false);

            return;
        }
    }
}
