/*
 * Handles the first auto-registration response. Transport errors and non-200 statuses go straight
 * to the owning task; otherwise the reply is parsed into the task's fields, and the second-stage
 * registration request is built from them. That second request is sent with the task's
 * retryHandler, which finishes the flow, so this handler delivers the task itself only when it
 * stops early. A cancelled owner gets no delivery from here at all.
 */
package app.weather;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;

import org.apache.http.HttpStatus;

/**
 * AbstractHttpHandler for automatic login service.
 */
final class AutoRegisterResultHandler extends AbstractHttpHandler {

	private AutoRegisterTask owner = null;

	AutoRegisterResultHandler(AutoRegisterTask owner) {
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
			} else if (HttpStatus.SC_OK != super.statusCode) {
				String context = owner.context.getResources().getString(R.string.HTTPERR_OTHER);
				owner.setResult(1, context);
				Log.e("AutoRegisterTask", "Invalid status code return from server: "
						+ super.statusCode);
				owner.deliver();
			} else {
				// parseXml fills servicePath and sid, which the branches below read.
				owner.parseXml(new ByteArrayInputStream(super.responseBody), null);
				if (!owner.isCancelled()) {
					// Off the Android runtime, a non-empty servicePath from the reply is fetched
					// first. NetworkManager.request runs that call before it returns, and its
					// outcome is ignored apart from a logged exception.
					if (!RuntimeData.getInstance().isAndroid) {
						if (null != owner.servicePath && owner.servicePath.length() > 0) {
							try {
								InnerResponseHandler innerHandler = new InnerResponseHandler(this);
								innerHandler.disableWapRetry(false);
								NetworkManager.getInstance(owner.context).request("GET",
										owner.servicePath, null, null, innerHandler);
							} catch (Throwable t) {
								Log.e("AutoRegisterTask", "Exception ", t);
							}
						}
						if (owner.isCancelled()) {
							return;
						}
					}

					String url;
					url = FunctionConfig.getFunctionEntry(owner.context.getContentResolver(),
							"reginnsp", "/mservices/phone/reginnsp.action");
					if (null != owner.sid && owner.sid.length() > 0) {
						url = StringUtils.setUrlParam(url, "sid", owner.sid);
					}
					// The imsi parameter takes the subscriber id, and takes the device id only
					// when the subscriber id is empty or throws; if both fail, the parameter is
					// left out.
					String temp = null;
					TelephonyManager telman = (TelephonyManager) owner.context
							.getSystemService(Context.TELEPHONY_SERVICE);
					try {
						temp = telman.getSubscriberId();
					} catch (Exception e) {
						Log.e("AutoRegisterTask", "Exception ", e);
						temp = null;
					}
					if (temp != null && temp.length() > 0) {
						url = StringUtils.setUrlParam(url, "imsi", temp);
					} else {
						try {
							temp = telman.getDeviceId();
						} catch (Exception e) {
							Log.e("AutoRegisterTask", "Exception ", e);
							temp = null;
						}
						if (temp != null && temp.length() > 0) {
							url = StringUtils.setUrlParam(url, "imsi", temp);
						}
					}
					if (!owner.custom) {
						url = StringUtils.setUrlParam(url, "custom", "eng");
					}

					if (0 != AppProperties.getInstance(owner.context).getMarketIndex()) {
						url = StringUtils.setUrlParam(url, "channel", AppProperties.getInstance(
								owner.context).getMarket());
					}

					String psVendor = Build.BRAND;
					url = StringUtils.setUrlParam(url, "psVendor", psVendor);
					String psType = Build.MODEL;
					url = StringUtils.setUrlParam(url, "psType", psType);

					// request returns false only for an invalid URL; then no response reaches
					// retryHandler, so the task is delivered here.
					boolean result = NetworkManager.getInstance(owner.context).request("GET", url,
							null, null, owner.retryHandler);
					if (!result) {
						owner.deliver();
					}
				}
			}
		}
	}
}
