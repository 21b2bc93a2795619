/*
 * Finishes auto-registration with the second-stage reply. Transport errors are delivered as they
 * are; otherwise the reply is parsed into the task, and its status decides the outcome. Status "0"
 * saves the account fields through ConfigProvider, resets the shared cookies and, if requested,
 * updates the account. Any other status becomes result 1.
 */
package app.weather;

import android.content.ContentResolver;
import android.util.Log;

import java.io.ByteArrayInputStream;

/**
 * AbstractHttpHandler for automatic login service.
 */
final class RegisterStatusHandler extends AbstractHttpHandler {

	private AutoRegisterTask owner = null;

	RegisterStatusHandler(AutoRegisterTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final void onComplete() {
		if (!owner.isCancelled()) {
			if (0 != super.errorCode) {
				owner.setResult(super.errorCode, super.errorMessage);
				Log.e("AutoRegisterTask", "Error: " + super.errorCode + ", " + super.errorCode
						+ ": " + super.errorMessage);
				owner.deliver();
			} else {
				owner.parseXml(new ByteArrayInputStream(super.responseBody), null);
				if (!owner.isCancelled()) {
					if ("0".equals(owner.status)) {
						ContentResolver cr = owner.context.getContentResolver();

						// Save current user if successfully.
						String logonName = owner.username;
						// The logon name falls back to the phone number when no username came
						// back.
						if (null == logonName || 0 >= logonName.length()) {
							logonName = owner.phone;
						}
						ConfigProvider.putConfValue(cr, "account", "logonname",
								logonName);
						ConfigProvider.putConfValue(cr, "account", "userpassword",
								owner.password);
						ConfigProvider.putConfValue(owner.context.getContentResolver(),
								"account", "username", owner.username);
						ConfigProvider.putConfValue(owner.context.getContentResolver(),
								"account", "email", owner.email);
						ConfigProvider.putConfValue(owner.context.getContentResolver(),
								"account", "phone", owner.phone);
						ConfigProvider.putConfValue(owner.context.getContentResolver(),
								"account", "thirduserid", owner.thirdUserId);
						ConfigProvider.putConfValue(owner.context.getContentResolver(),
								"account", "globaluserid", owner.globalUserId);
						ConfigProvider.putConfValue(owner.context.getContentResolver(),
								"account", "is_temp", owner.temporal ? "1" : "0");

						ConfigProvider.putConfValue(cr, "account", "state",
								"2");
						ConfigProvider.putConfValue(cr, "account", "passport", "");

						NetworkManager.getInstance(owner.context).resetCookies();
						if (owner.saveCredentials) {
							new AccountUpdater(owner.context).update(false);
						}

						// setResult is not called on this path, so the task delivers whatever
						// result it already held.
						owner.deliver();
					} else {
						// The message is the failure text, then the server msg, then the status in
						// parentheses, e.g. status 3 with msg busy ends in busy(3).
						owner.setResult(1, owner.context.getResources()
								.getString(R.string.HTTPERR_AUTOSP_FAILED)
								+ owner.message
								+ "(" + owner.status + ")");
						owner.deliver();
					}
				}
			}
		}
	}
}
