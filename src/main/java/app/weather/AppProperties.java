/*
 * Holds the app's settings as a lazily created singleton. The constructor reads test mode, default
 * market and local ad config from the bundled config.properties asset. It reconciles the market
 * with the saved preference, maps it to a numeric index and builds the client header string. Last,
 * it overlays host settings and server ad config from ConfigProvider rows in the "wgroupname"
 * group. saveToProvider writes the host fields back to that group, and reload re-reads the rows
 * and then recomputes adEnabled through updateAdEnabled. The public fields are mutable and shared
 * by every caller of getInstance.
 */
package app.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class AppProperties {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile AppProperties instance = null;
	
	/**
	 * 0 for "all", 1 to 8 for the listed market names, 1000 for any other name; it stays 0 if
	 * reading the asset throws before it is set.
	 */
	private int marketIndex = 0;
	public String  market = null;
	
	public String userAgent = "";
	/**
	 * Only updateAdEnabled changes this, and the constructor does not call it, so it reads false
	 * until updateAdEnabled or reload has run.
	 */
	private boolean adEnabled = false; // Default: disabled
	public boolean testMode = false;
	
	public String localAdConfig = "";
	
	public String adConfig = "";
	public String serverHost = "b.server.example";
	/**
	 * Replaced with a new map each time a non-empty back_host_list row is loaded, and serialized
	 * back by saveToProvider.
	 */
	public Map backHostMap = new HashMap();
	public ArrayList backHostUrls = new ArrayList();
	public String hostReachCheckUrl = "";
	/**
	 * Kept in the provider as a decimal string and parsed with a fallback of 0.
	 */
	public long hostFailedTs = 0;
	public long hostFailedCnt = 0;
	
	
	public boolean pendingSave = false;

	private Context context;
	
	
	// Private constructor prevents instantiation from other classes
	private AppProperties(Context context) {
		// Keeps the application context rather than the caller's, because the singleton outlives
		// any activity and reload reuses it.
		this.context = context.getApplicationContext();
		try {
			// Load config properties
			Properties properties = null;
			properties = new Properties();
			// Any failure from here on, such as a missing asset, jumps to the catch below and
			// leaves testMode, market and marketIndex at their defaults; the header string and
			// provider loading still run.
			InputStream in = context.getAssets().open("config.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			// Get test mode indicator
			testMode = CommonUtils.parseBoolean(properties.getProperty("testmode"), false);
			// Get default market name
			String defMktName = properties.getProperty("market", "all");
			
			localAdConfig = properties.getProperty("adcfg");
			Log.d("AppProperties", "> Local adcfg: " + localAdConfig);
			
			// Get previously saved market name
            SharedPreferences userDetails = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            // A missing preference counts as "all".
            String saveMktName = userDetails.getString("market", "all");
            
			// If saved market name is "all", use default market name
            if( "all".equals(saveMktName) && !"all".equals(defMktName) ) {
            	market = defMktName;
            	SharedPreferences.Editor changer = userDetails.edit();
            	changer.putString("market", defMktName);      
        		changer.commit();
            } else {
            	market = saveMktName;
            }
            
            // Initialize marketIndex
            if( "all".equals(market) ) {
            	marketIndex = 0;
            } else if( "MM-15".equals(market) ) {
            	marketIndex = 1;
            } else if( "Moto-Beihai".equals(market) ) {
            	marketIndex = 2;
            } else if( "Sony-E15i".equals(market) ) {
            	marketIndex = 3;
            } else if( "MM-20".equals(market) ) {
            	marketIndex = 4;
            } else if( "moto.mt710".equals(market) ) {
            	marketIndex = 5;
            } else if( "chu".equals(market) ) {
            	marketIndex = 6;
            } else if( "anzhi".equals(market) ) {
            	marketIndex = 7;
            } else if( "tclinternal".equals(market) ) {
            	marketIndex = 8;
            } else {
            	// Custom market
            	marketIndex = 1000;
            }
            
		} catch (Exception e) {
			Log.e("AppProperties", "Error: ", e);
		}
		
		// Generate client HTTP header value
        try {
	        StringBuilder sb = new StringBuilder();
	        // The prefix comes from RuntimeData's platform check and is followed directly by the
	        // OS release, then "/weather/", the brand and the model, all separated by "/".
	        sb.append(RuntimeData.getInstance().isAndroid ? "Android" : "OPhone").append(Build.VERSION.RELEASE);
	        sb.append("/").append("weather").append("/").append(Build.BRAND);
	        sb.append("/").append(Build.MODEL);
	        
	        userAgent = sb.toString();
        } catch(Throwable e) {
        	Log.e("AppProperties", e.toString());
        }
        
        Log.d("AppProperties", "@ market: " + market + ", X-Vendor-Client: " + userAgent);

        // Runs last so the provider rows override the built-in defaults such as serverHost.
        loadFromProvider(context);
	}

	/**
	 * Double-checked locking: only the first call's context is used, and later calls ignore their
	 * argument.
	 */
	public static AppProperties getInstance( Context context ) {
		if( null == instance ) {
			synchronized (AppProperties.class) {
				if( null == instance ) {
					instance = new AppProperties(context);					
				}
			}
		}

		return instance;
	}
	
	private void loadFromProvider(Context ctx) {
		Cursor cs = null;

		try {
			Uri uri = ConfigProvider.CONTENT_URI;
			// Each matching row carries a setting name and a value, and the name is dispatched on
			// below.
			cs = ctx.getContentResolver().query(uri, null, "confgroup=\"wgroupname\"", null, null);
			if (cs.getCount() > 0) {
				cs.moveToFirst();

				do {
					String name = cs.getString(cs.getColumnIndexOrThrow("name"));
					String value = cs.getString(cs.getColumnIndexOrThrow("value"));

					// Null or empty values are skipped, so the field keeps its default or
					// previously loaded value.
					if (null != value && value.length() > 0) {
						if ("server_host".equals(name)) {
							serverHost = value;
						} else if ("back_host_list".equals(name)) {
							// Entries are "key=value" pairs separated by ";"
							Map<String, String> hostMap = new HashMap<String, String>(5);

							if (null != value && value.length() > 0) {
								int end = 0, begin = 0;
								begin = 0;
								int len = value.length();
								while (begin < len) {
									String pair = null;
									// end++ steps past the ";" so the next segment starts after
									// it; with no ";" left, end becomes the length and the loop
									// ends.
									end = value.indexOf(";", begin);
									if (end >= 0) {
										pair = value.substring(begin, end);
										end++;
									} else {
										end = value.length();
										pair = value.substring(begin);
									}

									if (null != pair && pair.length() > 0) {
										int pos = pair.indexOf("=");
										if (pos > 0) {
											String ip = pair.substring(0, pos).trim();
											String state = pair.substring(pos + 1).trim();

											hostMap.put(ip, state);
										}
									}

									begin = end;
								}
							} else {
								Log.e("StrUtil", "str is empty");
							}

							backHostMap = hostMap;
						} else if ("back_host_urls".equals(name)) {
							backHostUrls = StringUtils.splitDecoded(value);
						} else if ("host_reach_check_url".equals(name)) {
							hostReachCheckUrl = value;
						} else if ("host_failed_ts".equals(name)) {
							hostFailedTs = StringUtils.parseLongOr(value, 0);
						} else if ("host_failed_cnt".equals(name)) {
							hostFailedCnt = StringUtils.parseLongOr(value, 0);
						} else if ("last_adcfg_fetch_ts".equals(name)) {
							StringUtils.parseLongOr(value, 0);
						} else if ("ad_cfg".equals(name)) {
							
							// Server ad config; updateAdEnabled tries it before the local asset
							// config.
							adConfig = value;
							Log.d("AppProperties", "> Local adcfg: " + adConfig);
						}						
					}

				} while (cs.moveToNext());
			}

			cs.deactivate();
		} catch (Exception e) {
			Log.e("AppProperties", "Exception:", e);
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			if (cs != null) {
				try {
					cs.close();
				} catch (Exception e) {
				}
			}
		}
	}


	/**
	 * Writes each host setting as a string row in the "wgroupname" group; ad_cfg is not written
	 * here.
	 */
	public final void saveToProvider(ContentResolver contentResolver) {
		// serverHost
		ConfigProvider.putConfValue(contentResolver, "wgroupname",
				"server_host", serverHost);

		Map map = backHostMap;

		StringBuilder sb = new StringBuilder();
		if (null != "") {
			sb.append("");
		}

		// Joins non-empty pairs as "key=value" with "; ", for example {a=1, b=2} becomes "a=1;
		// b=2" in HashMap iteration order. An empty map writes "".
		if (null != map && map.size() > 0) {
			Iterator itr = map.keySet().iterator();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				String value = (String) map.get(key);

				if (null != value && null != key && value.length() > 0 && key.length() > 0) {
					if (sb.length() > 0) {
						sb.append("; ");
					}

					sb.append(key);
					sb.append("=");
					sb.append(value);
				}
			}
		}

		String saveValue = sb.toString();
		ConfigProvider.putConfValue(contentResolver, "wgroupname",
				"back_host_list", saveValue);

		// back host urls
		try {
			String s = StringUtils.joinEncoded(backHostUrls);
			ConfigProvider.putConfValue(contentResolver, "wgroupname",
					"back_host_urls", s);
		} catch (Throwable tae) {
			Log.e("AppProperties", "Exception save cfg:back_host_urls", tae);
		}

		ConfigProvider.putConfValue(contentResolver, "wgroupname",
				"host_reach_check_url", hostReachCheckUrl);

		ConfigProvider.putConfValue(contentResolver, "wgroupname",
				"host_failed_ts", Long.toString(hostFailedTs));

		ConfigProvider.putConfValue(contentResolver, "wgroupname",
				"host_failed_cnt", Long.toString(hostFailedCnt));
	}	
	
	public final boolean isAdEnabled() {
		return adEnabled;
	}
	
	/**
	 * Picks the first non-empty source: the server adConfig weights, else the "<market>_ads" entry
	 * of the local config, else its "defads" entry. A non-zero "showAd" value, read as an Integer,
	 * enables ads; a missing entry disables them.
	 */
	public final void updateAdEnabled() {
		Map adConfigMap = new HashMap(10);
		
		// Try parse server ad config
		Map tempMap = AdManager.parseWeights(adConfig);
		if( null != tempMap && tempMap.size() > 0 ) {
			adConfigMap.putAll(tempMap); // Server has config
		} else {
			// Local ad config
			tempMap = AdManager.parseNamedValues(localAdConfig);
			if( null != tempMap && tempMap.size() > 0 ) {
				 // Try use private ad config for current market: "<market>_ads"
				Map marketAds = AdManager.parseWeights((String) tempMap.get(market + "_ads"));
				if( null != marketAds && marketAds.size() > 0 ) {
					adConfigMap.putAll(marketAds);
				} else {
					// Try use default config: "defads"
					Map defaultAds = AdManager.parseWeights((String) tempMap.get("defads"));
					if( null != defaultAds && defaultAds.size() > 0 ) {
						adConfigMap.putAll(defaultAds);
					}
				}			
			}
		}
		
		Integer enabled = (Integer)adConfigMap.get("showAd");
		if( null != enabled ) {
			adEnabled = (enabled.intValue() != 0);
		} else {
			adEnabled = false;
		}
	}

	/**
	 * Reads the "wgroupname" rows again and recomputes whether ads are shown.
	 */
	public final void reload() {
		// Loading first matters, so updateAdEnabled sees the freshly read adConfig.
		loadFromProvider(context);
		updateAdEnabled();
	}

	public final int getMarketIndex() {
		return marketIndex;
	}

	public final String getMarket() {
		return market;
	}
	
}
