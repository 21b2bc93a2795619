package app.weather;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import oms.weather.upgrade.UpgradePackageMng;

public final class OkClickListener implements View.OnClickListener {
    
    private UpgradePackageMng activity; 
    
    public OkClickListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("oms.weather.pm.PackageID", UpgradePackageMng.getPackageId(activity));
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
