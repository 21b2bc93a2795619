package app.weather;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import oms.weather.upgrade.UpgradePackageMng;

public final class ResultClickListener implements View.OnClickListener {
    
    private UpgradePackageMng activity; 
    
    public ResultClickListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("oms.weather.pm.PackageName", UpgradePackageMng.getTargetPackageName(activity));
		resultIntent.putExtra("oms.weather.pm.PackageID", UpgradePackageMng.getPackageId(activity));
		resultIntent.putExtra("oms.weather.pm.PackageAppName", UpgradePackageMng.getAppName(activity));
		
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();    	
    }
}
