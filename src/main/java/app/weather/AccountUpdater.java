package app.weather;

import android.content.ContentResolver;
import android.content.Context;

/** Signs in the account that automatic registration has just saved, so that it gets its passport. */
final class AccountUpdater {
	private Context context;

	AccountUpdater(Context context) {
		this.context = context;
	}

	final void update(boolean logoutOnFailed) {
		ContentResolver cr = context.getContentResolver();
		new LoginTask(context, null, ConfigProvider.getConfValue(cr, "account", "logonname"),
				ConfigProvider.getConfValue(cr, "account", "userpassword"),
				"1".equals(ConfigProvider.getConfValue(cr, "account", "is_temp")), logoutOnFailed, false).run();
	}
}
