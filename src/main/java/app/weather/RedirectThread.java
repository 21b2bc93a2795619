/*
 * Thread whose run calls RedirectActivity.startAccountFlow for the given activity, so that call
 * runs on this new thread.
 */
package app.weather;

import oms.loginserver.view.RedirectActivity;

public final class RedirectThread extends Thread {
    private RedirectActivity activity;
    public RedirectThread(RedirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RedirectActivity.startAccountFlow(activity);
    }
}
