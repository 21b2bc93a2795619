package app.weather;

import android.content.DialogInterface;

import oms.weather.upgrade.UpgradePackageMng;

public final class CloseClickListener implements DialogInterface.OnClickListener {
    
    private UpgradePackageMng activity; 
    
    public CloseClickListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
