package app.weather;

import android.app.Activity;
import android.view.View;

import oms.weather.upgrade.UpgradePackageMng;

public final class CancelResultListener implements View.OnClickListener {
    
    private UpgradePackageMng activity; 
    
    public CancelResultListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
