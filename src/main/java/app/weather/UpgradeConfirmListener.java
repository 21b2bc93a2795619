package app.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import oms.weather.upgrade.UpgradePackageMng;

/**
 * Confirms an upgrade by returning RESULT_OK with the package name, ID and app name. The extra
 * keys must match what the receiving side reads.
 */
public final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    
    private UpgradePackageMng activity;
    
    /**
     * Constructor
     * @param activity The activity to finish
     */
    public UpgradeConfirmListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    /**
    * Handles a click in the dialog
    * @param dialog The dialog
    * @param id The ID
    */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent();
        
        // Put package name to intent
        intent.putExtra("oms.weather.pm.PackageName", UpgradePackageMng.getTargetPackageName(this.activity));
        
        // Put package ID to intent
        intent.putExtra("oms.weather.pm.PackageID", UpgradePackageMng.getPackageId(this.activity));
        
        // Put app name to intent
        intent.putExtra("oms.weather.pm.PackageAppName", UpgradePackageMng.getAppName(this.activity));
        
        // The result must be set before finish, or the caller would not receive it.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
