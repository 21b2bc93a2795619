package app.weather;

import android.content.Context;

/**
 * Status 0 on the first launch, when "wgroupname/firstlaunch" has not been written yet; else 1.
 */
public final class FirstLaunchChecker extends AbstractTask {

	public FirstLaunchChecker(Context context, ResultCallback cb) {
		super(context, cb);
	}

	@Override
	public void doWork() {
		setStatus(null == ConfigProvider.getConfValue(context.getContentResolver(), "wgroupname", "firstlaunch") ? 0 : 1, null);
	}
}
