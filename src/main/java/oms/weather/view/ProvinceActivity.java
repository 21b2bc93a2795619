/*
 * Lets the user pick a province from a list read from a content provider, opens AddCityActivity
 * for that province or for a typed keyword, and passes the city it returns back to the caller.
 * onCreate reads the stored provinces. When CommonUtils.isUpdateDue reports the stored time as
 * due, or no rows were read, it starts a ProvinceDataLoader thread behind a cancellable progress
 * dialog. The helper listeners, handler and callback reach this activity's private state through
 * the static accessors near the end. A keyword history is loaded on demand, shown in a drop-down
 * under the search box, and saved and dropped in onPause.
 */
package oms.weather.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.weather.AccountConfig;
import app.weather.CommonUtils;
import app.weather.ProvinceQueryTask;
import app.weather.ProvinceAdapter;
import app.weather.ProvinceCancelListener;
import app.weather.ProvinceDataLoader;
import app.weather.ProvinceFocusClickListener;
import app.weather.ProvinceHandler;
import app.weather.ProvinceListClickListener;
import app.weather.ProvinceRefreshClickListener;
import app.weather.ProvinceTaskCallback;
import app.weather.R;
import app.weather.ReservedHolder;
import app.weather.ResultCallback;
import app.weather.SearchKeywordsClickListener;
import app.weather.SearchKeywordsDao;
import app.weather.WeatherDataManager;
import app.weather.Province;

public class ProvinceActivity extends BasicActivity implements AdapterView.OnItemClickListener {
	/**
	 * Province rows shown in the list. This is null when the resolver is missing or the provider
	 * returns no rows, and setProvinces replaces it from outside.
	 */
	private ArrayList provinces = null;
	private AbsListView provinceList = null;
	public EditText searchInput = null;
	private ImageView clearButton = null;
	private ListView searchResultList = null;
	private static final String LOG_TAG = "ProvinceActivity";
	/**
	 * A non-null value means a loading dialog is open, because hideProgressDialog dismisses it and
	 * resets this to null.
	 */
	private ProgressDialog progressDialog3 = null;
	private ProvinceQueryTask cityCache = null;
	/**
	 * Set only through markUpdated; when true, onDestroy stores the current time under
	 * "update_time", and the next onCreate reads it for the due check.
	 */
	private boolean updated = false;
	/**
	 * Static, so it is shared by all instances; it is reassigned from preferences in every
	 * onCreate and is null if nothing has been stored yet.
	 */
	private static String lastUpdateTime = null;
	/**
	 * Null until loadSearchHistory runs; onPause saves it and sets it back to null, so the next
	 * use reads it from storage again.
	 */
	private ArrayList searchHistory = null;
	
