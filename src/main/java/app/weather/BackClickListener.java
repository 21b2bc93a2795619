package app.weather;

import android.app.Activity;
import android.view.View;

import oms.weather.upgrade.UpgradePackageMng;

public final class BackClickListener implements View.OnClickListener {
    
    private UpgradePackageMng activity; 
    
    public BackClickListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
