package app.weather;

import android.graphics.Color;
import android.widget.RadioGroup;

import oms.weather.widget.viewSet.WidgetViewSet;

public final class ColorRadioListener implements RadioGroup.OnCheckedChangeListener {
	private WidgetViewSet viewSet = null;

	public ColorRadioListener(WidgetViewSet viewSet) {
		this.viewSet = viewSet;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the black option gives black text. Every other id, including -1 when the group is
		// cleared, gives white.
		switch (checkedId) {
		case R.id.blackRadioButton:
			WidgetViewSet.setForegroundColor(viewSet, Color.BLACK);
			break;
		default:
			WidgetViewSet.setForegroundColor(viewSet, Color.WHITE);
		}
		WidgetViewSet.getPreview(viewSet).setTextColor(WidgetViewSet.getForegroundColor(viewSet));
	}

}
