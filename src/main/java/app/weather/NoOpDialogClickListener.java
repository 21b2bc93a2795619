/*
 * Dialog click handler with an empty body; the constructor ignores its activity argument.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.WeatherActivity;

public final class NoOpDialogClickListener implements
        android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int w)
    {

    }

    public NoOpDialogClickListener(WeatherActivity ac)
    {
    }
}
