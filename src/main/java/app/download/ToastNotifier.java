/*
 * Callback that shows a long failure toast on the host web view's activity when given code 0 and
 * an Integer value of 8; any other input shows nothing.
 */
package app.download;

import android.widget.Toast;

final class ToastNotifier extends OneShotCallback {
	private AppWebView host;

	ToastNotifier(AppWebView ndappmorelibwebview) {
		host = ndappmorelibwebview;
	}

	private void showToast(int toast, Integer resId) {
		switch (toast) {

		case 0:
			if (resId == 8)
				Toast.makeText(host.activity, AppStrings.downAppFailure,
						Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(final int toast,final Object arg2) {
		showToast(toast,(Integer) arg2);
	}

}
