/*
 * Chooses one ad provider and shows it inside the given ViewGroup. The constructor builds a table
 * mapping platform names to weights from built-in defaults. It then replaces that table with the
 * network config when present, otherwise with the market's entry in the local config, otherwise
 * with that config's "defads" entry. The same table's "showAd" value turns ads on, and the
 * built-in defaults have no such key. refresh() picks a platform by weighted random choice,
 * creates its provider and shows it, while clearAds() removes it.
 */
package app.weather;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class AdManager {
    /**
     * The array order fixes the order of the weight ranges in pickPlatform(). Weights are read as
     * out of 100.
     */
    private static String[] platformNames = {"adwo", "inmobi", "ixrilix", "baidu"};
    private static int[] platformWeights = {100, 0, 0, 0};

    /**
     * Holds platform name to Integer weight, plus the "showAd" switch, which pickPlatform() never
     * looks at.
     */
    private HashMap platformConfig = new HashMap(10);
    private Activity activity = null;
    private ViewGroup container = null;
    private AdContainer currentProvider = null;
    private long lastRequestTime = 0;
    private boolean adEnabled = false;

    public View adView = null;

    public AdManager(Activity activity, ViewGroup viewGroup) {
        this.activity = activity;
        this.container = viewGroup;

        for (int i = 0, count = platformNames.length; i < count; i++) {
            int weight = 0;
            if (i < platformWeights.length) {
                weight = platformWeights[i];
            }
            platformConfig.put(platformNames[i], new Integer(weight));
        }

        if (activity != null) {
            AppProperties props = AppProperties.getInstance(activity);

            // A non-empty table from a config replaces the defaults entirely. Any platform it
            // leaves out then has no weight and is never picked.
            Map map = parseWeights(props.adConfig);
            if (map != null && map.size() > 0) {
                Log.d("AdMgr", ">> set Network ad cfg: " + props.getMarket() + ", " + map);
                platformConfig.clear();
                platformConfig.putAll(map);
            } else {
                map = parseNamedValues(props.localAdConfig);
                if (map != null && map.size() > 0) {
                    String mkt = props.getMarket();
                    // The local config is looked up by market; for example, market "m1" is read
                    // from the "m1_ads" entry.
                    String key = mkt + "_ads";
                    String value = (String) map.get(key);

                    Map mapByMarket = parseWeights(value);
                    if (mapByMarket != null && mapByMarket.size() > 0) {
                        Log.d("AdMgr", ">> set ad cfg: " + key + ", " + mapByMarket);
                        platformConfig.clear();
                        platformConfig.putAll(mapByMarket);
                    } else {
                        Map mapDefault = parseWeights((String) map.get("defads"));
                        if (mapDefault != null && mapDefault.size() > 0) {
                            Log.d("AdMgr", ">> set ad cfg: DEFAULT, " + mapDefault);
                            platformConfig.clear();
                            platformConfig.putAll(mapDefault);
                        }
                    }
                }
            }


            // Ads are on only if the chosen table has a non-zero "showAd", as in "showAd:1". With
            // a null activity, adEnabled keeps its initial value of false.
            Integer switcher = (Integer) platformConfig.get("showAd");
            if (switcher != null) {
                adEnabled = (switcher.intValue() != 0);
                Log.d("AdMgr", "@@ HasAd: " + adEnabled);
            } else {
                adEnabled = false;
            }
        }
    }

    /**
     * Splits "k=v;k2=v2" into a map of trimmed strings, so "a=1; b = x" gives {a=1, b=x}. Only the
     * first '=' splits an entry. Entries with no '=' or an empty key are skipped, and a repeated
     * key keeps its last value. A null or empty input gives null.
     */
    public static Map parseNamedValues(String param) {
        Map map = null;

        if (param != null && param.length() > 0) {
            map = new HashMap(10);

            int pos = 0;
            final int max = param.length();
            while (pos < max) {
                int pos1 = param.indexOf(";", pos);

                int pos2 = 0;
                String val = null;

                if (pos1 >= 0) {
                    val = param.substring(pos, pos1);
                    pos2 = pos1 + 1;
                } else {
                    val = param.substring(pos);
                    pos2 = max;
                }

                if (val != null && val.length() > 0) {
                    int epos = val.indexOf("=");
                    if (epos > 0) {
                        String dig = val.substring(0, epos);
                        map.put(dig.trim(), val.substring(epos + 1).trim());
                    }
                }

                pos = pos2;
            }
        }

        return map;
    }

    /**
     * Splits "name:weight,name2:weight2" on commas and on the first ':' of each entry. Weights go
     * through CommonUtils.parseIntOrDefault with a default of 0. For example,
     * "adwo:70,baidu:30,showAd:1" gives three Integer entries. A null or empty input gives null.
     */
    public static Map parseWeights(String param) {
        Map map = null;

        if (param != null && param.length() > 0) {
            map = new HashMap(10);

            int pos = 0;
            final int max = param.length();
            while (pos < max) {
                int pos1 = param.indexOf(",", pos);

                int pos2 = 0;
                String val = null;

                if (pos1 >= 0) {
                    val = param.substring(pos, pos1);
                    pos2 = pos1 + 1;
                } else {
                    val = param.substring(pos);
                    pos2 = max;
                }

                if (val != null && val.length() > 0) {
                    int epos = val.indexOf(":");
                    if (epos > 0) {
                        String dig = val.substring(0, epos);
                        int weight = CommonUtils.parseIntOrDefault(val.substring(epos + 1).trim(), 0);
                        map.put(dig.trim(), new Integer(weight));
                    }
                }

                pos = pos2;
            }
        }

        return map;
    }

    /**
     * Draws a number from 0 to 99 and walks the platforms, giving each non-zero weight the next
     * range. With adwo 70 and baidu 30, draws 0–69 give adwo and 70–99 give baidu. If the weights
     * add up to less than the draw, the first weighted platform is used. With no weighted
     * platform, it returns "".
     */
    private String pickPlatform() {
        int value = (int) (Math.random() * 100.0);
        value = value % 100;

        int pos = -1;
        int weight = 0;
        int count = platformNames.length;
        for (int i = 0; i < count; i++) {
            Integer obj = (Integer) platformConfig.get(platformNames[i]);
            if (obj == null || obj.intValue() == 0) continue;

            if (pos < 0) pos = i;

            int maxValue = weight + obj.intValue();

            if (value >= weight && value < maxValue) {
                pos = i;
                break;
            }

            weight = maxValue;
        }

        String name = "";
        if (pos >= count || pos < 0) {
            pos = -1;
        } else {
            name = platformNames[pos];
        }

        return name;
    }

    public final void refresh() {
        // A provider that is still requesting is left alone for 30 seconds from the last request.
        // A provider that already got an ad is never replaced here.
        if (!adEnabled) return;

        if (currentProvider != null) {
            AdState state = currentProvider.getState();
            if (AdState.Requesting == state) {
                long span = System.currentTimeMillis() - lastRequestTime;
                if (span <= 30000) {
                    return;
                }
            } else if (AdState.Got == state) {
                return;
            }
        }

        clearAds();

        lastRequestTime = System.currentTimeMillis();

        AdContainer provider = null;
        if (activity != null && container != null) {
            String name = pickPlatform();
            Log.d("AdMgr", "@@ Gen ad: " + name);

            if ("adwo".equals(name)) {
                provider = new AdwoBannerAd(activity, container);
            } else if ("baidu".equals(name)) {
                provider = new BaiduAdContainer(activity, container, this);
            } else if ("ixrilix".equals(name)) {
                provider = new IxriLixContainer(activity, container);
            } else if ("inmobi".equals(name)) {
                provider = new InmobiAdProvider(activity, container);
            } else {
                provider = new AdwoBannerAd(activity, container);
            }
        } else {
            Log.e("AdMgr", "m_activity: " + activity + ", m_vgParent: " + container);
        }

        currentProvider = provider;

        if (currentProvider == null) {
            Log.e("AdMgr", "Failed to create ad");
        } else {
            currentProvider.show();
        }
    }

    /**
     * Empties the container and hides the current provider. Dropping the reference lets the next
     * refresh() create a new one.
     */
    public final void clearAds() {
        if (container != null) {
            container.removeAllViews();
        }

        if (currentProvider != null) {
            currentProvider.hide();
        }

        currentProvider = null;

        System.gc();
    }
}
