/*
 * Click handler on the registration screen that opens LoginActivity and then shuts the
 * registration activity down. The login screen is started before shutdown is called.
 */
package app.weather;

import android.content.Intent;
import android.view.View;

import oms.loginserver.view.account.LoginActivity;
import oms.loginserver.view.account.RegisterActivity;

public final class LoginNavigateListener implements View.OnClickListener {
	private RegisterActivity activity;

	public LoginNavigateListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
		activity.startActivity(intent);
		RegisterActivity.shutdown(activity);
	}
}
