/*
 * Dialog button handler that aborts an upgrade: it clears AutoUpgradeActivity's shared download
 * flags, posts message 1 (the code UpgradeHandler treats as a cancel) and finishes the activity
 * with result 0.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.upgrade.AutoUpgradeActivity;

/**
 * Class name:      CancelUpgradeListener.java
 * Function:        取消升级
 * 
 */
final class CancelUpgradeListener implements DialogInterface.OnClickListener
{
	private UpgradeCancelPromptListener parent;
	CancelUpgradeListener(UpgradeCancelPromptListener parent)
	{
		this.parent = parent;
	}
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	AutoUpgradeActivity.isDownloading = false;
    	AutoUpgradeActivity.canceled = true;
    	parent.activity.handler.sendEmptyMessage(1);
        parent.activity.setResult(0);
        parent.activity.finish();
    }
}
