package app.weather;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import oms.weather.upgrade.UpgradePackageMng;

public final class OpenWidgetClickListener implements View.OnClickListener {
    
    private UpgradePackageMng activity; 
    
    public OpenWidgetClickListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.android.cursor.item/vnd.borqs.widget");
		intent.putExtra("Widget",UpgradePackageMng.getTargetPackageName(activity));
		activity.startActivity(intent);	
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("oms.weather.pm.PackageName", UpgradePackageMng.getTargetPackageName(activity));
		resultIntent.putExtra("oms.weather.pm.PackageID", UpgradePackageMng.getPackageId(activity));
		resultIntent.putExtra("oms.weather.pm.PackageAppName", UpgradePackageMng.getAppName(activity));
		
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}
}
