/*
 * Dialog button listener whose click does nothing; the activity given to its constructor is
 * neither read nor kept.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.LargeWeatherActivity;

public final class NoopDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    public NoopDialogClickListener(LargeWeatherActivity activity)
    {
    }
}
