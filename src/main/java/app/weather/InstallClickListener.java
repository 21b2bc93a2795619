package app.weather;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import oms.weather.upgrade.UpgradePackageMng;

public final class InstallClickListener implements View.OnClickListener {
    
    private UpgradePackageMng activity; 
    
    public InstallClickListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {

		View buttonLayout = UpgradePackageMng.getInstallPanel(activity);
		buttonLayout.setVisibility(View.GONE);
		
		View progressLayout = UpgradePackageMng.getProgressPanel(activity);
		progressLayout.setVisibility(View.VISIBLE);
				
		Uri path = Uri.parse("file://"+UpgradePackageMng.getFileName(activity));
		
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.addCategory(Intent.CATEGORY_DEFAULT); 
		install.putExtra("application", "MMarket");
		install.setDataAndType(path, "vnd.android.cursor.item/vnd.borqs.widgetinstall");
		activity.startActivityForResult(install, 3);
    }
}
