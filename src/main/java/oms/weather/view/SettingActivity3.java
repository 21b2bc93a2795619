/*
 * Builds a settings screen in code with a temperature unit list, an APN type list and a news list
 * (each shown only under its own condition), an update frequency list, and a link to
 * WidgetViewSet. onCreate reads the current values from the "MyPrefsFile" preferences, StringUtils
 * and WidgetSettingStore, fills in defaults, and gives each list preference its entries, key and
 * value. The custom preference classes receive this activity and read its keys and values through
 * the static getters. onPause reads the chosen values back from the preference manager's shared
 * preferences, sets a reload flag on a weather screen depending on SDK version, and refreshes the
 * widgets when the unit or news choice changed.
 */
package oms.weather.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.util.ArrayList;

import app.weather.ApnTypePreference;
import app.weather.AppProperties;
import app.weather.FeatureSettings;
import app.weather.NewsPreference;
import app.weather.R;
import app.weather.RuntimeData;
import app.weather.StringUtils;
import app.weather.TempUnitPreference;
import app.weather.UpdateFrequencyPreference;
import app.weather.WidgetRefresher;
import app.weather.WidgetSettingStore;
import oms.weather.widget.viewSet.WidgetViewSet;

public class SettingActivity3 extends PreferenceActivity {
	/**
	 * Holds "0" or "1", set only in onCreate; onPause compares the stored choice against it to set
	 * the reload flags.
	 */
	private String unitValue = null;
	private String apnValue = null;
	private String updateInterval = null;//the current update interval
	private String newsValue = null;
	private String savedUnitValue = null;//unit value last seen, used to detect a change in onPause
	private String savedNewsValue = null;//news setting last seen, used to detect a change in onPause
	/**
	 * The list preferences store the chosen values under these keys, and onPause reads them back
	 * by the same keys.
	 */
	private String unitKey = "key_units";
	private String apnKey = "key_apn";
	private String updateKey = "key_update";
	private String newsKey = "key_newscontrol";
	private String unitLabels[];
	private String unitValues[];
	private String apnLabels[];
	private String apnValues[];
	private String intervalLabels[];
	private String intervalValues[];
	
	//this variable indicates the sdk version support to modify APNs
	private boolean apnSupported = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// APN editing is offered only when isAndroid is false and sdkVersion is from 3 through 7.
		// For example, 7 enables it and 8 does not.
		if((!RuntimeData.getInstance().isAndroid) && 
			((RuntimeData.getInstance().sdkVersion >= 3) && 
			 (RuntimeData.getInstance().sdkVersion < 8))){
			this.apnSupported = true;
		}

