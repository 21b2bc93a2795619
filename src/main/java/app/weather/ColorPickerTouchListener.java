/*
 * Lets a ColorPicker view be dragged. Both the initial touch and each move apply the colour at the
 * touch's x position to the widget view set.
 */
package app.weather;

import android.view.MotionEvent;
import android.view.View;

import oms.weather.widget.viewSet.ColorPicker;
import oms.weather.widget.viewSet.WidgetViewSet;

public final class ColorPickerTouchListener implements View.OnTouchListener {
    private WidgetViewSet widgetSet;

    public ColorPickerTouchListener(WidgetViewSet vs) {
        widgetSet = vs;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The view this listener is set on must be a ColorPicker, or the cast fails.
        ColorPicker picker = (ColorPicker) v;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                WidgetViewSet.applyPickedColor(widgetSet, picker, x);
                break;
            case MotionEvent.ACTION_MOVE:
                WidgetViewSet.applyPickedColor(widgetSet, picker, x);
                break;
        }
        // Returns true for every event so that the view keeps getting the move events of the same
        // gesture.
        return true;
    }
}
