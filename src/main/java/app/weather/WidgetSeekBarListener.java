/*
 * Updates the widget background colour from four seek bars. Each bar's Integer tag picks its
 * channel: 0 is alpha, 1 red, 2 green and 3 blue. After each change made by the user, the four
 * channels are put back together and sent to the background and the preview.
 */
package app.weather;

import android.graphics.Color;
import android.widget.SeekBar;

import oms.weather.widget.viewSet.WidgetViewSet;

public final class WidgetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private WidgetViewSet widgetSet;

    public WidgetSeekBarListener(WidgetViewSet vs) {
        widgetSet = vs;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean formUser) {
        // Changes made in code are ignored, so setting a bar's position programmatically does not
        // change the colour.
        if (formUser) {
            Object tag = seekBar.getTag();
            if (tag == null) {
                return;
            }
            // A bar with no tag changes nothing. Any other tag value still rebuilds the colour
            // from the stored channels.
            switch ((Integer) tag) {
                case 0:
                    widgetSet.setAlpha(progress);
                    break;
                case 1:
                    widgetSet.setRed(progress);
                    break;
                case 2:
                    widgetSet.setGreen(progress);
                    break;
                case 3:
                    widgetSet.setBlue(progress);
                    break;
                default:
                    break;
            }

            // Color.argb packs the four 0–255 channels into one int; for example, 255, 255, 0, 0
            // gives opaque red, 0xFFFF0000.
            int len = Color.argb(
                    WidgetViewSet.getAlpha(widgetSet),
                    WidgetViewSet.getRed(widgetSet),
                    WidgetViewSet.getGreen(widgetSet),
                    WidgetViewSet.getBlue(widgetSet)
            );
            WidgetViewSet.setBackgroundColor(widgetSet, len);
            WidgetViewSet.setPreviewColor(widgetSet, WidgetViewSet.getBackgroundColor(widgetSet));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
