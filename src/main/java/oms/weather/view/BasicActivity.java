/*
 * Base activity for the weather screens. It tracks lifecycle state (paused, destroyed), shows an
 * optional ad banner when a subclass sets needsAdBanner before onResume, and manages one shared
 * progress dialog through showLoading. addTask sends work to the NewsTaskManager queue and
 * enqueues a network connection task first when no connection is up. It also drives upgrades:
 * fetchUpgradeInfo queues a version check when it is due, showUpgradeDialog prompts when the
 * reported version is newer, isNewApkReady checks the downloaded package, and runAsync starts the
 * download. onCreate queues a FunctionEntryTask at most once per process.
 */
package oms.weather.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.File;

import app.weather.AccountConfig;
import app.weather.WeatherApp;
import app.weather.AbstractTask;
import app.weather.ClientVersionTask;
import app.weather.FunctionEntryTask;
import app.weather.NewsTaskManager;
import app.weather.ConfigProvider;
import app.weather.AppProperties;
import app.weather.RuntimeData;
import app.weather.CommonUtils;
import app.weather.DataConnectionUtils;
import app.weather.BasicActivityHandler;
import app.weather.BasicActivityCallback;
import app.weather.ActivityDelayTask;
import app.weather.BasicActivityCancelListener;
import app.weather.DialogCancelListener;
import app.weather.DialogDismissListener;
import app.weather.UpgradeClickListener;
import app.weather.ApkDownloadTask;
import app.weather.BasicActivityRef;
import app.weather.AdManager;
import app.weather.ResultCallback;
import oms.weather.upgrade.AutoUpgradeActivity;

public class BasicActivity extends Activity{
    /**
     * Static and set in every onCreate from the display metrics, so it holds the density of the
     * last screen created.
     */
    public static float screenDensity;

    private boolean paused;
    /**
     * Subclasses set this in onCreate; onResume reads it to decide whether to build the banner.
     */
    protected boolean needsAdBanner;
    public boolean adShown;
    private AdManager adBanner;
    public ProgressDialog progressDialog;
    /**
     * Set only at the very end of onDestroy; showMessage and showUpgradeDialog test it so they do
     * not open dialogs on a closed activity.
     */
    public boolean destroyed;
    public final Handler handler = new BasicActivityHandler(this);
    private ResultCallback callback;

    public BasicActivity()
    {
        paused = false;
        needsAdBanner = false;
        adShown = false;
        adBanner = null;
        progressDialog = null;
        destroyed = false;
        callback = new BasicActivityCallback(this);
        new BasicActivityCancelListener(this);
    }

    public static AdManager getAdBanner(BasicActivity basicactivity)
    {
        return basicactivity.adBanner;
    }

    /**
     * Splits on dots and pads the shorter version with "0" components: "2" vs "2.0.1" compares
     * 2=2, 0=0, then 0<1, giving a negative result. BigInteger handles digit runs too long for
     * int, and a component that is not all digits falls back to string order, so "0b" sorts after
     * "0".
     */
    private static int compareVersions(String a, String b)
    {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for(int k = 0; k < Math.max(x.length, y.length); k++)
        {
            String p = k < x.length ? x[k] : "0";
            String q = k < y.length ? y[k] : "0";
            int c;
            if(p.matches("\\d+") && q.matches("\\d+"))
                c = new java.math.BigInteger(p).compareTo(new java.math.BigInteger(q));
            else
                c = p.compareTo(q);
            if(c != 0)
                return c;
        }
        return 0;
    }

    public static void showUpgradeDialog(BasicActivity basicactivity, Bundle bundle){
        // Only LargeWeatherActivity and WeatherActivity screens prompt, only while not destroyed,
        // and never for market index 2 or 3.
        if(bundle != null && ((basicactivity instanceof LargeWeatherActivity) || (basicactivity instanceof WeatherActivity)) && (!basicactivity.destroyed) && AppProperties.getInstance(basicactivity).getMarketIndex() != 2 && AppProperties.getInstance(basicactivity).getMarketIndex() != 3){
            String curVersion = CommonUtils.getAppVersion(basicactivity.getApplicationContext());
            String newVersion = bundle.getString("version");
            String desc = bundle.getString("desc");
            String url = bundle.getString("url");
            Log.d("BasicActivity", (new StringBuilder("newsest version: ")).append(newVersion).toString());
            // Versions are compared component by component, numerically where both are digits; "1.10" beats "1.9".
            // destroyed is checked again because the activity may have closed meanwhile.
            if(url != null && url.length() > 0 && newVersion != null && newVersion.length() > 0 && compareVersions(newVersion, curVersion) > 0 && !basicactivity.destroyed){
                // The resource text's "{0}" is replaced by the new version, and any description is
                // appended on a new line.
                String prompt = basicactivity.getResources().getString(0x7f080058);
                prompt = CommonUtils.replaceFirst(prompt, "{0}", newVersion);
                if(desc != null && desc.length() > 0)
                    prompt = (new StringBuilder(String.valueOf(prompt))).append("\n").append(desc).toString();
                
                AccountConfig.showConfirmDialog(basicactivity, prompt, new UpgradeClickListener(basicactivity, url, newVersion), null);

            }


        }
    }