		this.unitLabels = new String[2];
		this.unitLabels[0] = this.getResources().getString(R.string.units_metric);
		this.unitLabels[1] = this.getResources().getString(R.string.units_imperial);
		this.unitValues = new String[]{"0", "1"};
		SharedPreferences unitpreference = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE); 
		int useUnit = unitpreference.getInt("temp_unit", 0);
		// The stored int selects the entry: 0 gives "0" (Celsius), and any other value gives "1"
		// (Fahrenheit).
		if(useUnit == 0){
			this.unitValue = this.unitValues[0];
		}
		else{
			this.unitValue = this.unitValues[1];
		}
		
		if(this.apnSupported){
			StringUtils utils = new StringUtils(this.getApplicationContext());
			this.getContentResolver();
			this.getContentResolver();
			String apn = utils.getApnType();
			this.apnValue = apn;
			
			// The loop keeps only names equal, ignoring case, to "internet" or "wap", and skips
			// exact repeats. For example, a current type of "wap" gives ["wap","internet"], while
			// any other type gives ["internet","wap"], and apnValue then matches none of the
			// entries.
			String[] apnArray = {apn, "internet", "wap"};

			ArrayList list = new ArrayList();
			for(int i = 0; i < apnArray.length; i++){
				String name = apnArray[i];
				if(!list.contains(name)){
					if(name.equalsIgnoreCase("internet") || name.equalsIgnoreCase("wap")){
						list.add(name);
					}
				}
			}
			
			this.apnLabels = new String[list.size()];
			for(int i = 0; i < list.size(); i++){
				String name = (String)list.get(i);
				this.apnLabels[i] = name;
			}
			// Labels and values share one array, so the name shown is also the value stored.
			this.apnValues = this.apnLabels;
		}
		
		int index = AppProperties.getInstance(this.getApplicationContext()).getMarketIndex();
		// Market index 5 gets six choices, including four and eight hours, and any other index
		// gets four. The values count minutes to match their labels, and "-1" is the "never"
		// entry.
		if(index == 5){
			this.intervalLabels = new String[6];
			this.intervalLabels[0] = this.getResources().getString(R.string.update_every_half_hour);
			this.intervalLabels[1] = this.getResources().getString(R.string.update_every_hour);
			this.intervalLabels[2] = this.getResources().getString(R.string.update_every_two_hours);
			this.intervalLabels[3] = this.getResources().getString(R.string.update_every_four_hours);
			this.intervalLabels[4] = this.getResources().getString(R.string.update_every_eight_hours);
			this.intervalLabels[5] = this.getResources().getString(R.string.update_never);
			this.intervalValues = new String[]{"30", "60", "120", "240", "480", "-1"};
		}
		else{
			this.intervalLabels = new String[4];
			this.intervalLabels[0] = this.getResources().getString(R.string.update_every_half_hour);
			this.intervalLabels[1] = this.getResources().getString(R.string.update_every_hour);
			this.intervalLabels[2] = this.getResources().getString(R.string.update_every_two_hours);
			this.intervalLabels[3] = this.getResources().getString(R.string.update_never);
			this.intervalValues = new String[]{"30", "60", "120", "-1"};
		}

		// When no stored setting exists, the default is "480" for market index 5 and "30"
		// otherwise, and each is one of that market's entries.
		this.updateInterval = WidgetSettingStore.getSetting(this.getContentResolver(), 
							"groupshare", 
							"update_frequency");
		try{
			if(this.updateInterval == null){
				if(index == 5){
					this.updateInterval = "480";
				}
				else{
					this.updateInterval = "30";
				}
			}
		}
		catch(Exception ex){
			Log.e("SettingActivity3", "Error in init current update interval: ", ex);
		}
		
		this.newsValue = WidgetSettingStore.getSetting(this.getContentResolver(), 
								"groupwidget", 
								"show_news");
		// A missing or empty setting defaults to "1", the "yes" entry of the news list.
		if((this.newsValue == null) || (this.newsValue.length() <= 0)){
			this.newsValue = "1";
		}
		
        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory settingCategiry	= new PreferenceCategory(this);
    	settingCategiry.setTitle(this.getResources().getString(R.string.settings_tittle));
        root.addPreference(settingCategiry);
        // Only the root screen is marked non-persistent; the keyed list preferences under it keep
        // their chosen values in the preference manager's shared preferences.
        root.setPersistent(false);
        
        // The preference receives this activity both as its context and as the owner whose static
        // getters expose the keys and values.
        ListPreference temUnit = new TempUnitPreference(this,this);
        temUnit.setEntries(this.unitLabels);
        temUnit.setEntryValues(this.unitValues);
        temUnit.setDialogTitle(this.getResources().getString(R.string.temperature_unit_hint));
        temUnit.setKey(this.unitKey);
        temUnit.setTitle(this.getResources().getString(R.string.temperature_unit_hint));
        temUnit.setSummary(this.getResources().getString(R.string.choose_temp_unit));
        temUnit.setValue(unitValue);
        settingCategiry.addPreference(temUnit);
        
        if(this.apnSupported){
	        ListPreference apnPref = new ApnTypePreference(this,this);
	        apnPref.setEntries(this.apnLabels);
	        apnPref.setEntryValues(this.apnValues);
	        apnPref.setDialogTitle(this.getResources().getString(R.string.apn_hint));
	        apnPref.setKey(this.apnKey);
	        apnPref.setTitle(this.getResources().getString(R.string.apn_type_hint));
	        apnPref.setSummary(this.getResources().getString(R.string.choose_apn));
	        apnPref.setValue(this.apnValue);
	        settingCategiry.addPreference(apnPref);

        }
        
        ListPreference uFreq = new UpdateFrequencyPreference(this,this);
        uFreq.setEntries(this.intervalLabels);
        uFreq.setEntryValues(this.intervalValues);
        uFreq.setDialogTitle(this.getResources().getString(R.string.update_frequency_list_hint));
        uFreq.setKey(this.updateKey);
        uFreq.setTitle(this.getResources().getString(R.string.update_frequency_list_hint));
        uFreq.setSummary(this.getResources().getString(R.string.set_update_interval));
        uFreq.setValue(this.updateInterval);
        settingCategiry.addPreference(uFreq);
        
		FeatureSettings featureSettings = new FeatureSettings(this.getApplicationContext());
        // The news list appears only when the feature is available, but newsValue is still set and
        // compared in onPause either way.
        if(featureSettings.isFeatureAvailable()){
	        ListPreference newsPref = new NewsPreference(this,this);
	        newsPref.setEntries(new String[]{this.getResources().getString(R.string.hint_news_yes), 
	        								this.getResources().getString(R.string.hint_news_no)});
	        newsPref.setEntryValues(new String[]{"1", "0"});
	        newsPref.setDialogTitle(this.getResources().getString(R.string.title_news_list));
	        newsPref.setKey(this.newsKey);
	        newsPref.setTitle(this.getResources().getString(R.string.title_news_list));
	        newsPref.setSummary(this.getResources().getString(R.string.set_showing_news));
	        newsPref.setValue(this.newsValue);
	        settingCategiry.addPreference(newsPref);
        }
        
        Preference pref3 = new Preference(this);
        pref3.setTitle(this.getResources().getString(R.string.set_view_title));
        pref3.setSummary(this.getResources().getString(R.string.set_view_summary));
        // A plain preference whose only action is opening WidgetViewSet through its intent.
        pref3.setIntent(new Intent(this, WidgetViewSet.class));
        settingCategiry.addPreference(pref3);

      this.setPreferenceScreen(root);
      // These snapshots are the baseline for onPause, which advances them after each detected
      // change.
      this.savedUnitValue = this.unitValue;
      this.savedNewsValue = this.newsValue;
	}

	/**
	 * Static getters let the preference classes read this screen's keys and current values.
	 */
	public static String getUnitKey(SettingActivity3 activity) {
		return activity.unitKey;
	}

	public static String getUnitValue(SettingActivity3 activity) {
		return activity.unitValue;
	}

	public static String getApnKey(SettingActivity3 activity) {
		return activity.apnKey;
	}

	public static String getApnValue(SettingActivity3 activity) {
		return activity.apnValue;
	}

	public static String getUpdateKey(SettingActivity3 activity) {
		return activity.updateKey;
	}

	public static String getUpdateInterval(SettingActivity3 activity) {
		return activity.updateInterval;
	}

	public static String getNewsKey(SettingActivity3 activity) {
		return activity.newsKey;
	}

	public static String getNewsValue(SettingActivity3 activity) {
		return activity.newsValue;
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

	@Override
	protected void onPause() {
		boolean unitChanged = false;
		boolean newsChanged = false;
		final PreferenceManager preferenceManager = this.getPreferenceManager();
		SharedPreferences sharedPreferences = preferenceManager.getSharedPreferences();
		// When nothing is stored under a key, the onCreate value is used, so an untouched setting
		// counts as unchanged.
		String currentUnit = sharedPreferences.getString(this.unitKey, this.unitValue);
		String currentNews = sharedPreferences.getString(this.newsKey, this.newsValue);
		//refresh view right now if the unit changed
		if(RuntimeData.getInstance().sdkVersion > 3){
			if (currentUnit.equalsIgnoreCase(this.unitValue)){
				LargeWeatherActivity.needReload = false;
			}else{
				LargeWeatherActivity.needReload = true;
			}
		}
		else{
			if (currentUnit.equalsIgnoreCase(this.unitValue)){
				WeatherActivity.refreshView = false;
			}else{
				WeatherActivity.refreshView = true;
			}
		}
		
		// The saved values advance at each pause, so one change triggers one widget refresh rather
		// than one on every later pause. The unit is compared ignoring case, and the news value
		// exactly.
		if(!currentUnit.equalsIgnoreCase(this.savedUnitValue)){
			this.savedUnitValue = currentUnit;
			unitChanged = true;
		}		
		if(!currentNews.equals(this.savedNewsValue)){
			this.savedNewsValue = currentNews;
			newsChanged = true;
		}
		
		// Either change causes a single refresh of all widgets through WidgetRefresher.
		if(unitChanged || newsChanged){
			WidgetRefresher refresher = new WidgetRefresher();
			refresher.refreshWidgets(this.getApplicationContext());
		}
		
		super.onPause();
	}

}
