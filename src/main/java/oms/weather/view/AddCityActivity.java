/*
 * Screen for picking a city to add, opened either with a province to browse or with a search
 * keyword. onCreate reads the intent's action, builds requestUrl, and in province mode tries the
 * cities stored for that province; in every other case it starts an AddCityDataLoader thread and
 * shows a cancellable progress dialog. Candidates are kept in candidateCities and reach the list
 * through updateAdapter, which onResume and refreshCityList call. Static accessors that take the
 * activity expose its private state to code outside the class. Tapping a city that is not saved
 * yet records it as the selection and asks for confirmation.
 */
package oms.weather.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import app.weather.AccountConfig;
import app.weather.WeatherApp;
import app.weather.WeatherDataManager;
import app.weather.City;
import app.weather.CommonUtils;
import app.weather.CityQueryTask;
import app.weather.AddCityHandler;
import app.weather.AddCityTaskCallback;
import app.weather.AddCityCancelListener;
import app.weather.AddCityRefreshClickListener;
import app.weather.AddCityDialogClickListener;
import app.weather.AddCityDataLoader;
import app.weather.CityAdapter;
import app.weather.WeatherDataCache;
import app.weather.ResultCallback;

/**
 * The Activity is to search or choice the city from the list
 */
public class AddCityActivity extends BasicActivity implements AdapterView.OnItemClickListener
{
    private ListView listView;
    private LayoutAnimationController layoutAnimation;
    private String selectedCityName = null;
    private String selectedCityId = null;
    private String selectedCityEnglishName = null;

    /**
     * Cities offered in the list. They are filled here from the stored province data, or by
     * outside code through getCandidateCities. Initial capacity is 40.
     */
    private ArrayList candidateCities;
    private ProgressDialog progressDialog2;
    /**
     * Query task registered through setCityLoader and read back through getPendingTask; null until
     * one is set.
     */
    private CityQueryTask cityLoader;
    private String provinceName;
    private boolean isProvinceMode;//is the province mode or not 
    private boolean isSearchMode;//is the search mode or not
    private String provinceId;
    private String provinceEnglishName;
    /**
     * Relative request path built in onCreate from the province id or the search keyword. It stays
     * null when the action matches neither mode or when encoding the keyword fails.
     */
    private String requestUrl;
    /**
     * Codes of the cities already saved, collected at the end of onCreate; onItemClick offers only
     * cities whose code is not in this list.
     */
    public ArrayList existingCityIds;
    private WeatherDataCache weatherCache;
    public Handler cityHandler;
    public ResultCallback taskCallback;
    private View.OnClickListener itemClickListener;
    private DialogInterface.OnClickListener dialogClickListener;
    
    /**
     * The handler, callback and listeners are all built with this activity before onCreate runs,
     * so each can reach it through the static accessors below.
     */
    public AddCityActivity()
    {
        cityLoader = null;
        provinceName = "";
        isProvinceMode = false;
        isSearchMode = false;
        provinceId = "";
        provinceEnglishName = "";
        requestUrl = null;
        candidateCities = new ArrayList(40);
        existingCityIds = null;
        weatherCache = WeatherDataCache.getInstance();
        cityHandler = new AddCityHandler(this);
        taskCallback = new AddCityTaskCallback(this);
        itemClickListener = new AddCityRefreshClickListener(this);
        dialogClickListener = new AddCityDialogClickListener(this);
        selectedCityName = null; 
        selectedCityId = null; 
        selectedCityEnglishName = null;
    }
    
    /**
     * Returns the task it stores, so a caller can assign it and use it in one expression.
     */
    public static CityQueryTask setCityLoader(AddCityActivity activity, CityQueryTask gettask)
    {
        activity.cityLoader = gettask;
        return gettask;
    }
    
    //hand a copy of the candidate cities to the list adapter
    private void updateAdapter()
    {
        ListAdapter listadapter = listView.getAdapter();
        // The adapter gets its own snapshot, so later changes to candidateCities, such as the
        // clear in onCreate, do not show until the next updateAdapter call.
        ArrayList data = new ArrayList(candidateCities.size());
        data.addAll(candidateCities);
        // Reuses an existing CityAdapter; on the first call, or if another adapter type is set, a
        // new CityAdapter is installed.
        if(listadapter != null && (listadapter instanceof CityAdapter))
            ((CityAdapter)listadapter).setCities(data);
        else
            listView.setAdapter(new CityAdapter(this, getApplicationContext(), data, 0x7f030002));
    }

    public static void dismissProgressDialog(AddCityActivity activity)
    {
        activity.closeProgressDialog();
    }

    /**
     * Returns the live list, not a copy; changes made through it appear in the list only after
     * refreshCityList.
     */
    public static ArrayList getCandidateCities(AddCityActivity addcityactivity)
    {
        return addcityactivity.candidateCities;
    }

