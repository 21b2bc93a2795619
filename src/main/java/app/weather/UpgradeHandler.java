/*
 * Handles upgrade status messages on the thread whose Looper this handler is bound to, and drives
 * the upgrade screen from them. Codes 1, 2, 3 and 6 (cancel, upgrade failure, download failure, no
 * SD card) each close the progress dialog, show a toast and finish the activity with result 0.
 * Code 4 (download complete) either upgrades directly from the download directory or hands the
 * package file to UpgradePackageMng. Code 5 refreshes the size text, remaining-time estimate and
 * progress bar from static counters on AutoUpgradeActivity. Other codes are ignored.
 */
package app.weather;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.text.FieldPosition;

import oms.weather.upgrade.AutoUpgradeActivity;
import oms.weather.upgrade.UpgradePackageMng;

/**
 * Class name:      UpgradeHandler.java
 * Function:        升级消息处理
 * 
 */
public final class UpgradeHandler extends Handler
{
    private AutoUpgradeActivity activity;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so this must
     * be created on the UI thread for the dialog, toast and view calls below to be legal.
     */
    public UpgradeHandler(AutoUpgradeActivity activity)
    {
        super(); 
        this.activity = activity ;
    } 
     
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what)
        {
            //接收到下载升级包信息响应
            case 4:
            {
                Log.d("AutoUpgradeActivity","UpgradeConst.DOWNLOAD_COMPLETED");
                try
                {
                    // The dialog may already be gone, so it is dismissed only when it exists and
                    // is showing. The same guard opens every terminal case.
                    if (AutoUpgradeActivity.getProgressDialog(activity) != null && AutoUpgradeActivity.getProgressDialog(activity).isShowing())
                    {
                        AutoUpgradeActivity.getProgressDialog(activity).dismiss();
                    }
                    
                    // Direct install runs the package operation on this thread and waits for its
                    // boolean result. On failure it posts code 2, so the upgrade-failure case
                    // below reports the error and finishes.
                    if(AutoUpgradeActivity.isDirectInstall(activity))
                    {
                        // This can be null when storage isn't mounted, and it is passed on as is.
                        String upgradepath = UpgradeFile.getDownloadDir();
                        boolean success = activity.runPackageOperation(OperationType.UPGRADE, upgradepath);
                        if(success)
                        {
                            activity.completeUpgrade();
                        }
                        else
                        {
                            activity.handler.sendMessage(activity.handler.obtainMessage(2));                
                        }
                    }
                    else
                    {
                        //安装或升级
                        Intent packageMgr = new Intent(Intent.ACTION_VIEW);
                        // The package manager screen is started with request code 1 and an INSTALL
                        // operation for AutoUpgradeActivity.filePath. Its outcome returns through
                        // the activity's result callback, not through this handler.
                        packageMgr.addCategory(Intent.CATEGORY_DEFAULT);
                        packageMgr.putExtra("oms.weather.pm.PackageOperationType",OperationType.INSTALL);
                        packageMgr.putExtra("oms.weather.pm.PackageFileName", AutoUpgradeActivity.filePath);
                        packageMgr.putExtra("oms.weather.pm.PackageInstallDir","");
                        packageMgr.putExtra("oms.weather.pm.PackageID", 0L);
                        packageMgr.putExtra("oms.weather.pm.PackageType", 1);
                        packageMgr.setClass(activity, UpgradePackageMng.class);
                        activity.startActivityForResult(packageMgr,1);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
            //下载升级包失败
            case 3:
            {
                Log.d("AutoUpgradeActivity","UpgradeConst.DOWNLOAD_FAILURE");
                try
                {
                    if (AutoUpgradeActivity.getProgressDialog(activity) != null && AutoUpgradeActivity.getProgressDialog(activity).isShowing())
                    {
                        AutoUpgradeActivity.getProgressDialog(activity).dismiss();
                    }
                    
                    // Every terminal case finishes with result 0, so the caller sees the same
                    // outcome whatever the reason. Only the toast text differs.
                    Toast.makeText(activity, R.string.download_upgrade_failure, Toast.LENGTH_LONG).show();
                    activity.setResult(0);
                    activity.finish();
                }
                catch (Exception ex)
                {
                	ex.printStackTrace();
                }
            }
            break;
            //升级包升级失败
            case 2:
            {
                Log.d("AutoUpgradeActivity","UpgradeConst.UPGRADE_FAILURE");
                try
                {
                    if (AutoUpgradeActivity.getProgressDialog(activity) != null && AutoUpgradeActivity.getProgressDialog(activity).isShowing())
                    {
                        AutoUpgradeActivity.getProgressDialog(activity).dismiss();
                    }
                    
                    Toast.makeText(activity, R.string.upgrade_failed, Toast.LENGTH_LONG).show();
                    activity.setResult(0);
                    activity.finish();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            break;
            //SD卡不可用
            case 6:
            {
                Log.d("AutoUpgradeActivity","UpgradeConst.UPGRADE_NOSDCARD");
                try
                {
                    if (AutoUpgradeActivity.getProgressDialog(activity) != null && AutoUpgradeActivity.getProgressDialog(activity).isShowing())
                    {
                        AutoUpgradeActivity.getProgressDialog(activity).dismiss();
                    }
                    
                    Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_LONG).show();
                    activity.setResult(0);
                    activity.finish();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            break;
            //升级取消
            case 1:
            {
                Log.d("AutoUpgradeActivity","UpgradeConst.UPGRADE_CANCELED");
                try
                {                            
                    if (AutoUpgradeActivity.getProgressDialog(activity) != null && AutoUpgradeActivity.getProgressDialog(activity).isShowing())
                    {
                        AutoUpgradeActivity.getProgressDialog(activity).dismiss();
                    }
                    
                    Toast.makeText(activity, R.string.cancel_upgrade, Toast.LENGTH_LONG).show();
                    activity.setResult(0);
                    activity.finish();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            break;
            
            //进度显示数据变化
            case 5:
            {
                StringBuffer percent = new StringBuffer("");
                // Ratio of downloaded to total bytes, taken from static counters. With fileSize 0,
                // float division gives NaN or Infinity instead of throwing.
                float percentF = (float)AutoUpgradeActivity.downloadedSize/(float)AutoUpgradeActivity.fileSize;
                activity.percentFormat.format(percentF,percent,new FieldPosition(2));
                // Example: 512,000 of 2,048,000 bytes gives 0.25, so percent2 is 25.
                int percent2 = Math.round(percentF * 100);
                // Integer division truncates to whole KB. Example: 512,000 and 2,048,000 bytes
                // show as 500KB/2000KB.
                String leftText = (AutoUpgradeActivity.downloadedSize/1024) + "KB/" + (AutoUpgradeActivity.fileSize/1024) +"KB";
                AutoUpgradeActivity.getSizeView(activity).setText(leftText);
                long nowTime = System.currentTimeMillis();
                long spendTime = 0;
                // Assumes a constant rate: elapsed × remaining / downloaded, multiplying first so
                // long arithmetic keeps precision. Example: 10,000 ms for 512,000 of 2,048,000
                // bytes gives 10,000 × 1,536,000 / 512,000 = 30,000 ms. Before any bytes arrive,
                // or when elapsed time isn't positive, the estimate stays 0.
                if ( (nowTime - AutoUpgradeActivity.getStartTime(activity)) > 0) {
                	if(AutoUpgradeActivity.downloadedSize>0) {
                		spendTime = (nowTime - AutoUpgradeActivity.getStartTime(activity)) * (AutoUpgradeActivity.fileSize - AutoUpgradeActivity.downloadedSize) / AutoUpgradeActivity.downloadedSize;
                	}
                }
                // If downloadedSize exceeds fileSize the estimate turns negative, so it is clamped
                // to 0.
                if (spendTime<0) spendTime = 0;
                String rightText = AutoUpgradeActivity.formatTime(spendTime);
                
                Log.i("AutoUpgradeActivity", "left: " + leftText + ", rightText: " + rightText);
                AutoUpgradeActivity.getTimeView(activity).setText(rightText);
                // The rounded percentage, not the formatted text, drives the bar.
                AutoUpgradeActivity.getProgressBar(activity).setProgress(percent2);
            }
                break;

            default:
                break;
        }
    } 
};
