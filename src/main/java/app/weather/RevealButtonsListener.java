package app.weather;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import oms.weather.upgrade.UpgradePackageMng;

public final class RevealButtonsListener implements DialogInterface.OnClickListener {

	private UpgradePackageMng activity;

	public RevealButtonsListener(UpgradePackageMng activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpgradePackageMng.getInstallPanel(activity).setVisibility(View.VISIBLE);
		Button install = (Button)activity.findViewById(R.id.ui_install);
		
		Button cancel = (Button)activity.findViewById(R.id.ui_cancel);
		
		install.setOnClickListener(activity.installListener);
		cancel.setOnClickListener(activity.cancelListener);

	}
}
