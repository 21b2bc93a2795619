/*
 * Handles the install dialog's cancel button: it deletes the downloaded file only when the owner
 * has neither a saved file name nor a suffix, then reports a result to the owner's callback.
 */
package app.download;

import android.content.DialogInterface;

import java.io.File;

/**
 * 安装对话框时的“取消”按钮的处理
 * 
 */
final class InstallCancelClickListener implements DialogInterface.OnClickListener {

	private InstallPrompt owner;
	private String filePath;

	InstallCancelClickListener(InstallPrompt owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// 如果下载的文件是用户指定名称的，不删除
		if (this.owner.savedFileName == null && this.owner.fileSuffix == null) {
			File downloadFile = new File(filePath);
			if (downloadFile.exists()) {
				downloadFile.delete();
			}
		}
		// With no callback, cancelling only deletes the file; otherwise the second code is 11 for
		// instant install, else 9.
		if (this.owner.callback != null) {
			if (this.owner.instantInstall) {
				this.owner.callback.onResult(0, 11);
			} else {
				this.owner.callback.onResult(0, 9);
			}
		}
	}
}
