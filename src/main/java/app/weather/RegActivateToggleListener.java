/*
 * Cancels any running activation task, then branches on the activate button. A disabled button
 * means a submit is in progress, so the form is unlocked and the progress bar hidden. An enabled
 * button means nothing is running, so the activity is shut down.
 */
package app.weather;

import android.view.View;

import oms.loginserver.view.account.RegActivateActivity;

public final class RegActivateToggleListener implements android.view.View.OnClickListener {
    private RegActivateActivity activity;

    public RegActivateToggleListener(RegActivateActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View btnView) {
        if (null != activity.activationTask) {
            activity.activationTask.cancel();
        }
        // This undoes every change RegActivateSubmitListener makes when it starts a task.
        if (!RegActivateActivity.getActivateButton(activity).isEnabled()) {
            RegActivateActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
            RegActivateActivity.getActivateButton(activity).setEnabled(true);
            RegActivateActivity.getUsernameInput(activity).setEnabled(true);
            RegActivateActivity.getPasswordInput(activity).setEnabled(true);
            RegActivateActivity.getActivationCodeInput(activity).setEnabled(true);
        } else {
            RegActivateActivity.shutdown(activity);
        }
    }
}
