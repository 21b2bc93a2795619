package oms.weather.upgrade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

import app.weather.R;
import app.weather.UpgradeCheckThread;
import app.weather.UpgradeCancelPromptListener;
import app.weather.UpgradeHandler;
import oms.weather.view.BasicActivity;

/**
 * Upgrade screen: downloads the package named by the extra "url" through HttpUtils.download
 * (UpgradeCheckThread), shows its progress in a dialog (UpgradeHandler) and hands the file to
 * UpgradePackageMng. The extra "direct_install" runs the package operation without the installer.
 */
public class AutoUpgradeActivity extends BasicActivity {
    public static boolean silent, isDownloading, downloading, canceled, idle = true;
    public static String fileName, filePath;
    public static long fileSize, downloadedSize, totalSize;
    public static Object upgradeInfo;

    public final UpgradeHandler handler = new UpgradeHandler(this);
    public final NumberFormat percentFormat = NumberFormat.getPercentInstance();

    private AlertDialog progressDialog;
    private TextView sizeView, timeView;
    private ProgressBar progressBar;
    private long startTime;
    private PowerManager.WakeLock wakeLock;
    private String downloadUrl;
    private boolean directInstall;
    private Thread downloadThread;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        downloadUrl = getIntent().getStringExtra("url");
        directInstall = getIntent().getBooleanExtra("direct_install", false);
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "upgrade");
        View view = getLayoutInflater().inflate(R.layout.upgrade, null);
        sizeView = (TextView) view.findViewById(R.id.upgrade_left);
        timeView = (TextView) view.findViewById(R.id.upgrade_right);
        progressBar = (ProgressBar) view.findViewById(R.id.upgrade_progress);
        progressDialog = new AlertDialog.Builder(this).setTitle(R.string.upgrade_downloading).setView(view)
                .setCancelable(false).setNegativeButton(R.string.cancel, new UpgradeCancelPromptListener(this)).create();
        progressDialog.show();
        idle = false;
        canceled = false;
        isDownloading = downloading = true;
        downloadedSize = 0L;
        downloadThread = new UpgradeCheckThread(this);
        downloadThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onDestroy() {
        if (wakeLock.isHeld())
            wakeLock.release();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    /** Hands the downloaded package at path to UpgradePackageMng with the given OperationType. */
    public boolean runPackageOperation(int operationType, String path) {
        Intent intent = new Intent(this, UpgradePackageMng.class);
        intent.putExtra("oms.weather.pm.PackageOperationType", operationType);
        intent.putExtra("oms.weather.pm.PackageFileName", path);
        startActivityForResult(intent, 1);
        return true;
    }

    public void completeUpgrade() {
        setResult(RESULT_OK);
        finish();
    }

    public static AlertDialog getProgressDialog(AutoUpgradeActivity a) {
        return a.progressDialog;
    }

    public static boolean isDirectInstall(AutoUpgradeActivity a) {
        return a.directInstall;
    }

    public static TextView getSizeView(AutoUpgradeActivity a) {
        return a.sizeView;
    }

    public static TextView getTimeView(AutoUpgradeActivity a) {
        return a.timeView;
    }

    public static ProgressBar getProgressBar(AutoUpgradeActivity a) {
        return a.progressBar;
    }

    public static long getStartTime(AutoUpgradeActivity a) {
        return a.startTime;
    }

    public static void setStartTime(AutoUpgradeActivity a, long time) {
        a.startTime = time;
    }

    /** Remaining time as m:ss. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return (seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
    }

    public static PowerManager.WakeLock getWakeLock(AutoUpgradeActivity a) {
        return a.wakeLock;
    }

    public static String getDownloadUrl(AutoUpgradeActivity a) {
        return a.downloadUrl;
    }

    public static Thread getDownloadThread(AutoUpgradeActivity a) {
        return a.downloadThread;
    }

    public static void setDownloadThread(AutoUpgradeActivity a, UpgradeCheckThread thread) {
        a.downloadThread = thread;
    }
}
