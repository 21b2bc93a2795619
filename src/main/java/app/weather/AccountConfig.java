/*
 * Holds a logon name, password and device id, plus one CurrentData record and five ForecastData
 * records that carry copies of those values. createAccountConfig fills all of them from its
 * arguments and from string resources. The static helpers show a progress dialog that cannot be
 * dismissed with the back key, and error, confirm, titled and warning alert dialogs. The alert
 * helpers log any failure to show instead of throwing it.
 */
package app.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

public class AccountConfig {
    // Login name
    public String logonName = null;
    // Password
    public String password = null;
    // Device id
    public String deviceId = null;

    /**
     * These six records stay null after the no-argument constructor. Only the three-argument
     * constructor allocates them, and createAccountConfig writes into them without null checks.
     */
    public CurrentData accountInfo = null;
    public ForecastData contactInfo = null;
    public ForecastData loginInfo = null;
    public ForecastData queryInfo = null;
    public ForecastData bindInfo = null;
    public ForecastData extraInfo = null;

    public AccountConfig() {
    }

    public AccountConfig(String loginName, String userPassword, String deviceId) {
        this.logonName = loginName;
        this.password = userPassword;
        this.deviceId = deviceId;

        this.accountInfo = new CurrentData();
        this.contactInfo = new ForecastData();
        this.loginInfo = new ForecastData();
        this.queryInfo = new ForecastData();
        this.bindInfo = new ForecastData();
        this.extraInfo = new ForecastData();
    }

    /**
     * setCancelable(false) stops the back key from closing the dialog. A cancel button is added
     * only when a listener is given, so with a null listener only code holding the returned dialog
     * can close it.
     */
    public static ProgressDialog showProgressDialog(Activity activity, final String message, final DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        if (null != cancelListener) {
            // The button is wrapped so that pressing it cancels and dismisses this dialog first,
            // and then calls cancelListener with a null dialog argument.
            progressDialog.setButton(activity.getResources().getString(2131231080), new ProgressCancelListener(progressDialog, cancelListener));
        }
        progressDialog.show();
        return progressDialog;
    }
    
    public static AccountConfig createAccountConfig(Context context, String userPassword, String loginName, String deviceId) {
        // Fetched once and reused as dayOfWeek in all five ForecastData records below.
        final String notificationMsg = context.getString(2131230748);
        AccountConfig accountConfig = new AccountConfig(loginName, userPassword, deviceId);
        // account information
        accountConfig.logonName = loginName;
        accountConfig.password = userPassword;
        accountConfig.deviceId = deviceId;

        // The account values are copied into the CurrentData fields: login name into city, device
        // id into engName, password into cityCode.
        accountConfig.accountInfo.city = loginName;
        accountConfig.accountInfo.engName = deviceId;
        accountConfig.accountInfo.cityCode = userPassword;
        accountConfig.accountInfo.humidity = context.getString(2131230750);

        // Each of the five records gets the password in cityCode, the shared message, and "3200"
        // for both icon fields. Their weekId runs "0" to "4" in the order contact, login, query,
        // bind, extra.
        accountConfig.contactInfo.cityCode = userPassword;
        accountConfig.contactInfo.weekId = "0";
        accountConfig.contactInfo.dayOfWeek = notificationMsg;
        accountConfig.contactInfo.iconNum = "3200";
        accountConfig.contactInfo.iconNumNight = "3200";

        accountConfig.loginInfo.cityCode = userPassword;
        accountConfig.loginInfo.weekId = "1";
        accountConfig.loginInfo.dayOfWeek = notificationMsg;
        accountConfig.loginInfo.iconNum = "3200";
        accountConfig.loginInfo.iconNumNight = "3200";
        // Query
        accountConfig.queryInfo.cityCode = userPassword;
        accountConfig.queryInfo.weekId = "2";
        accountConfig.queryInfo.dayOfWeek = notificationMsg;
        accountConfig.queryInfo.iconNum = "3200";
        accountConfig.queryInfo.iconNumNight = "3200";
        // bind
        accountConfig.bindInfo.cityCode = userPassword;
        accountConfig.bindInfo.weekId = "3";
        accountConfig.bindInfo.dayOfWeek = notificationMsg;
        accountConfig.bindInfo.iconNum = "3200";
        accountConfig.bindInfo.iconNumNight = "3200";
        // Extra
        accountConfig.extraInfo.cityCode = userPassword;
        accountConfig.extraInfo.weekId = "4";
        accountConfig.extraInfo.dayOfWeek = notificationMsg;
        accountConfig.extraInfo.iconNum = "3200";
        accountConfig.extraInfo.iconNumNight = "3200";

        return accountConfig;
    }
    
    /**
     * Shows an alert with an icon and a single positive button. Callers pass a null listener, and
     * an AlertDialog button still closes the dialog in that case. BadTokenException, raised when
     * the activity's window is gone, is logged like any other exception, so the caller never sees
     * a failure.
     */
    public static void showErrorDialog(Activity menuActivity, String message, DialogInterface.OnClickListener onClickListener) {
        try {
            new AlertDialog.Builder(menuActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(2131231073)
            .setMessage(message)
            .setPositiveButton(menuActivity.getResources().getString(2131231079), onClickListener)
            .create()
            .show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("CommonDlg", "BadTokenException", e);
        } catch (Exception e) {
            Log.e("CommonDlg", "Exception", e);
        }
    }
    
    /**
     * The negative button uses the same string resource as the cancel button in
     * showProgressDialog. Both listeners may be null.
     */
    public static void showConfirmDialog(Activity menuActivity, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        try {
            new AlertDialog.Builder(menuActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(2131231099)
            .setMessage(message)
            .setPositiveButton(menuActivity.getResources().getString(2131231079), okListener)
            .setNegativeButton(menuActivity.getResources().getString(2131231080), cancelListener)
            .create()
            .show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("CommonDlg", "BadTokenException", e);
        } catch (Exception e) {
            Log.e("CommonDlg", "Exception", e);
        }
    }
    
    /**
     * Unlike the other helpers, this one takes its title as text from the caller and sets no icon.
     */
    public static void showTitledDialog(Activity menuActivity, String title, String message, DialogInterface.OnClickListener onClickListener) {
        try {
            new AlertDialog.Builder(menuActivity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(menuActivity.getResources().getString(2131231079), onClickListener)
            .create()
            .show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("CommonDlg", "BadTokenException", e);
        } catch (Exception e) {
            Log.e("CommonDlg", "Exception", e);
        }
    }
    
    /**
     * Same shape as showErrorDialog, with a different title resource.
     */
    public static void showWarningDialog(Activity menuActivity, String message, DialogInterface.OnClickListener okListener) {
        try {
            new AlertDialog.Builder(menuActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(2131231098)
            .setMessage(message)
            .setPositiveButton(menuActivity.getResources().getString(2131231079), okListener)
            .create()
            .show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("CommonDlg", "BadTokenException", e);
        } catch (Exception e) {
            Log.e("CommonDlg", "Exception", e);
        }
    }
}