    public static void refreshCityList(AddCityActivity addcityactivity)
    {
        addcityactivity.updateAdapter();
    }

    /**
     * Hides, dismisses and clears the dialog, so a second call, including the one in onDestroy,
     * does nothing.
     */
    private void closeProgressDialog()
    {
        if(progressDialog2 != null)
        {
            progressDialog2.hide();
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    public void onDestroy()
    {
        closeProgressDialog();
        super.onDestroy();
    }

    public static boolean isProvinceMode(AddCityActivity addcityactivity)
    {
        return addcityactivity.isProvinceMode;
    }

    public static String getProvinceId(AddCityActivity addcityactivity)
    {
        return addcityactivity.provinceId;
    }

    public static String getProvinceName(AddCityActivity addcityactivity)
    {
        return addcityactivity.provinceName;
    }

    public static String getProvinceEnglishName(AddCityActivity addcityactivity)
    {
        return addcityactivity.provinceEnglishName;
    }

    public static View.OnClickListener getItemClickListener(AddCityActivity addcityactivity)
    {
        return addcityactivity.itemClickListener;
    }

    public static String getRequestUrl(AddCityActivity addcityactivity)
    {
        return addcityactivity.requestUrl;
    }

    public static CityQueryTask getPendingTask(AddCityActivity addcityactivity)
    {
        return addcityactivity.cityLoader;
    }

    public static String getSelectedCityName(AddCityActivity addcityactivity)
    {
        return addcityactivity.selectedCityName;
    }

    public static String getSelectedCityId(AddCityActivity addcityactivity)
    {
        return addcityactivity.selectedCityId;
    }

    public static String getSelectedCityEnglishName(AddCityActivity addcityactivity)
    {
        return addcityactivity.selectedCityEnglishName;
    }

    public static boolean isSearchMode(AddCityActivity addcityactivity)
    {
        return addcityactivity.isSearchMode;
    }
    
    /**
     * Called before BasicActivity.onResume, so needsAdBanner is set in time for the banner there.
     * The intent decides the mode and whether data must be fetched; the list view and the codes of
     * already saved cities are prepared afterwards.
     */
    public void onCreate(Bundle bundle)
    {
        AnimationSet animationset;
        TranslateAnimation translateanimation;
        super.onCreate(bundle);
        setContentView(0x7f030001);
        weatherCache.loaded = true;
        needsAdBanner = true;
        Intent intent = getIntent();
        if(intent != null)
        {
            // An intent without an "action" extra makes this call throw, since the value is used
            // without a null check.
            String actionstring = intent.getStringExtra("action");
            if(actionstring.equalsIgnoreCase("add_city"))
            {
                isProvinceMode = true;
                provinceId = intent.getStringExtra("province_id");
                provinceName = intent.getStringExtra("province_name");
                provinceEnglishName = intent.getStringExtra("province_eng");
                // Language 1 titles the screen with the province's name, any other language with
                // its English name; a missing value leaves the title unchanged.
                if(WeatherApp.language == 1)
                {
                    if(provinceName != null)
                        this.setTitle(provinceName);
                } else
                if(provinceEnglishName != null)
                    this.setTitle(provinceEnglishName);
                requestUrl = (new StringBuilder("/mservices/weather/v2/cities.action?province=")).append(provinceId).toString();
            } else
            if(actionstring.equalsIgnoreCase("search_city"))
            {
                isSearchMode = true;
                String s = intent.getStringExtra("keyword");
                isProvinceMode = false;
                String s1;
                // Only the first character is tested against the CJK ideograph range: a keyword
                // starting with, say, a Latin letter is sent as "index", one starting with a
                // Chinese character as "keyword". An empty keyword makes subSequence throw.
                if(!Pattern.matches("[\u4e00-\u9fa5]", s.subSequence(0, 1)))
                {
                    // if is a letter mode,not a China City Name
                    try
                    {
                        s1 = (new StringBuilder("/mservices/weather/v2/cities.action?index=")).append(URLEncoder.encode(s, "UTF-8")).toString();
                        requestUrl = s1;
                    }
                    catch(Exception ex)
                    {
                        // On failure requestUrl keeps its earlier value, null here.
                        Log.e("AddCityActivity", ex.toString());
                    }
                }
                else
                { // if not, use the keyword to find the city name
                    try
                    {
                        String s2 = (new StringBuilder("/mservices/weather/v2/cities.action?keyword=")).append(URLEncoder.encode(s, "UTF-8")).toString();
                        requestUrl = s2;
                    }
                    catch(Exception ex)
                    {
                        Log.e("AddCityActivity", ex.toString());
                    }
                }
            }
            // Stays true unless a usable stored list is found, so the search mode and any unknown
            // action always start a fetch.
            boolean need_fetch = true;
            candidateCities.clear();
            if(isProvinceMode)
            {
                City onecity = WeatherDataManager.getCityByCode(getContentResolver(), provinceId);
                // All four stored fields must be non-empty before they are split.
                if(onecity != null && onecity.code != null && onecity.code.length() > 0 && onecity.name != null && onecity.name.length() > 0 && onecity.time != null && onecity.time.length() > 0 && onecity.englishName != null && onecity.englishName.length() > 0)
                {
                    // Each of code, name and englishName holds a comma-separated list, and
                    // position l in each forms one city: code "a,b", name "X,Y" and englishName
                    // "x,y" give the cities (a, X, x) and (b, Y, y).
                    String namestring[] = onecity.code.split(",");
                    String idstring[] = onecity.name.split(",");
                    String timestring[] = onecity.englishName.split(",");
                    String s5 = onecity.time;
                    try
                    {
                        // use the stored cities while they are fresh and the lists match
                        if(!CommonUtils.isUpdateDue(1440, s5) && namestring.length == idstring.length && namestring.length == timestring.length && idstring.length == timestring.length)
                        {
                            int k = idstring.length;
                            for(int l = 0; l < k; l++)
                            {
                                City city1 = new City();
                                city1.code = namestring[l];
                                city1.name = idstring[l];
                                city1.englishName = timestring[l];
                                candidateCities.add(city1);
                            }
                            need_fetch = false;
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.e("AddCityActivity", "Exception", ex);
                        // After an exception no fetch starts, and candidateCities keeps whatever
                        // was added before the failure.
                        need_fetch = false;
                    }
                }
            }
            if(need_fetch)
            {
                (new Thread(new AddCityDataLoader(this))).start();
                String s4 = getResources().getString(0x7f080015);
                AddCityCancelListener addcitycancellistener = new AddCityCancelListener(this);
                // Closes any earlier dialog so only one progress dialog is held in
                // progressDialog2.
                if(progressDialog2 != null)
                    closeProgressDialog();
                progressDialog2 = AccountConfig.showProgressDialog(this, s4, addcitycancellistener);
            }
        }
        listView = (ListView)findViewById(android.R.id.list);
        animationset = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(50L);
        animationset.addAnimation(animation);
        // Type 1 is relative to the view's own size: each row slides down from one row height
        // above while it fades in over 50 ms.
        translateanimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1F, 1, 0.0F);
        translateanimation.setDuration(100L);
        animationset.addAnimation(translateanimation);
        // Each row starts half an animation duration after the one before it.
        layoutAnimation = new LayoutAnimationController(animationset, 0.5F);
        listView.setLayoutAnimation(layoutAnimation);
        listView.setOnItemClickListener(this);
        // existingCityIds is rebuilt here from the saved cities; a null result leaves it empty.
        ArrayList arraylist = WeatherDataManager.getCityList(getContentResolver());
        existingCityIds = new ArrayList(10);
        if(arraylist != null)
        {
            City cityinfo;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); existingCityIds.add(cityinfo.code))
                cityinfo = (City)iterator.next();

        }
    }