    /**
     * Ready means storageDir/apkfile/mobeeweather.apk exists, the recorded new_version equals s,
     * and get_new_version_ok is "1". In any other case where the file exists it is deleted, so a
     * stale package is never reused.
     */
    public static boolean isNewApkReady(BasicActivity basicactivity, String s)
    {
        String s1;
        File file;
        boolean flag2;
        s1 = (new StringBuilder(String.valueOf(WeatherApp.storageDir))).append("/apkfile").toString();                                                                           
        String apkfilename = "mobeeweather.apk";
        file = new File(s1, apkfilename);

        if(file.isFile())
        {
            String recorded_version;
            recorded_version = ConfigProvider.getConfValue(basicactivity.getContentResolver(), "versioninfo", "new_version");
            if(recorded_version != null && recorded_version.length() > 0 && recorded_version.equals(s))
                flag2 = "1".equals(ConfigProvider.getConfValue(basicactivity.getContentResolver(), "versioninfo", "get_new_version_ok"));
            else
                flag2 = false;
            if(!flag2)
            	file.delete(); // just keep the newest mobeeweather.apk file
        }
        else{
        	flag2 = false;
        }
        return flag2;
    }

    public static void fetchUpgradeInfo(BasicActivity basicactivity)
    {
        // One market value skips the check entirely.
        if(!"tcl120203".equals(AppProperties.getInstance(basicactivity.getApplicationContext()).market))
        {            	
        	
            String fetch_time = ConfigProvider.getConfValue(basicactivity.getContentResolver(), "versioninfo", "next_fetch_time");
            try{
                // The version check is queued with flag 4 when next_fetch_time says it is due; a
                // failure while deciding is only logged.
                if(CommonUtils.isUpdateDue(1440, fetch_time))
                {
                	basicactivity.addTask(new ClientVersionTask(basicactivity, basicactivity.callback), 4);
                }
                
            }
            catch (Exception ex)
            {
                Log.e("BasicActivity", "Exception", ex);
            }
        }
    }

    public static void emptyHook()    {     }
             
    public final void showMessage(String friendlyMessage)
    {
        // After onDestroy the message is dropped.
        if(!destroyed)
            AccountConfig.showErrorDialog(this, friendlyMessage, null);
    }
    
    /**
     * Add the task to the queue
     * @param abstracttask Task to add
     * @param flag passed on to the task queue with the task
     */
    public final void addTask(AbstractTask abstracttask, int flag)
    {
    	// get the instance object of the taskqueue
    	NewsTaskManager taskQueue = NewsTaskManager.getInstance(this);
    	
        // The connection step applies only when isAndroid is false and no network is connected.
        if(! RuntimeData.getInstance().isAndroid && !DataConnectionUtils.isNetworkConnected()){
            boolean flag3;
            // only one caller may start connecting the network
            synchronized (DataConnectionUtils.EMPTY_BYTES){	
            	// The check and the set run under one lock, so when several callers race only the
            	// first queues a connection task and the rest just enqueue their own work.
            	if(!DataConnectionUtils.isNetworkConnecting())
            	{
	                DataConnectionUtils.setNetworkConnecting(true);
	                flag3 = true;
	            }else{
                    flag3 = false;
	            }
            }
            if(flag3){
                Log.e("BasicActivity", "+ + + Add Task: connect network + + +");
                AbstractTask abstracttask1 = DataConnectionUtils.createConnection(this, callback);
                // The connection task is enqueued before the caller's task, with the arguments -1
                // and 0.
                taskQueue.enqueue(abstracttask1, -1, 0);
            }
        }
        taskQueue.enqueue(abstracttask, flag);
    }

