/*
 * Shows the pressed image on the left arrow and opens a fixed web page through an ACTION_VIEW
 * intent, leaving it to whichever app handles that intent.
 */
package app.weather;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import oms.weather.view.WeatherActivity;

public final class WebsiteOpenClickListener implements View.OnClickListener
{

    public final void onClick(View v)
    {
        WeatherActivity.getLeftArrow(activity).setImageDrawable(activity
                .getResources().getDrawable(R.drawable.ic_press));

        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("http://m.portal.example/"));
        activity.startActivity(intent);

    }

    private WeatherActivity activity;

    public WebsiteOpenClickListener(WeatherActivity ac)
    {
        activity = ac;
    }
}
