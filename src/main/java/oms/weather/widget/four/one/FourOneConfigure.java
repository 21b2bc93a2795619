/*
 * Finishes widget configuration by broadcasting the start-update action to the 4x1 widget provider
 * so the widget is updated straight away.
 */
package oms.weather.widget.four.one;

import android.content.Intent;

import oms.weather.widget.WidgetBasicConfigure;

public class FourOneConfigure extends WidgetBasicConfigure
{
    @Override
    protected final void sendWidgetUpdate()
    {
        Intent i = new Intent(FourOneConfigure.this, oms.weather.widget.four.one.FourOneWidget.class);
        i.setAction("oms.weather.widget.action.START_UPDATE_WIDGET");
        FourOneConfigure.this.sendBroadcast(i);
    }
}
