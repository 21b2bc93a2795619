/*
 * Screen that lists the saved cities and asks for confirmation before one is removed. onCreate
 * loads the list from WeatherDataManager and sets up the list view; onResume and refreshCityList
 * push the list into a CityListAdapter. A tap records the city in selectedCity and opens a confirm
 * dialog whose positive button goes to a DeleteCityListener built with this activity, which can
 * read the choice through getSelectedCity.
 */
package oms.weather.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.weather.WeatherApp;
import app.weather.WeatherDataManager;
import app.weather.City;
import app.weather.DeleteCityListener;
import app.weather.CityListAdapter;

public class DelCityActivity extends BasicActivity implements AdapterView.OnItemClickListener{
    private City selectedCity;
    private ListView listView;
    /**
     * Public list of saved cities, loaded once in onCreate; the adapter receives this same list,
     * not a copy.
     */
    public ArrayList cities;
    private LayoutAnimationController layoutAnimation;
    private DialogInterface.OnClickListener dialogClickListener;    

    public DelCityActivity()
    {
        selectedCity = null;
        listView = null;
        dialogClickListener = new DeleteCityListener(this);
    }

    public static City getSelectedCity(DelCityActivity delcityactivity)
    {
        return delcityactivity.selectedCity;
    }

    /**
     * Does nothing while cities is null; otherwise it reuses an existing CityListAdapter or
     * installs a new one.
     */
    private void updateCityAdapter()
    {
        ListAdapter listadapter = listView.getAdapter();
        if(cities != null)
        {
            Log.i("DelCityActivity", (new StringBuilder("Total number of the City: ")).append(cities.size()).toString());
            if(listadapter != null && (listadapter instanceof CityListAdapter))
                ((CityListAdapter)listadapter).setCityList(cities);
            else
                listView.setAdapter(new CityListAdapter(this, getApplicationContext(), cities, 0x7f030002));
        }
    }

    public static void refreshCityList(DelCityActivity delcityactivity)
    {
        delcityactivity.updateCityAdapter();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AnimationSet animationset;
        setContentView(0x7f030001);
        needsAdBanner = true;
        listView = (ListView)findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        animationset = new AnimationSet(true);
        // Read once here; later changes become visible only after the list is replaced and
        // refreshCityList runs.
        cities = WeatherDataManager.getCityList(getContentResolver());
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(50L);
        animationset.addAnimation(animation);
        TranslateAnimation translateanimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1F, 1, 0.0F);
        translateanimation.setDuration(100L);
        animationset.addAnimation(translateanimation);
        layoutAnimation = new LayoutAnimationController(animationset, 0.5F);
        listView.setLayoutAnimation(layoutAnimation);
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * A tap opens a confirmation whose text uses the name for language 1 and the English name
     * otherwise, and records the city that was tapped.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(listView != null) {
            ListAdapter listadapter = listView.getAdapter();
            if(listadapter != null && (listadapter instanceof CityListAdapter)) {
                City cityinfo = ((CityListAdapter)listadapter).getCity(i);
                if(cityinfo != null) {
                    String s;
                    if(WeatherApp.language == 1)
                        s = getString(0x7f08000f) + cityinfo.name + getString(0x7f080011);
                    else
                        s = getString(0x7f08000f) + cityinfo.englishName + getString(0x7f080011);
                    AlertDialog alertdialog = (new android.app.AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(0x7f08000d).setMessage(s).setPositiveButton(0x7f080005, dialogClickListener).setNegativeButton(0x7f080006, null).create();
                    alertdialog.show();
                    selectedCity = cityinfo;
                }
            }
        }
    }

    public void onResume()
    {
        super.onResume();
        // The first call after onCreate is the one that fills the list.
        updateCityAdapter();
    }
}
