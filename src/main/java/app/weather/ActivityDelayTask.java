/*
 * Waits one second on the running thread, then calls BasicActivity.fetchUpgradeInfo for the given
 * activity; an interrupt only cuts the wait short and the fetch still runs.
 */
package app.weather;

import oms.weather.view.BasicActivity;

public final class ActivityDelayTask implements Runnable {
	
	private BasicActivity activity;
	
	public ActivityDelayTask(BasicActivity ba) {
		this.activity = ba;
	}

	public final void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {}
		BasicActivity.fetchUpgradeInfo(activity);
	}
}
