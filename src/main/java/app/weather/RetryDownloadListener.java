/*
 * Dialog button handler that resumes an upgrade download: it shows the progress dialog again and
 * starts a fresh UpgradeCheckThread when the previous one has ended.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.upgrade.AutoUpgradeActivity;

/**
 * Class name:      RetryDownloadListener.java
 * Function:        重试下载
 * 
 */
final class RetryDownloadListener implements DialogInterface.OnClickListener
{
	private UpgradeCancelPromptListener parent;
	RetryDownloadListener(UpgradeCancelPromptListener parent)
	{
		this.parent = parent;
	}
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AutoUpgradeActivity.getProgressDialog(parent.activity).show();
        // A Thread can't be started twice, so a finished one is replaced by a new instance. A live
        // one keeps running and only the dialog reappears.
        if (!AutoUpgradeActivity.getDownloadThread(parent.activity).isAlive())
        {
        	AutoUpgradeActivity.setDownloadThread(parent.activity,new UpgradeCheckThread(parent.activity));
            AutoUpgradeActivity.getDownloadThread(parent.activity).start();
        }
    }
    
}
