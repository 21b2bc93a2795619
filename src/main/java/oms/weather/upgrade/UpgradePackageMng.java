/*
 * Handles one package operation chosen by intent extras and reports the outcome to its caller
 * through setResult. For a full archive it starts the system installer or uninstaller and, when
 * that returns, checks PackageManager to decide success. For the other package kind it shows a
 * dialog layout whose panels are switched by version checks, click listeners and later activity
 * results. packageName, the version fields, packageId, appName and the panel views are filled in
 * onCreate and read later in onActivityResult and through the static accessors. The package-list
 * query builds its result and finishes at once.
 */
package oms.weather.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.weather.R;
import app.weather.OperationType;
import app.weather.UpgradeConfirmListener;
import app.weather.UpgradeCancelListener;
import app.weather.OkClickListener;
import app.weather.CloseClickListener;
import app.weather.RevealButtonsListener;
import app.weather.InstallClickListener;
import app.weather.CancelResultListener;
import app.weather.OpenWidgetClickListener;
import app.weather.BackClickListener;
import app.weather.ResultClickListener;
import app.weather.UninstallClickListener;
import app.weather.VersionInfo;
import app.weather.UpgradeUtils;
import app.weather.UpgradePackageInfo;

public class UpgradePackageMng extends Activity {
    /**
     * Provider table of installed items; queryVersion appends a package name as a path segment,
     * while collectPackageList queries the table itself.
     */
    private static Uri installedUri = Uri
            .parse("content://widgetmanager/widget/installed");

    /**
     * Replaced in onCreate by the operation-type extra, with INSTALL as the fallback when the
     * extra is absent.
     */
    private int operationType = OperationType.INSTALL;

    /**
     * Set in onCreate from the parsed archive, the config or plist data, or the uninstall extra,
     * and possibly replaced by the reported "uuid" after a successful request 3; stays empty when
     * no archive info could be parsed.
     */
    private String packageName = "";
    /**
     * versionCode and versionName are only taken from a parsed archive and are the expected values
     * that request 1 compares with the installed package.
     */
    private int versionCode = 0;
    private String versionName = null;
    private String appName = null;

    private String fileName = null;
    /**
     * Read from the PackageID extra, which becomes -1 when absent, and echoed back in the result
     * intents of requests 1 and 2.
     */
    private long packageId = 0;

    /**
     * The panels are only looked up in the package-type-0 layout and stay null otherwise, so the
     * panel switches in onActivityResult cases 3 and 4 presuppose that layout was set.
     */
    private RelativeLayout installPanel = null;
    private LinearLayout progressPanel = null;
    private RelativeLayout failurePanel = null;
    private RelativeLayout confirmPanel = null;
    private RelativeLayout deletePanel = null;
    private RelativeLayout resultPanel = null;

    /**
     * Each listener is built with this activity so it can act on it; the first two are public, the
     * rest are private.
     */
    public View.OnClickListener installListener = new InstallClickListener(this);
    public View.OnClickListener cancelListener = new CancelResultListener(this);
    private View.OnClickListener confirmListener = new OpenWidgetClickListener(this);
    private View.OnClickListener retryListener = new BackClickListener(this);
    private View.OnClickListener declineListener = new ResultClickListener(this);
    private View.OnClickListener deleteListener = new UninstallClickListener(this);
    private View.OnClickListener keepListener = new UpgradeCancelListener(this);
    private View.OnClickListener doneListener = new OkClickListener(this);

    private String queryVersion(String packageName) {
        String retVersion = null;

        Uri queryUri = installedUri.buildUpon().appendPath(packageName).build();

        Cursor cursor = this.getContentResolver().query(queryUri, null, null,
                new String[] {}, null);

        // moveToFirst returns false on an empty cursor, which keeps retVersion null and makes
        // onCreate skip the comparison.
        if (cursor != null && cursor.moveToFirst()) {
            retVersion = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("version"));
        }

