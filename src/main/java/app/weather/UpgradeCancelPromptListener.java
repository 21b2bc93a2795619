/*
 * Handles a dialog button click by opening a second alert on the upgrade activity that reports the
 * download failure and offers a choice. The "yes" button gets a CancelUpgradeListener and the "no"
 * button gets a RetryDownloadListener, and both are built with this listener instance.
 */
package app.weather;

import android.app.AlertDialog;
import android.content.DialogInterface;

import oms.weather.upgrade.AutoUpgradeActivity;

/**
 * Class name:      UpgradeCancelPromptListener.java
 * Function:        升级取消，重试升级下载
 */
public final class UpgradeCancelPromptListener implements DialogInterface.OnClickListener
{
	/**
	 * Activity that hosts the follow-up alert and supplies its texts. It is fixed at construction.
	 */
	final AutoUpgradeActivity activity;
	public UpgradeCancelPromptListener(AutoUpgradeActivity activity)  
    {  
        this.activity = activity ;
    }  
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // "Yes" confirms cancelling and "no" retries the download, so the positive button maps
            // to cancel.
            CancelUpgradeListener canelListener = new CancelUpgradeListener(this);
            RetryDownloadListener retryListener = new RetryDownloadListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.tips)
                                                  .setMessage(activity.getText(R.string.download_failure))
                                                  .setPositiveButton(activity.getText(R.string.yes), canelListener)
                                                  .setNegativeButton(activity.getText(R.string.no), retryListener);
            AlertDialog alert = builder.create();  
            alert.show();
        }
        catch (Exception e)
        {
            // Any error while building or showing the alert is only printed, so the click then
            // shows nothing.
            e.printStackTrace();
        }
    }
}