    /**
     * The position is resolved through the CityAdapter, not the clicked view. Cities whose code is
     * already saved are ignored without any message.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(listView != null){
            ListAdapter listadapter = listView.getAdapter();
            if(listadapter != null && (listadapter instanceof CityAdapter))
            {
                City cityinfo = ((CityAdapter)listadapter).getCityAt(i);
                if(cityinfo != null)
                {
                    boolean flag;
                    if(!existingCityIds.contains(cityinfo.code))
                        flag = true;
                    else
                        flag = false;
                    if(flag){
                        String s;
                        // Language 1 shows the city's name in the prompt, any other language its
                        // English name, between two resource strings.
                        if(WeatherApp.language == 1)
                            s = getString(0x7f08000e) + cityinfo.name + getString(0x7f080011);
                        else
                            s = getString(0x7f08000e) + cityinfo.englishName + getString(0x7f080011);
                        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_info).setTitle(0x7f08000c).setMessage(s).setPositiveButton(0x7f080005, dialogClickListener).setNegativeButton(0x7f080006, null).create();
                        alertdialog.show();
                        // The selection is recorded after show(), but the dialog's buttons run
                        // their callbacks later on the same UI thread, so the positive-button
                        // listener already sees these values.
                        selectedCityName = cityinfo.name;
                        selectedCityId = cityinfo.code;
                        selectedCityEnglishName = cityinfo.englishName;
                    }
                }
            }
        }
    }

    public void onResume(){
        super.onResume();
        weatherCache.loaded = true;
        // Rebuilds the adapter from candidateCities each time the screen comes back to the front.
        updateAdapter();
    }
}