        // Close failures are swallowed, so a cursor error here never hides the version already
        // read.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        return retVersion;
    }

    // Accessors used by the click listeners
    public static String getTargetPackageName(UpgradePackageMng mng) {
        return mng.packageName;
    }

    /**
     * Builds one list from the package of every launcher activity plus every uuid in the provider
     * table, then always finishes. Entries are not deduplicated: a package with two launcher
     * activities appears twice, and a uuid that equals an app's package name appears again. With
     * three launcher activities and two rows the list holds five names and the result is
     * RESULT_OK.
     */
    private void collectPackageList() {
        // 实际上，在Android手机上相当于查询所有应用程序

        PackageManager pm = this.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchableList = pm.queryIntentActivities(mainIntent,
                0);

        // Only the uuid column is projected, because that is all the loop below reads.
        Cursor cursor = this.getContentResolver().query(installedUri,
                new String[] { "uuid" },
                null, new String[] {}, null);

        // When neither source is present, no result is set here and the activity finishes with
        // whatever result it already had.
        if (launchableList != null || (cursor != null && cursor.getCount() > 0)) {

            int count = 0;

            if (launchableList != null) {
                count += launchableList.size();
            }

            if (cursor != null && cursor.getCount() > 0) {
                count += cursor.getCount();
            }

            // A count of zero means both sources are empty, so the caller gets RESULT_CANCELED
            // with no list.
            if (count > 0) {
                ArrayList<String> packageList = new ArrayList<String>(count);

                packageList.clear();

                ResolveInfo launchInfo;

                if (launchableList != null) {
                    for (int i = 0; i < launchableList.size(); i++) {
                        launchInfo = launchableList.get(i);
                        packageList
                                .add(launchInfo.activityInfo.applicationInfo.packageName);
                    }
                }

                if (cursor != null && cursor.getCount() > 0) {

                    // The cursor starts before its first row, so moveToNext visits every row,
                    // starting with the first.
                    while (cursor.moveToNext()) {
                        String packageName = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow("uuid"));

                        packageList.add(packageName);
                    }
                }

                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra(
                        "oms.weather.pm.PackageList", packageList);

                setResult(Activity.RESULT_OK, returnIntent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        }

        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        // Reached on every path, so this operation never shows any UI.
        finish();
    }

    public static long getPackageId(UpgradePackageMng mng) {
        return mng.packageId;
    }

    public static String getAppName(UpgradePackageMng mng) {
        return mng.appName;
    }

    public static RelativeLayout getInstallPanel(UpgradePackageMng mng) {
        return mng.installPanel;
    }

    public static LinearLayout getProgressPanel(UpgradePackageMng mng) {
        return mng.progressPanel;
    }

    public static String getFileName(UpgradePackageMng mng) {
        return mng.fileName;
    }

    public static RelativeLayout getDeletePanel(UpgradePackageMng mng) {
        return mng.deletePanel;
    }

    /**
     * Continues the flow started in onCreate or by the listeners, dispatching on the request code;
     * unknown codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        // Request 1 ignores resultCode and judges the install by what PackageManager now reports
        // for the package name parsed from the archive.
        case 1:
            PackageManager pm = this.getPackageManager();
            boolean isSuccess = false;

            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    // Success needs an equal versionCode and version names that are both null or
                    // equal ignoring case; for example archive 5 and "1.2" against installed 5 and
                    // "1.2" succeeds, while installed 4 fails. When no archive info was parsed,
                    // the lookup uses the empty name, throws NameNotFoundException and gives a
                    // failure.
                    if (packageInfo.versionCode == versionCode) {

                        if (packageInfo.versionName == null
                                && versionName == null) {
                            isSuccess = true;
                        } else if (packageInfo.versionName != null
                                && versionName != null) {
                            if (packageInfo.versionName
                                    .equalsIgnoreCase(versionName)) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        } else {
                            isSuccess = false;
                        }
                    } else {
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                isSuccess = false;
            } finally {
                // Built in finally so the activity finishes even when the lookup throws; on
                // failure setResult gets no intent, so the extras reach the caller only on
                // success.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("oms.weather.pm.PackageName",
                        packageName);
                returnIntent.putExtra("oms.weather.pm.PackageID", packageId);
                returnIntent.putExtra("oms.weather.pm.PackageVersionCode",
                        versionCode);
                returnIntent.putExtra("oms.weather.pm.PackageVersionName",
                        versionName);
                returnIntent.putExtra("oms.weather.pm.PackageAppName",
                        appName);

                if (isSuccess) {
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }

                finish();
            }
            break;

        // Request 2 also ignores resultCode; only the lookup outcome decides, and the result
        // intent carries just packageId.
        case 2:
            PackageManager dpm = this.getPackageManager();
            // The package counts as removed only when it can no longer be found
            boolean isRemoved = false;

            try {
                dpm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                isRemoved = true;
            } finally {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("oms.weather.pm.PackageID", packageId);

                if (isRemoved) {
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }

                finish();
            }
            break;

        case 3:
            // The install counts as failed when resultCode is not OK or the status extra is
            // non-zero, with 0 assumed when the extra or the whole intent is missing. Without an
            // intent the message suffix is empty; with an intent that lacks "information", string
            // concatenation appends the word null. On success, an intent without "uuid" sets
            // packageName to null.
            int status = data != null ? data.getIntExtra(
                    "status", 0) : 0;
            if (resultCode != RESULT_OK || status != 0) {
                String msg = data != null ? data
                        .getStringExtra("information")
                        : "";
                // The progress panel is hidden and the failure panel shown with the back button
                // wired to retryListener.
                failurePanel.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.GONE);
                TextView failureMsg = (TextView) findViewById(R.id.failure_msg);
                failureMsg.setText(getText(R.string.tip_failure) + msg);

                Button back = (Button) findViewById(R.id.back);
                back.setOnClickListener(retryListener);
            } else {
                // On success the result's "uuid" extra, when a result intent is present, replaces
                // packageName, so later steps use the id reported back rather than the one read
                // from the package file.
                packageName = data != null ? data
                        .getStringExtra("uuid") : packageName;

                {
                    // On success the confirm panel replaces the progress panel, and its two
                    // buttons get confirmListener and declineListener.
                    confirmPanel.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);

                    Button confirm = (Button) findViewById(R.id.confirm);
                    Button decline = (Button) findViewById(R.id.decline);

                    confirm.setOnClickListener(confirmListener);

                    decline.setOnClickListener(declineListener);
                }
            }

            break;

        // Request 4 reads only resultCode; the data intent is not consulted.
        case 4:
            if (resultCode == RESULT_OK) {
                // 删除成功
                resultPanel.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.GONE);

                // The done button's listener is attached only after the panel is shown, at the
                // moment the result arrives.
                Button done = (Button) findViewById(R.id.done);

                done.setOnClickListener(doneListener);

            } else {
                // 删除失败
                failurePanel.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.GONE);
                TextView failureMsg = (TextView) findViewById(R.id.failure_msg);
                failureMsg.setText(getText(R.string.tip_delete_failure));

                Button back = (Button) findViewById(R.id.back);
                back.setOnClickListener(retryListener);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Picks the flow from the operation type and package type extras. Package type 1 hands off to
     * a system activity, type 0 builds the dialog layout, any other type does nothing, and UPGRADE
     * and DELETE do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = this.getIntent();
        operationType = i.getIntExtra("oms.weather.pm.PackageOperationType",
                OperationType.INSTALL);
        if (operationType == OperationType.INSTALL) {
            fileName = i.getStringExtra("oms.weather.pm.PackageFileName");
            i.getStringExtra("oms.weather.pm.PackageInstallDir");

            // A missing package type is treated as 1. Any value other than 0 or 1 skips both
            // branches, so no layout is set and no activity is started.
            int packageType = i.getIntExtra("oms.weather.pm.PackageType", 1);

            packageId = i.getLongExtra("oms.weather.pm.PackageID", -1);

            {
                String fileName_local = fileName;
                int packageType_local = packageType;
                if (packageType_local == 1) {
                    // 完整安装包

                    Uri uri_local = Uri.parse("file://" + fileName_local);
                    Intent installIntent = new Intent(
                            Intent.ACTION_VIEW);
                    installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    installIntent.setDataAndType(uri_local,
                            "application/vnd.android.package-archive");

                    // Parsed before the installer starts so that request 1 has the expected name
                    // and version. Pointing sourceDir and publicSourceDir at the archive lets
                    // getApplicationLabel load the label from the file. If parsing returns null,
                    // the fields keep their defaults and the installer is still launched.
                    PackageInfo pkgInfo = getPackageManager()
                            .getPackageArchiveInfo(fileName_local,
                                    PackageManager.GET_ACTIVITIES);
                    if (pkgInfo != null) {
                        packageName = pkgInfo.packageName;
                        versionCode = pkgInfo.versionCode;
                        versionName = pkgInfo.versionName;
                        pkgInfo.applicationInfo.sourceDir = fileName_local;
                        pkgInfo.applicationInfo.publicSourceDir = fileName_local;
                        appName = getPackageManager().getApplicationLabel(
                                pkgInfo.applicationInfo).toString();
                    }

                    this.startActivityForResult(installIntent, 1);
                } else if (packageType_local == 0) {
                    // requestWindowFeature has to come before setContentView, or Android throws.
                    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.setContentView(R.layout.dialog_upgrade);

                    ImageView appIcon = (ImageView) this.findViewById(R.id.icon);
                    TextView appTitle = (TextView) this
                            .findViewById(R.id.app_title);
                    installPanel = (RelativeLayout) this
                            .findViewById(R.id.layout_install);
                    progressPanel = (LinearLayout) this
                            .findViewById(R.id.layout_progress);
                    failurePanel = (RelativeLayout) this
                            .findViewById(R.id.layout_failure);
                    confirmPanel = (RelativeLayout) this
                            .findViewById(R.id.layout_confirm);
                    deletePanel = (RelativeLayout) this
                            .findViewById(R.id.layout_delete);
                    resultPanel = (RelativeLayout) this
                            .findViewById(R.id.layout_result);

                    // Every panel starts hidden, and the version comparison below decides which
                    // panel or alert appears.
                    installPanel.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.GONE);
                    failurePanel.setVisibility(View.GONE);
                    confirmPanel.setVisibility(View.GONE);
                    deletePanel.setVisibility(View.GONE);
                    resultPanel.setVisibility(View.GONE);

                    UpgradePackageInfo packageInfo = UpgradeUtils
                            .readConfigXml(fileName_local);
                    if (packageInfo.packageId == null) {
                        // xml文件中没有，尝试从plist文件读取信息
                        packageInfo = UpgradeUtils
                                .readPlistInfo(fileName_local);
                    }

                    // Taken from whichever of the config or plist reads ran last, so these values
                    // come from the plist whenever the config lacked an id.
                    packageName = packageInfo.packageId;
                    appName = packageInfo.appName;
                    appTitle.setText(appName);

                    // Falls back to the bundled default icon when no bitmap can be loaded from the
                    // package.
                    Bitmap icon = UpgradeUtils.loadIcon(fileName_local,
                            packageInfo.iconPath);
                    if (icon != null) {
                        appIcon.setImageBitmap(icon);
                    } else {
                        appIcon.setImageResource(R.drawable.default_icon);
                    }

                    // -2 marks that no comparison was made, because the package has no version or
                    // the provider holds none, and it leads to the plain install panel with
                    // install and cancel buttons.
                    int compareResult = -2;

                    // queryVersion sees the id from the config or plist, so a package not yet
                    // listed in the provider gets null here and keeps the -2 result.
                    String oldVersion = this.queryVersion(packageInfo.packageId);
                    if (packageInfo.version != null && oldVersion != null) {
                        VersionInfo newVersion = new VersionInfo(this,
                                packageInfo.version);
                        compareResult = newVersion
                                .compareVersion(new VersionInfo(this,
                                        oldVersion));
                    }

                    switch (compareResult) {
                    case -2:

                        installPanel.setVisibility(View.VISIBLE);

                        Button install = (Button) this
                                .findViewById(R.id.install);
                        Button cancel = (Button) this.findViewById(R.id.cancel);

                        install.setOnClickListener(this.installListener);
                        cancel.setOnClickListener(this.cancelListener);

                        break;

                    case -1:
                    case 0:
                        // 新版本小于等于老版本
                        AlertDialog.Builder oldVerBuilder = new AlertDialog.Builder(
                                this);
                        oldVerBuilder
                                .setMessage(R.string.tip_old_version)
                                .setTitle(R.string.tip_old_version_title)
                                .setPositiveButton(R.string.btn_confirm_title,
                                        new UpgradeConfirmListener(this))
                                .create().show();
                        break;

                    // Result 1 opens an alert with both a confirm and a cancel button, while -1
                    // and 0 give only a confirm button; other comparison values show nothing.
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                this);
                        builder.setMessage(R.string.tip_browser)
                                .setTitle(R.string.tip_browser_title)
                                .setPositiveButton(R.string.btn_confirm_title,
                                        new RevealButtonsListener(this))
                                .setNegativeButton(R.string.btn_cancel_title,
                                        new CloseClickListener(this)).create()
                                .show();
                        break;

                    default:
                        break;
                    }
                }
            }
        } else if (operationType == OperationType.UNINSTALL) {
            // Both values come straight from the extras and are null when absent, in which case
            // the title keeps its layout text and the delete URI ends in the text null.
            appName = i.getStringExtra("oms.weather.pm.PackageAppName");
            packageName = i.getStringExtra("oms.weather.pm.PackageName");
            i.getStringExtra("oms.weather.pm.PackageInstallDir");

            int packageType = i.getIntExtra("oms.weather.pm.PackageType", 1);

            packageId = i.getLongExtra("oms.weather.pm.PackageID", -1);

            {
                String packageName_local = packageName;
                int packageType_local = packageType;

                packageName = packageName_local;
                // Type 1 asks the system uninstaller to remove the package, using a URI such as
                // package:com.example.app, and the outcome arrives as request 2.
                if (packageType_local == 1) {
                    // 完整安装包
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + packageName_local));
                    this.startActivityForResult(intent, 2);
                } else if (packageType_local == 0) {
                    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.setContentView(R.layout.dialog_upgrade);

                    ImageView appIcon = (ImageView) this.findViewById(R.id.icon);
                    // No archive is read when uninstalling, so the icon is always the default one.
                    appIcon.setImageResource(R.drawable.default_icon);

                    TextView appTitle = (TextView) this
                            .findViewById(R.id.app_title);
                    if (appName != null) {
                        appTitle.setText(appName);
                    }

                    installPanel = (RelativeLayout) this
                            .findViewById(R.id.layout_install);
                    progressPanel = (LinearLayout) this
                            .findViewById(R.id.layout_progress);
                    failurePanel = (RelativeLayout) this
                            .findViewById(R.id.layout_failure);
                    confirmPanel = (RelativeLayout) this
                            .findViewById(R.id.layout_confirm);
                    deletePanel = (RelativeLayout) this
                            .findViewById(R.id.layout_delete);
                    resultPanel = (RelativeLayout) this
                            .findViewById(R.id.layout_result);

                    installPanel.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.GONE);
                    failurePanel.setVisibility(View.GONE);
                    confirmPanel.setVisibility(View.GONE);
                    // Unlike install, the delete panel is shown at once; its delete and keep
                    // buttons get deleteListener and keepListener.
                    deletePanel.setVisibility(View.VISIBLE);
                    resultPanel.setVisibility(View.GONE);

                    Button delete = (Button) this.findViewById(R.id.delete);
                    Button keep = (Button) this.findViewById(R.id.keep);

                    delete.setOnClickListener(this.deleteListener);
                    keep.setOnClickListener(this.keepListener);
                }
            }
        } else if (operationType == OperationType.UPGRADE) {
            // nothing is done for this operation
        } else if (operationType == OperationType.DELETE) {
            // nothing is done for this operation
        } else if (operationType == OperationType.QUERY_PACKAGES) {
            // collectPackageList sets the result and finishes the activity before anything is
            // shown.
            collectPackageList();
        }
    }

}
