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
		// Only the black option gives white text. Every other id, including -1 when the group is
		// cleared, gives black.
		switch (checkedId) {
		case R.id.rb_widget_configure_black:
			WidgetViewSet.setTextColor(viewSet, Color.WHITE);
			break;
		default:
			WidgetViewSet.setTextColor(viewSet, Color.BLACK);
		}
		WidgetViewSet.getPreviewText(viewSet).setTextColor(WidgetViewSet.getTextColor(viewSet));
	}

}
