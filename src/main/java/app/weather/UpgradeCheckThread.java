/*
 * Background thread that downloads the upgrade package. It acquires the activity's wake lock if
 * that lock exists and isn't held, records the start time that the progress handler reads back,
 * then issues an HTTP GET to the download URL, passing the activity's handler.
 */
package app.weather;

import java.util.Date;

import oms.weather.upgrade.AutoUpgradeActivity;

/**
 * Class name:      UpgradeCheckThread.java
 * Function:        升级检查线程
 * 
 */
public final class UpgradeCheckThread extends Thread
{
    private AutoUpgradeActivity activity;
    public  UpgradeCheckThread(AutoUpgradeActivity activity)
    {
        super(); 
        this.activity = activity ;
    }
    @Override
    public final void run()
    {
        if ((AutoUpgradeActivity.getWakeLock(activity) != null) && (!AutoUpgradeActivity.getWakeLock(activity).isHeld()))
        {
        	AutoUpgradeActivity.getWakeLock(activity).acquire();
        }
        // The remaining-time estimate divides elapsed time since this moment, so the start time is
        // set immediately before the download begins.
        AutoUpgradeActivity.setStartTime(activity,new Date().getTime());
        HttpUtils.getInstance(activity).download("GET", AutoUpgradeActivity.getDownloadUrl(activity), null, activity.handler);
    }
};
