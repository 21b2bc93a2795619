package app.weather;

import android.app.Activity;
import android.view.View;

import oms.weather.upgrade.UpgradePackageMng;

public final class UpgradeCancelListener implements View.OnClickListener {

    private UpgradePackageMng activity;
    
    /**
     * Constructor
     * @param activity The activity to finish
     */
    public UpgradeCancelListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    /**
     * Cancels and finishes the activity
     * @param v The view
     */
    @Override
    public final void onClick(View v) {
        // The result must be set before finish; a cancel returns no data.
        this.activity.setResult(Activity.RESULT_CANCELED);
        
        this.activity.finish();
    }
    
}