	/**
	 * Both objects are built with this activity and use it through the static accessors.
	 */
	public Handler handler6 = new ProvinceHandler(this);
	public ResultCallback progressListener = new ProvinceTaskCallback(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 10 with RESULT_OK is handled, and onItemClick and startSearch both
		// launch with code 10; a null intent leaves this activity open.
		if((requestCode == 10) && (resultCode == RESULT_OK)){
			Log.e(LOG_TAG, "come back from AddDelCityActivity");
			if(intent != null){
				String cityName = intent.getStringExtra("add_del_name");
				String cityCode = intent.getStringExtra("city_code");
				String cityPinyin = intent.getStringExtra("city_ename");

				// The three city extras are copied with "add_del" set to 0, then finish() returns
				// them to whoever started this activity.
				Intent result = new Intent();
				result.putExtra("add_del", 0);
				result.putExtra("add_del_name", cityName);
				result.putExtra("city_ename", cityPinyin);
				result.putExtra("city_code", cityCode);
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.province);
		this.needsAdBanner = true;
		
		this.provinceList = (ListView)findViewById(R.id.property_list);
		this.provinceList.setOnItemClickListener(this);
		
		this.searchInput = (EditText)this.findViewById(R.id.search_src_text);
		this.clearButton = (ImageView)this.findViewById(R.id.search_close_btn);
		// The field starts non-focusable, so a tap is delivered to inputListener rather than
		// opening text entry directly.
		this.searchInput.setFocusable(false);
		this.searchInput.setOnClickListener(inputListener);
		this.clearButton.setOnClickListener(clearListener);

		SharedPreferences updatePref = getSharedPreferences("ProvinceUpdateTime", MODE_PRIVATE); 
		ProvinceActivity.lastUpdateTime = updatePref.getString("update_time", null);
		
		// read the stored provinces from the content provider
		ContentResolver resolver = getContentResolver();
		ArrayList loadedProvinces;
		// With no resolver, provinces ends up null, which forces the reload check below to start
		// the loader.
		if(resolver == null){
			Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
			loadedProvinces = null;
		}
		else{
			loadedProvinces = new ArrayList();
			String[] projection = {"provinceid", "provincename", "provnceeng"};
			Cursor cursor = resolver.query(WeatherDataManager.getProvinceUri((String)null), projection, null, null, null);
			// An empty cursor yields null rather than an empty list. Each row maps id, name and
			// English name to label, value and extra, which onItemClick sends on.
			if(cursor.moveToFirst()){
				do{
					Province province = new Province();
					province.label = cursor.getString(cursor.getColumnIndex("provinceid"));
					province.value = cursor.getString(cursor.getColumnIndex("provincename"));
					province.extra = cursor.getString(cursor.getColumnIndex("provnceeng"));
					loadedProvinces.add(province);
				} while(cursor.moveToNext());
				cursor.close();
			}
			else{
				cursor.close();
				loadedProvinces = null;
			}
		}
		this.provinces = loadedProvinces;
		try{
			// Any one of the three conditions starts a reload. For example, a provider with zero
			// rows leaves provinces null, so the loader runs even when the stored time is not yet
			// due.
			if((CommonUtils.isUpdateDue(10080, ProvinceActivity.lastUpdateTime)) || 
					(this.provinces == null) || 
					(this.provinces.size() <= 0)){
				// The loader runs off the UI thread and nothing is bound to the list here.
				// onResume binds only a non-empty list, and refreshAdapter is exposed as a static
				// accessor for binding later data.
				new Thread(new ProvinceDataLoader(this)).start();
				String waitingText = this.getResources().getString(R.string.msg_loading_data);
				ProvinceCancelListener listener = new ProvinceCancelListener(this);
				// Any dialog still referenced is closed before the field is replaced, so it is not
				// left open without a reference.
				if(this.progressDialog3 != null){
					this.hideProgressDialog();
				}
				this.progressDialog3 = AccountConfig.showProgressDialog(this, waitingText, listener);
			}
		}
		catch(Exception ex){
			// A failure in the due check or the thread start is only logged, and the screen keeps
			// whatever list was read.
			Log.e(LOG_TAG, "Exception", ex);
		}
		
		// initialize the search history display
		this.searchResultList = (ListView)this.findViewById(R.id.search_drop_down);
		// The drop-down starts hidden and becomes visible only through showSearchHistory.
		this.searchResultList.setVisibility(View.INVISIBLE);
		// set click listener for the history list
		this.searchResultList.setOnItemClickListener(new SearchKeywordsClickListener(this.searchInput));
	}

	@Override
	public void onDestroy() {
		// The list is cleared before teardown.
		if((this.provinces != null) && (this.provinces.size() > 0)){
			this.provinces.clear();
		}
		// When updated was never set, the old time stays stored, and the next onCreate runs the
		// same due check again.
		if(this.updated){
			final SharedPreferences lastUpdateTime = getSharedPreferences("ProvinceUpdateTime", MODE_PRIVATE); 
			SharedPreferences.Editor editor = lastUpdateTime.edit();
			final String currentTimeString = CommonUtils.currentTimeString();
			editor.putString("update_time", currentTimeString);
			editor.commit();
		}
		// The dialog is dismissed before super.onDestroy so it does not outlive the activity's
		// window.
		this.hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(this.provinceList != null){
			Adapter provinceAdapter = this.provinceList.getAdapter();
			if((provinceAdapter != null) && (provinceAdapter instanceof ProvinceAdapter)){
			// The position indexes the adapter's data; a null bean leaves the screen unchanged.
			Province provinceBean = ((ProvinceAdapter)provinceAdapter).getProvinceAt(position);
			if(provinceBean != null){
				Intent intent = new Intent();
				intent.setClass(this, oms.weather.view.AddCityActivity.class);
				// The "add_city" action selects province mode in AddCityActivity, and startSearch
				// sends "search_city" instead.
				intent.putExtra("action", "add_city");
				intent.putExtra("province_id", provinceBean.label);
				intent.putExtra("province_name", provinceBean.value);
				intent.putExtra("province_eng", provinceBean.extra);
				this.startActivityForResult(intent, 10);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		
		// The search key runs a search. Back first closes a visible history drop-down, and only a
		// later Back reaches super.
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
			startSearch();
			processed = true;
		}
		else if((keyCode == KeyEvent.KEYCODE_BACK) && isSearchResultVisible()){
			hideSearchResults();
			processed = true;
		}
		else{
			processed = super.onKeyDown(keyCode, event);
		}
		
		return processed;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// History is written on every pause in which it was loaded, then dropped so
		// loadSearchHistory reads the saved copy on the next use.
		if(this.searchHistory != null){
			final SearchKeywordsDao wordsDao = new SearchKeywordsDao(this.getApplicationContext());
			wordsDao.saveKeywords(this.searchHistory);
			this.searchHistory.clear();
			this.searchHistory = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// While a load is still running, provinces is null or empty, so nothing is bound here.
		if((this.provinces != null) && (this.provinces.size() > 0)){
			this.refreshAdapter();
		}
	}

	/**
	 * An existing ProvinceAdapter gets the new data; otherwise, such as on the first call, a new
	 * adapter is created and set.
	 */
	private void refreshAdapter(){
		ListAdapter adapter = this.provinceList.getAdapter();
		if((adapter != null) && (adapter instanceof ProvinceAdapter)){
			ProvinceAdapter provinceAdapter = (ProvinceAdapter)adapter;
			provinceAdapter.setProvinces(this.provinces);
		}
		else{
			adapter = new ProvinceAdapter(this, this.getApplicationContext(), this.provinces, R.layout.city_row_layout);
	    	this.provinceList.setAdapter((ListAdapter)adapter);
		}
	}
	
	private void hideProgressDialog() {
		if(this.progressDialog3 != null){
			// The field is reset to null after dismissal, which is the null check the other
			// callers rely on.
			this.progressDialog3.hide();
			this.progressDialog3.dismiss();
			this.progressDialog3 = null;
		}
	}

	private void startSearch(){
		// Whitespace-only input trims to an empty string and takes the alert branch below.
		final String keywords = this.searchInput.getText().toString().trim();
		if((keywords != null) && (keywords.length() > 0)){
			Intent intent = new Intent(this, AddCityActivity.class);
			intent.putExtra("action", "search_city");
			intent.putExtra("keyword", keywords);
			startActivityForResult(intent, 10);
			// The box is cleared once the search activity has been launched, and the keyword stays
			// in the local variable for the history.
			this.searchInput.setText("");
			// hide the search result list
			if(this.isSearchResultVisible()){
				this.hideSearchResults();
			}
			// save this keyword
			new ReservedHolder();
			// The keyword is recorded only if the history has been loaded; otherwise it is not
			// kept.
			if(this.searchHistory != null){
				this.addHistory(this.searchHistory, keywords);
			}
		}
		else{
			// Empty input shows an alert with a single OK button and launches nothing.
			AlertDialog dialog = new AlertDialog.Builder(this).
			setTitle(R.string.tittle_input_keywords).
			setMessage(this.getString(R.string.msg_input_keywords)).
			setPositiveButton(this.getResources().getString(R.string.ok_ll_preview_ok), null).create();
			dialog.show();
		}
	}
	
	private boolean isSearchResultVisible() {
		return (this.searchResultList.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Keeps a most-recent-first list of at most 10 entries, each at most 30 characters. For
	 * example, adding "a" to ["b","a"] removes the old "a" and inserts it at the front, giving
	 * ["a","b"]. With 10 entries, a new keyword makes 11 and the last one is dropped.
	 */
	private void addHistory(ArrayList searchHistory2, String sShowwords) {
		if((searchHistory2 != null) && (sShowwords != null) && (sShowwords.length() > 0)){
			if(sShowwords.length() > 30){
				sShowwords = sShowwords.substring(0, 30);
			}
			searchHistory2.remove(sShowwords);
			searchHistory2.add(0, sShowwords);
			if(searchHistory2.size() > 10){
				searchHistory2.remove(searchHistory2.size() - 1);
			}
		}		
	}

	private void hideSearchResults() {
		// The adapter is cleared as well as hidden, so isSearchResultVisible and the next
		// showSearchHistory start from an empty list.
		this.searchResultList.setAdapter(null);
		this.searchResultList.setVisibility(View.INVISIBLE);
	}
	
	private void showSearchHistory() {
		new ReservedHolder();
		ArrayAdapter adapter = null;
		// A null or empty history leaves the drop-down hidden and its adapter unchanged.
		if((this.searchHistory != null) && (this.searchHistory.size() > 0)){
			String[] datas = new String[this.searchHistory.size()];
			this.searchHistory.toArray(datas);
			adapter = new ArrayAdapter<String>(this, R.layout.searching_dropdown_item, datas);
		}
		if(adapter != null){
			this.searchResultList.setAdapter(adapter);
			this.searchResultList.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadSearchHistory() {
		// The DAO is read only once between pauses, because onPause resets the field to null.
		if(this.searchHistory == null){
			final SearchKeywordsDao wordsDao = new SearchKeywordsDao(this.getApplicationContext());
			this.searchHistory = wordsDao.loadKeywords();
		}
	}
	
	/**
	 * Static accessors let the helper listeners, handler and callback reach this activity's
	 * private state.
	 */
	public static View.OnClickListener getSearchListener(ProvinceActivity activity){
		return activity.searchListener;
	}

	public static ProvinceQueryTask getCityCache(ProvinceActivity activity){
		return activity.cityCache;
	}

	/**
	 * Returns the task it stores so a caller can assign and use it in one expression.
	 */
	public static ProvinceQueryTask setCityCache(ProvinceActivity activity, ProvinceQueryTask task){
		activity.cityCache = task;
		return task;
	}

	public static ArrayList getProvinces(ProvinceActivity activity){
		return activity.provinces;
	}

	public static void setProvinces(ProvinceActivity activity, ArrayList provinces){
		activity.provinces = provinces;
	}

	public static void markUpdated(ProvinceActivity activity, boolean updated){
		activity.updated = updated;
	}

	public static void loadSearchHistory(ProvinceActivity activity){
		activity.loadSearchHistory();
	}

	public static boolean isSearchResultVisible(ProvinceActivity activity){
		return activity.isSearchResultVisible();
	}

	public static void showSearchHistory(ProvinceActivity activity){
		activity.showSearchHistory();
	}

	public static void hideProgressDialog(ProvinceActivity activity){
		activity.hideProgressDialog();
	}

	public static void refreshAdapter(ProvinceActivity activity){
		activity.refreshAdapter();
	}

	public static void startSearch(ProvinceActivity activity){
		activity.startSearch();
	}

	/**
	 * These listeners are instance fields, so they are created when the activity is constructed,
	 * before onCreate registers clearListener and inputListener; searchListener is reached only
	 * through getSearchListener.
	 */
	private View.OnClickListener searchListener = new ProvinceRefreshClickListener(this);
	
	private View.OnClickListener clearListener = new ProvinceListClickListener(this);

	private View.OnClickListener inputListener = new ProvinceFocusClickListener(this);
	
}