    /**
     * Same connection handling as addTask; the task itself is enqueued with the fixed arguments -2
     * and 4.
     */
    protected final void addTaskWithFlags(AbstractTask abstracttask, int i, int j)
    {
        NewsTaskManager taskqueue = NewsTaskManager.getInstance(this);
        if(!RuntimeData.getInstance().isAndroid && !DataConnectionUtils.isNetworkConnected())
        {
            boolean flag1;
            synchronized(DataConnectionUtils.EMPTY_BYTES)
            {
                if(!DataConnectionUtils.isNetworkConnecting())
                {
                    DataConnectionUtils.setNetworkConnecting(true);
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
            }
            if(flag1)
            {
                Log.e("BasicActivity", "+ + + Add Task: connect network + + +");
                AbstractTask abstracttask1 = DataConnectionUtils.createConnection(this, callback);
                taskqueue.enqueue(abstracttask1, -1, 0);
            }
        }
        taskqueue.enqueue(abstracttask, -2, 4);
    }

    /**
     * Only one dialog is held at a time. Passing true while none is shown creates one; passing
     * false, or true while one is already shown, dismisses the current dialog and clears the
     * field.
     */
    public final void showLoading(boolean boolflag,String Message)
    {
        if(boolflag && progressDialog == null)
        {
            // With isAndroid the platform helper shows a non-cancelable indeterminate dialog;
            // otherwise one is built by hand with a single button from a resource string that is
            // handled by DialogDismissListener.
            if(RuntimeData.getInstance().isAndroid)
                progressDialog = ProgressDialog.show(this, "", Message, true, false, new DialogCancelListener(this));
            else
            {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(Message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setButton(getResources().getString(0x7f080006), new DialogDismissListener(this));
                progressDialog.show();
            }
        } else
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The download runs on a new thread, so this returns at once.
     */
    public final void runAsync(String version, String downloadUrl)
    {
        getApplicationContext();
        Thread downloadThread = new Thread(new ApkDownloadTask(this, version, downloadUrl));
        downloadThread.start();
    }

    public final boolean isPaused()
    {
        return paused;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("BasicActivity", (new StringBuilder("onActivityResult: requestCode: ")).append(requestCode).append(", resultCode: ").append(resultCode).append(", data: ").append(data).toString());
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The function-entry check uses the static WeatherApp.isLoaded, so it runs on the first
     * onCreate of any subclass in the process, and later screens skip it.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        destroyed = false;
        android.util.DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenDensity = displaymetrics.density;
        if(!WeatherApp.isLoaded)
        {
            WeatherApp.isLoaded = true;
            String s = ConfigProvider.getConfValue(getContentResolver(), "functionentry", "_NextFetchTime");
            try
            {
                if(CommonUtils.isUpdateDue(1440, s))
                {
                    addTask(new FunctionEntryTask(this, callback), 2);
                    Log.i("BasicActivity", "it time to fetch newest service");
                }
            }
            catch (Exception ex)
            {
                Log.e("BasicActivity", "Exception", ex);
            }
        }
    }

    public void onDestroy()
    {
        // The dialog is dismissed before super.onDestroy() while the window still exists.
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
        // Resets the shared upgrade state in AutoUpgradeActivity whenever any screen built on this
        // class is destroyed.
        AutoUpgradeActivity.idle = true;
        AutoUpgradeActivity.downloading = false;
        AutoUpgradeActivity.downloadedSize = 0L;
        AutoUpgradeActivity.totalSize = 0L;
        AutoUpgradeActivity.upgradeInfo = null;
        destroyed = true;
    }

    public void onPause()
    {
        paused = true;
        super.onPause();
        if(adBanner != null)
        {
            adShown = false;
            // The banner is cleared on every pause and rebuilt by the delayed message posted in
            // onResume.
            adBanner.clearAds();
        }
    }

    public void onResume()
    {
        int i;
        paused = false;
        super.onResume();
        if(needsAdBanner)
        {
            // The banner is created once per activity in the view 0x7f0a0002 and kept across
            // resumes.
            if(adBanner == null)
            {
                LinearLayout linearlayout = (LinearLayout)findViewById(0x7f0a0002);
                new BasicActivityRef(this);
                adBanner = new AdManager(this, linearlayout);
            }
            if(adBanner == null)
            {
                Log.e("BasicActivity", "No R.id.ad_import in layout");
            } else
            {
                adShown = true;
                // The handler receives message 0x3eb one second later.
                handler.sendMessageDelayed(handler.obtainMessage(0x3eb), 1000L);
            }
        }
        i = AppProperties.getInstance(this).getMarketIndex();
        // For market indexes other than 2, 3, 5 and 8, the static forceReload flag lets
        // ActivityDelayTask start only on the first resume in the process.
        if(i!=2 && i!=5 && i !=3 && i !=8)
        {
            if(!WeatherApp.forceReload){           	
                WeatherApp.forceReload = true;
                ActivityDelayTask activitydelaytask = new ActivityDelayTask(this);                          
                new Thread(activitydelaytask).start();
            }

        }
    }
}
