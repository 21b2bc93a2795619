/*
 * Handles the install button of the install dialog. When the shared TaskListener has no token, it
 * swaps any registered PackageInstallReceiver for a new one built from the prompt's url. It tags
 * that receiver with the prompt's fileSuffix and registers it for package-added and
 * package-replaced broadcasts. It then opens the downloaded file with the APK MIME type so the
 * system installer handles it. If anything throws, it unregisters the receiver and reports 10 to
 * the prompt's callback.
 */
package app.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 安装对话框时的“安装”按钮的具体安装逻辑的实现
 * 
 */
final class InstallClickListener implements DialogInterface.OnClickListener {

	private InstallPrompt owner;
	private String filePath;

	InstallClickListener(InstallPrompt owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			
			// Creates the shared TaskListener if absent, so reading its token cannot fail on null.
			if (TaskListener.instance == null) {
				TaskListener.instance = new TaskListener();
			}
			
			if(TextUtils.isEmpty(TaskListener.instance.token)){
			
				Context context = this.owner.context;
				// String.valueOf turns a null url into the text "null" rather than failing.
				String url = String.valueOf(this.owner.url);

				// Unregistering the old receiver first keeps at most one registered through this
				// registry.
				if (null != PackageReceiverRegistry.receiver) {
					context.unregisterReceiver(PackageReceiverRegistry.receiver);
					PackageReceiverRegistry.receiver = null;
				}
				Log.d("Receiver", "unregister");
				PackageReceiverRegistry.receiver = new PackageInstallReceiver(url);
				PackageReceiverRegistry.receiver.installedPackage = this.owner.fileSuffix;
				IntentFilter f = new IntentFilter();
				f.addAction(Intent.ACTION_PACKAGE_ADDED);
				f.addAction(Intent.ACTION_PACKAGE_REPLACED);
				// Package broadcasts carry a package: data URI, so the filter matches them only
				// with this scheme.
				f.addDataScheme("package");
				context.registerReceiver(PackageReceiverRegistry.receiver, f);
				Log.d("Receiver", "register");
			}
			Uri uri = Uri.fromFile(new File(this.filePath));
			Intent intent = new Intent("android.intent.action.VIEW");
			// This MIME type makes the VIEW intent resolve to the package installer.
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			this.owner.context.startActivity(intent);

		} catch (Exception e) {
			Context context = this.owner.context;
			if (null != PackageReceiverRegistry.receiver) {
				context.unregisterReceiver(PackageReceiverRegistry.receiver);
				PackageReceiverRegistry.receiver = null;
			}
			Log.d("Receiver", "unregister");
			if (this.owner.callback != null) {
				// Code 10 tells the caller that launching the install failed.
				this.owner.callback.onResult(0, 10);
			}
		}
	}
}
