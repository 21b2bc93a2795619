package app.weather;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import oms.weather.upgrade.UpgradePackageMng;

public final class UninstallClickListener implements View.OnClickListener {
    
    private UpgradePackageMng activity; 
    
    public UninstallClickListener(UpgradePackageMng activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		View uninstallLayout = UpgradePackageMng.getDeletePanel(activity);
		uninstallLayout.setVisibility(View.GONE);
		View progressLayout = UpgradePackageMng.getProgressPanel(activity);
		progressLayout.setVisibility(View.VISIBLE);
		TextView statusText = (TextView)activity.findViewById(R.id.ui_status);
		statusText.setText(R.string.a5200_02_01bdialog14);
		
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("UUID",UpgradePackageMng.getTargetPackageName(activity));
		intent.putExtra("application", "MMarket");
		intent.addCategory(Intent.CATEGORY_DEFAULT); 	
        intent.setType("application.widgetmanager/uninstall");
        activity.startActivityForResult(intent, 4);
    }
}
