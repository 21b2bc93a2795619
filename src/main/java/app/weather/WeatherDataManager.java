/*
 * Reads and writes a weather content provider's tables through a ContentResolver, and downloads an
 * update package over HTTP. Static helpers build provider URIs under ReportData.DATA_URI for
 * current, forecast, code-mapping, icon, news and province data, and every store or query method
 * resolves its URI through them, so the path layout lives in one place. A city's weather is one
 * current row plus forecast rows for day indices 0 to 4; insertWeatherData and updateWeatherData
 * write them, and loadCityWeather reads them back into an AccountConfig. The instance side holds
 * the HTTP client, proxy, wake lock and progress-throttling state: applyHttpParams configures the
 * client, startDownload starts a worker thread, and saveApkFromResponse streams the body to a file
 * while reporting progress.
 */
package app.weather;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import oms.uclientcommon.dataconnection.OpenDataConnectionIfc;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The static provider methods take a ContentResolver on each call and share nothing with the
 * instance fields, which hold the download state.
 */
public class WeatherDataManager
{
    /**
     * Receives the updateProgress calls that notifyProgress lets through; it is dereferenced
     * without a null check, so a download needs it set through the four-argument constructor.
     */
    public DownloadHelper progressListener = null;
    /**
     * Used to look up the power and connectivity services; only the four-argument constructor sets
     * it, and acquireWakeLock logs and returns early when it is null.
     */
    public Context context = null;
    /**
     * Proxy that applyHttpParams installs when its route rules call for one; it may be null, in
     * which case the Wi-Fi clause there never selects it.
     */
    public HttpHost proxyHost;
    public DefaultHttpClient httpClient = null;
    /**
     * Created lazily by acquireWakeLock and reset to null by releaseWakeLock, so an acquire after
     * a release builds a fresh lock.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Time in milliseconds of the last progress report forwarded to the listener. Because it
     * starts at 0, the first report always passes, since the current time is far more than 1500 ms
     * past the epoch.
     */
    public long lastProgressTime = 0L;
    public long downloadStartTime = 0L;
    /**
     * Directory that saveApkFromResponse writes mobeeweather.apk into. It must already exist,
     * because FileOutputStream does not create missing parent directories.
     */
    public String apkDirectory = null;
    public String apkFilePath = null;
    public OpenDataConnectionIfc dataConnection = null;

    /**
     * Leaves every field null, so only the static provider helpers work on such an instance;
     * applyHttpParams, notifyProgress and isWifiConnected dereference fields that stay null here.
     */
    public WeatherDataManager()
    {
    }

    /**
     * Derives the package path from WeatherApp.storageDir. For example, a storage dir of /sdcard/w
     * gives /sdcard/w/apkfile/mobeeweather.apk. It also creates a new HTTP client whose parameters
     * applyHttpParams adjusts later.
     */
    public WeatherDataManager(Context context, HttpHost proxyHost, DownloadHelper progressListener, OpenDataConnectionIfc dataConnection)
    {
        this.progressListener = progressListener;
        this.context = context;
        this.proxyHost = proxyHost;
        this.apkDirectory = (WeatherApp.storageDir + "/apkfile");
        this.apkFilePath = (this.apkDirectory + "/mobeeweather.apk");
        this.dataConnection = dataConnection;
        this.httpClient = new DefaultHttpClient();
    }

    /**
     * Base URI of the icon code-mapping table; single mappings are addressed by appending an icon
     * code to it.
     */
    private static Uri getCodeMappingUri()
    {
        return Uri.withAppendedPath(ReportData.DATA_URI, "codemapping");
    }

    private static Uri getCurrentBaseUri()
    {
        return Uri.withAppendedPath(ReportData.DATA_URI, "current");
    }

    /**
     * A null or empty code yields the table's base URI rather than a per-city one; getCityCodes
     * and getCityList query that base URI to see all stored cities.
     */
    public static Uri getCurrentUri(String cityCode)
    {
        Uri baseUri = getCurrentBaseUri();
        return (cityCode != null) && (cityCode.length() > 0) ? Uri.withAppendedPath(baseUri, cityCode) : baseUri;
    }

    private static Uri getForecastBaseUri()
    {
        return Uri.withAppendedPath(ReportData.DATA_URI, "forecast");
    }

    /**
     * Builds the path for one forecast day: for code 101 and day 2 the result is
     * DATA_URI/forecast/101/2. An empty day stops at the city path, and an empty code gives null
     * rather than the base URI, unlike getForecastUri.
     */
    private static Uri getForecastDayUri(String cityCode, String day)
    {
        Uri uri;
        if ((cityCode != null) && (cityCode.length() > 0))
        {
            uri = getForecastUri(cityCode);
            if ((day != null) && (day.length() > 0))
                uri = Uri.withAppendedPath(uri, day);
        }
        else
        {
            uri = null;
        }
        return uri;
    }

    /**
     * Has the same empty-code fallback as getCurrentUri. loadCityWeather reads all of a city's
     * forecast rows through this path, and updateWeatherData deletes and reinserts through it.
     */
    private static Uri getForecastUri(String cityCode)
    {
        Uri baseUri = getForecastBaseUri();
        return (cityCode != null) && (cityCode.length() > 0) ? Uri.withAppendedPath(baseUri, cityCode) : baseUri;
    }

    /**
     * An empty name gives the bare icon path; openIconStream only calls this with a non-empty
     * name.
     */
    public static Uri getIconUri(String iconName)
    {
        Uri baseUri = Uri.withAppendedPath(ReportData.DATA_URI, "icon");
        return (iconName != null) && (iconName.length() > 0) ? Uri.withAppendedPath(baseUri, iconName) : baseUri;
    }

    public static Uri getNewsUri()
    {
        return Uri.withAppendedPath(ReportData.DATA_URI, "newsdata");
    }

    /**
     * With a null id this addresses the whole province table, which deleteProvinces relies on.
     */
    public static Uri getProvinceUri(String provinceId)
    {
        Uri baseUri = Uri.withAppendedPath(ReportData.DATA_URI, "province");
        return (provinceId != null) && (provinceId.length() > 0) ? Uri.withAppendedPath(baseUri, provinceId) : baseUri;
    }

    /**
     * Deletes the city's current row and its forecast rows, then notifies on the table base URIs
     * rather than the per-city ones, so observers registered on a whole table hear of the change.
     * Returns true only when both deletes removed at least one row; a city with current data but
     * no forecast rows gives false even though its current row is gone. Provider exceptions are
     * logged and reported as false.
     */
    public static boolean deleteCityWeather(ContentResolver resolver, String cityCode)
    {
        boolean result;
        if ((resolver != null) && (cityCode != null) && (cityCode.length() > 0))
        {
            try
            {
                int currentDeleted = resolver.delete(getCurrentUri(cityCode), null, null);
                resolver.notifyChange(getCurrentBaseUri(), null);
                int forecastDeleted = resolver.delete(getForecastUri(cityCode), null, null);
                resolver.notifyChange(getForecastBaseUri(), null);
                result = (currentDeleted > 0) && (forecastDeleted > 0);
            }
            catch (Exception e)
            {
                Log.e("ProviderHelper", "Exception", e);
                result = false;
            }
        }
        else
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver + ", cityCode: " + cityCode);
            result = false;
        }
        return result;
    }

    /**
     * Removes every province row and notifies observers of the province table. True means at least
     * one row was deleted, so an already empty table gives false.
     */
    public static boolean deleteProvinces(ContentResolver resolver)
    {
        boolean result;
        if (resolver == null)
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
            result = false;
        }
        else
        {
            try
            {
                int deleted = resolver.delete(getProvinceUri((String) null), null, null);
                resolver.notifyChange(getProvinceUri((String) null), null);
                result = deleted > 0;
            }
            catch (Exception e)
            {
                Log.e("ProviderHelper", "Exception", e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Inserts one current row and five forecast rows, day indices 0 to 4, for the city whose code
     * is stored in entry.password. The forecast slots map in order contactInfo, loginInfo,
     * queryInfo, bindInfo, extraInfo, the same order loadCityWeather reads them back. A false
     * result can leave some of the six rows already written, and provider exceptions here
     * propagate to the caller instead of being caught.
     */
    public static boolean insertWeatherData(ContentResolver resolver, AccountConfig entry)
    {
        boolean result;
        if ((resolver != null) && (entry != null) && (entry.password != null) && (entry.password.length() > 0))
        {
            String cityCode = entry.password;
            Uri currentUri = resolver.insert(getCurrentUri(cityCode), CurrentData.toContentValues(entry.accountInfo));
            Uri day0Uri = resolver.insert(getForecastDayUri(cityCode, "0"), ForecastData.toContentValues(entry.contactInfo));
            Uri day1Uri = resolver.insert(getForecastDayUri(cityCode, "1"), ForecastData.toContentValues(entry.loginInfo));
            Uri day2Uri = resolver.insert(getForecastDayUri(cityCode, "2"), ForecastData.toContentValues(entry.queryInfo));
            Uri day3Uri = resolver.insert(getForecastDayUri(cityCode, "3"), ForecastData.toContentValues(entry.bindInfo));
            Uri day4Uri = resolver.insert(getForecastDayUri(cityCode, "4"), ForecastData.toContentValues(entry.extraInfo));
            result = (currentUri != null) && (day0Uri != null) && (day1Uri != null) && (day2Uri != null) && (day3Uri != null) && (day4Uri != null);
        }
        else
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver + ", crData: " + entry);
            result = false;
        }
        return result;
    }

    /**
     * Stores one icon mapping keyed by item.code, choosing insert or update by first querying that
     * code. Seven columns are written; the capacity of 9 is only a sizing hint. Returns true
     * whenever no exception occurs, whatever the insert or update affected, and closes the cursor,
     * when one was returned, in the finally block.
     */
    public static boolean saveIconConfig(ContentResolver resolver, CodeMappingItem item)
    {
        if ((resolver == null) || (item == null))
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver + ", crData: " + item);
            return false;
        }
        Cursor cursor = null;
        try
        {
            Uri baseUri = getCodeMappingUri();
            ContentValues values;
            if (item == null)
            {
                Log.e("WeahterIconConfigData", "Invalid param. data: " + item);
                values = null;
            }
            else
            {
                values = new ContentValues(9);
                values.put("icon_code", item.code);
                values.put("icon_text", item.text);
                values.put("icon_textcn", item.textCn);
                values.put("icon_dayimage", item.dayImage);
                values.put("icon_daysmallimage", item.daySmallImage);
                values.put("icon_nightimage", item.nightImage);
                values.put("icon_nightsmallimage", item.nightSmallImage);
            }
            Uri itemUri = Uri.withAppendedPath(baseUri, item.code);
            // A null cursor makes getCount throw; that exception is caught below and the method
            // returns false.
            cursor = resolver.query(itemUri, null, null, null, null);
            // Insert a new row when none exists for this code, otherwise update it
            if ((values != null) && (itemUri != null) && (cursor.getCount() == 0))
                resolver.insert(itemUri, values);
            else
                resolver.update(itemUri, values, null, null);
            return true;
        }
        catch (Exception e)
        {
            Log.e("ProviderHelper", "Exception ", e);
            return false;
        }
        finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
    }

    /**
     * Writes a province row that carries one city, addressed by province.label as the province id;
     * every field listed in the guard must be non-null, or the call logs and returns false. It
     * tries an update first. When the update count is anything other than 1, whether none or
     * several duplicate rows, it deletes all rows at that id and inserts a single new one. The
     * return value reflects only the update count, so a first-time write that falls back to insert
     * returns false.
     */
    public static boolean updateCityOfProvince(ContentResolver resolver, Province province, City city)
    {
        boolean result;
        if ((resolver != null) && (province != null) && (city != null) && (province.label != null) && (province.value != null) && (province.extra != null) && (city.code != null) && (city.name != null) && (city.englishName != null) && (city.time != null))
        {
            Uri uri = getProvinceUri(province.label);
            try
            {
                ContentValues values;
                if ((province != null) && (city != null))
                {
                    values = new ContentValues(8);
                    values.put("provinceid", province.label);
                    values.put("provincename", province.value);
                    values.put("provnceeng", province.extra);
                    values.put("code", city.code);
                    values.put("name", city.name);
                    values.put("ename", city.englishName);
                    values.put("time", city.time);
                }
                else
                {
                    Log.e("CityOfProvince", "Invalid param. ProvinceData: " + province + ", CityOfProvince: " + city);
                    values = null;
                }
                int updated = resolver.update(uri, values, null, null);
                // Example: two duplicate rows give updated = 2, so both are removed and one row is
                // inserted, and the method still returns true because 2 > 0.
                if ((updated != 1) && (updated != 1))
                {
                    Log.w("ProviderHelper", "Delete the repeated rows..");
                    resolver.delete(uri, null, null);
                    resolver.insert(uri, values);
                }
                result = updated > 0;
            }
            catch (Exception e)
            {
                Log.e("ProviderHelper", "Exception", e);
                result = false;
            }
        }
        else
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver + ", ProvinceData: " + province + ", CityOfProvince: " + city);
            result = false;
        }
        return result;
    }

    /**
     * Refreshes a city's stored weather in place, falling back to delete-and-reinsert. The guard
     * checks entry.password, but the URIs use entry.accountInfo.cityCode, so accountInfo must be
     * non-null; a null there throws before the try block and is not caught. The current row is
     * repaired on its own, while the five forecast days are repaired together. The result reflects
     * only the update counts, so a city with no forecast rows yet gets them inserted but the
     * method returns false.
     */
    public static boolean updateWeatherData(ContentResolver resolver, AccountConfig entry)
    {
        boolean result;
        if ((resolver != null) && (entry != null) && (entry.password != null) && (entry.password.length() > 0))
        {
            String cityCode = entry.accountInfo.cityCode;
            try
            {
                Uri currentUri = getCurrentUri(cityCode);
                ContentValues currentValues = CurrentData.toContentValues(entry.accountInfo);
                int currentUpdated = resolver.update(currentUri, currentValues, null, null);
                if (currentUpdated != 1)
                {
                    Log.w("ProviderHelper", "Delete the repeated rows..");
                    resolver.delete(currentUri, null, null);
                    resolver.insert(currentUri, currentValues);
                }
                Uri day0Uri = getForecastDayUri(cityCode, "0");
                ContentValues day0Values = ForecastData.toContentValues(entry.contactInfo);
                int day0Updated = resolver.update(day0Uri, day0Values, null, null);
                Uri day1Uri = getForecastDayUri(cityCode, "1");
                ContentValues day1Values = ForecastData.toContentValues(entry.loginInfo);
                int day1Updated = resolver.update(day1Uri, day1Values, null, null);
                Uri day2Uri = getForecastDayUri(cityCode, "2");
                ContentValues day2Values = ForecastData.toContentValues(entry.queryInfo);
                int day2Updated = resolver.update(day2Uri, day2Values, null, null);
                Uri day3Uri = getForecastDayUri(cityCode, "3");
                ContentValues day3Values = ForecastData.toContentValues(entry.bindInfo);
                int day3Updated = resolver.update(day3Uri, day3Values, null, null);
                Uri day4Uri = getForecastDayUri(cityCode, "4");
                ContentValues day4Values = ForecastData.toContentValues(entry.extraInfo);
                int day4Updated = resolver.update(day4Uri, day4Values, null, null);
                // Example: if day 3 was never stored, day3Updated is 0, so all forecast rows of
                // the city are deleted and day0Values through day4Values are inserted in that
                // order.
                if ((day0Updated != 1) || (day1Updated != 1) || (day2Updated != 1) || (day3Updated != 1) || (day4Updated != 1))
                {
                    Log.i("ProviderHelper", "Old data invalid! Reset and update " + cityCode + "'s forecast data.");
                    Uri forecastUri = getForecastUri(cityCode);
                    resolver.delete(forecastUri, null, null);
                    resolver.insert(forecastUri, day0Values);
                    resolver.insert(forecastUri, day1Values);
                    resolver.insert(forecastUri, day2Values);
                    resolver.insert(forecastUri, day3Values);
                    resolver.insert(forecastUri, day4Values);
                }
                result = (currentUpdated > 0) && (day0Updated > 0) && (day1Updated > 0) && (day2Updated > 0) && (day3Updated > 0) && (day4Updated > 0);
            }
            catch (Exception e)
            {
                Log.e("ProviderHelper", "Exception", e);
                result = false;
            }
        }
        else
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver + ", crData: " + entry);
            result = false;
        }
        return result;
    }

    /**
     * Opens the stored icon file through the provider. A missing file is logged at verbose level
     * and any failure yields null, so callers must treat null as no icon. The caller must close
     * the returned stream.
     */
    public static InputStream openIconStream(ContentResolver resolver, String iconName)
    {
        if ((resolver != null) && (iconName != null) && (iconName.length() > 0))
        {
            try
            {
                return resolver.openInputStream(getIconUri(iconName));
            }
            catch (FileNotFoundException e)
            {
                Log.v("ProviderHelper", "File not found!");
            }
            catch (Exception e)
            {
                Log.e("ProviderHelper", "Exception", e);
            }
            return null;
        }
        Log.e("ProviderHelper", "Invalid param, cr: " + resolver + ", iconName: " + iconName);
        return null;
    }

    /**
     * Lists the cit_code column of every current row, which gives the codes of all cities with
     * stored weather. An empty table returns null, not an empty list, so callers must check for
     * null. Cursor exceptions propagate because nothing here catches them.
     */
    public static ArrayList getCityCodes(ContentResolver resolver)
    {
        ArrayList list;
        if (resolver == null)
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
            list = null;
        }
        else
        {
            list = new ArrayList<>();
            String[] projection = { "cit_code" };
            Cursor cursor = resolver.query(getCurrentBaseUri(), projection, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                    list.add(cursor.getString(cursor.getColumnIndex("cit_code")));
                while (cursor.moveToNext());
                cursor.close();
            }
            else
            {
                cursor.close();
                list = null;
            }
        }
        return list;
    }

    /**
     * Builds one City per current row holding its name, English name and code; the time field
     * stays unset. As with getCityCodes, no rows gives null.
     */
    public static ArrayList getCityList(ContentResolver resolver)
    {
        ArrayList list;
        if (resolver == null)
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
            list = null;
        }
        else
        {
            list = new ArrayList<>();
            String[] projection = { "city", "eng_name", "cit_code" };
            Cursor cursor = resolver.query(getCurrentBaseUri(), projection, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    City city = new City();
                    city.name = cursor.getString(cursor.getColumnIndex("city"));
                    city.englishName = cursor.getString(cursor.getColumnIndex("eng_name"));
                    city.code = cursor.getString(cursor.getColumnIndex("cit_code"));
                    list.add(city);
                }
                while (cursor.moveToNext());
                cursor.close();
            }
            else
            {
                cursor.close();
                list = null;
            }
        }
        return list;
    }

    /**
     * Queries the province path for the given id and maps code, name, ename and time into a City.
     * The loop walks every matching row but keeps only the last one's values. No rows gives null.
     */
    public static City getCityByCode(ContentResolver resolver, String provinceId)
    {
        City city;
        if ((resolver != null) && (provinceId != null))
        {
            String[] projection = { "code", "name", "ename", "time" };
            Cursor cursor = resolver.query(getProvinceUri(provinceId), projection, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    city = new City();
                    city.code = cursor.getString(cursor.getColumnIndex("code"));
                    city.name = cursor.getString(cursor.getColumnIndex("name"));
                    city.englishName = cursor.getString(cursor.getColumnIndex("ename"));
                    city.time = cursor.getString(cursor.getColumnIndex("time"));
                }
                while (cursor.moveToNext());
                cursor.close();
            }
            else
            {
                cursor.close();
                city = null;
            }
        }
        else
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver + ", ProvinceID: " + provinceId);
            city = null;
        }
        return city;
    }

    /**
     * Looks up the English weather text for an icon code in the code-mapping table. An empty code
     * is replaced, so the query goes to codemapping/3200. The count check after moveToFirst guards
     * the read, and a null cursor or no matching row gives null.
     */
    public static String getIconText(ContentResolver resolver, String iconCode)
    {
        if (resolver == null)
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
            return null;
        }
        // "3200" is the fallback icon code
        String code = (iconCode != null) && (iconCode.length() != 0) ? iconCode : "3200";
        String[] projection = { "icon_code", "icon_text" };
        Cursor cursor = resolver.query(Uri.withAppendedPath(getCodeMappingUri(), code), projection, null, null, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                String text = cursor.getString(cursor.getColumnIndex("icon_text"));
                cursor.close();
                return text;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Same lookup as getIconText, but it reads the icon_textcn column.
     */
    public static String getIconTextCn(ContentResolver resolver, String iconCode)
    {
        if (resolver == null)
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
            return null;
        }
        String code = (iconCode != null) && (iconCode.length() != 0) ? iconCode : "3200";
        String[] projection = { "icon_code", "icon_textcn" };
        Cursor cursor = resolver.query(Uri.withAppendedPath(getCodeMappingUri(), code), projection, null, null, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                String text = cursor.getString(cursor.getColumnIndex("icon_textcn"));
                cursor.close();
                return text;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the day image name cut at its first dot. For example, a stored sunny.png becomes
     * sunny, and a.b.png becomes a. A null cursor or a missing mapping gives null.
     */
    public static String getDayIconName(ContentResolver resolver, String iconCode)
    {
        if (resolver == null)
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
            return null;
        }
        String code = (iconCode != null) && (iconCode.length() != 0) ? iconCode : "3200";
        String[] projection = { "icon_code", "icon_dayimage" };
        Cursor cursor = resolver.query(Uri.withAppendedPath(getCodeMappingUri(), code), projection, null, null, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                String imageName = cursor.getString(cursor.getColumnIndex("icon_dayimage"));
                cursor.close();
                // Strip the file extension
                return imageName.substring(0, imageName.indexOf("."));
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Night counterpart of getDayIconName, cut at the first dot the same way. The projection order
     * differs, but columns are found by name, so the order has no effect.
     */
    public static String getNightIconName(ContentResolver resolver, String iconCode)
    {
        if (resolver == null)
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
            return null;
        }
        String code = (iconCode != null) && (iconCode.length() != 0) ? iconCode : "3200";
        String[] projection = { "icon_nightimage", "icon_code" };
        Cursor cursor = resolver.query(Uri.withAppendedPath(getCodeMappingUri(), code), projection, null, null, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                String imageName = cursor.getString(cursor.getColumnIndex("icon_nightimage"));
                cursor.close();
                return imageName.substring(0, imageName.indexOf("."));
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Reads every news row newest first by sorting on time descending. The list is presized to 30
     * but grows as needed. An empty table, a null cursor or any exception, including the one a
     * null resolver causes, gives null.
     */
    public static ArrayList getNewsList(ContentResolver resolver)
    {
        try
        {
            Uri uri = getNewsUri();
            StringBuffer sortOrder = new StringBuffer(50);
            sortOrder.append("time").append(" DESC");
            Cursor cursor = resolver.query(uri, null, null, null, sortOrder.toString());
            if (cursor != null)
            {
                ArrayList list;
                if (cursor.getCount() > 0)
                {
                    list = new ArrayList<>(30);
                    cursor.moveToFirst();
                    do
                    {
                        NewsItem newsItem;
                        if (cursor == null)
                        {
                            Log.e("NewsTitleData", "Invalid param. cr: " + cursor);
                            newsItem = null;
                        }
                        else
                        {
                            newsItem = new NewsItem();
                            // getColumnIndexOrThrow makes a missing column fail the whole read;
                            // the exception is caught below and null is returned.
                            newsItem.itemId = cursor.getString(cursor.getColumnIndexOrThrow("item_id"));
                            newsItem.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                            newsItem.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                            newsItem.updateTime = cursor.getString(cursor.getColumnIndexOrThrow("update_time"));
                        }
                        if (newsItem != null)
                            list.add(newsItem);
                    }
                    while (cursor.moveToNext());
                }
                else
                {
                    list = null;
                }
                cursor.close();
                return list;
            }
        }
        catch (Exception e)
        {
            Log.e("ProviderHelper", "Exception", e);
        }
        return null;
    }

    /**
     * Inserts each news item at the news URI with its item id appended. Returns true once the loop
     * completes, without checking insert results. A null element reaches newsItem.itemId before
     * the values check, so its exception is caught and false is returned, while earlier items stay
     * inserted.
     */
    public static boolean saveNewsList(ContentResolver resolver, List newsList)
    {
        boolean result;
        if ((resolver != null) && (newsList != null) && (!newsList.isEmpty()))
        {
            try
            {
                Uri uri = getNewsUri();
                for (NewsItem newsItem : (List<NewsItem>) newsList)
                {
                    ContentValues values;
                    if (newsItem == null)
                    {
                        Log.e("NewsTitleData", "Invalid param. fi: " + newsItem);
                        values = null;
                    }
                    else
                    {
                        values = new ContentValues(10);
                        values.put("item_id", newsItem.itemId);
                        values.put("title", newsItem.title);
                        values.put("time", newsItem.time);
                        values.put("update_time", newsItem.updateTime);
                    }
                    Uri itemUri = Uri.withAppendedPath(uri, newsItem.itemId);
                    if ((values != null) && (itemUri != null))
                        resolver.insert(itemUri, values);
                }
                result = true;
            }
            catch (Exception e)
            {
                Log.e("ProviderHelper", "Exception ", e);
                result = false;
            }
        }
        else
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver + ", newsList: " + newsList);
            result = false;
        }
        return result;
    }

    /**
     * Clears the news table and notifies its observers. Failures are only logged, so callers get
     * no signal.
     */
    public static void deleteNewsList(ContentResolver resolver)
    {
        if (resolver == null)
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver);
        }
        else
        {
            try
            {
                Uri uri = getNewsUri();
                resolver.delete(uri, null, null);
                resolver.notifyChange(uri, null);
            }
            catch (Exception e)
            {
                Log.e("ProviderHelper", "Exception", e);
            }
        }
    }

    /**
     * Rebuilds a city's stored weather into an AccountConfig: one current row, then forecast rows
     * taken in cursor order as days 0 to 4. The guard tests only that name, code and English name
     * are non-empty, so a null one among them throws from the check itself. Any exception inside
     * the try block yields null.
     */
    public static AccountConfig loadCityWeather(ContentResolver resolver, City city)
    {
        AccountConfig entry;
        if ((resolver != null) && (city != null) && (city.name.length() > 0) && (city.code.length() > 0) && (city.englishName.length() > 0))
        {
            // password holds the city code and deviceId holds the English name, the same
            // convention insertWeatherData and updateWeatherData read.
            entry = new AccountConfig(city.name, city.code, city.englishName);
            entry.password = city.code;
            entry.deviceId = city.englishName;
            try
            {
                Cursor cursor = resolver.query(getCurrentUri(city.code), null, null, null, null);
                // No current row means the city has no stored weather, so the method closes the
                // cursor and returns null.
                if (cursor.moveToFirst())
                {
                    CurrentData currentData;
                    if (cursor == null)
                    {
                        Log.e("CurrentData", "Invalid cursor: " + cursor);
                        currentData = null;
                    }
                    else
                    {
                        currentData = new CurrentData();
                        currentData.city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
                        currentData.dateTime = cursor.getString(cursor.getColumnIndexOrThrow("current_date_time"));
                        currentData.tempC = cursor.getInt(cursor.getColumnIndexOrThrow("temp_c"));
                        currentData.humidity = cursor.getString(cursor.getColumnIndexOrThrow("humidity"));
                        currentData.iconNum = cursor.getString(cursor.getColumnIndexOrThrow("icon_num"));
                        currentData.tempUnit = cursor.getString(cursor.getColumnIndexOrThrow("temp_unit"));
                        currentData.cityCode = cursor.getString(cursor.getColumnIndexOrThrow("cit_code"));
                        currentData.engName = cursor.getString(cursor.getColumnIndexOrThrow("eng_name"));
                        currentData.pressure = cursor.getString(cursor.getColumnIndex("pressure"));
                        currentData.windDirection = cursor.getInt(cursor.getColumnIndex("direction"));
                        currentData.windLevel = cursor.getInt(cursor.getColumnIndex("windlevel"));
                        currentData.uvIndex = cursor.getInt(cursor.getColumnIndex("ultravilolet"));
                        currentData.dressingIndex = cursor.getInt(cursor.getColumnIndex("dressing"));
                        currentData.comfortIndex = cursor.getInt(cursor.getColumnIndex("comfort"));
                        currentData.coldIndex = cursor.getInt(cursor.getColumnIndex("cold"));
                        currentData.carWashIndex = cursor.getInt(cursor.getColumnIndex("washcar"));
                        currentData.sportIndex = cursor.getInt(cursor.getColumnIndex("sport"));
                        currentData.tourIndex = cursor.getInt(cursor.getColumnIndex("tour"));
                        currentData.nightlifeIndex = cursor.getInt(cursor.getColumnIndex("nightlife"));
                    }
                    entry.accountInfo = currentData;
                    cursor.close();
                    Cursor forecastCursor = resolver.query(getForecastUri(city.code), null, null, null, null);
                    if (forecastCursor.moveToFirst())
                    {
                        // At least four forecast rows are needed before any day is filled. With
                        // one to three rows, all five slots stay unset but the entry is still
                        // returned. The fifth day is optional, so four rows give an entry with
                        // extraInfo unset.
                        if (forecastCursor.getCount() >= 4)
                        {
                            entry.contactInfo = ForecastData.fromCursor(forecastCursor);
                            forecastCursor.moveToNext();
                            entry.loginInfo = ForecastData.fromCursor(forecastCursor);
                            forecastCursor.moveToNext();
                            entry.queryInfo = ForecastData.fromCursor(forecastCursor);
                            forecastCursor.moveToNext();
                            entry.bindInfo = ForecastData.fromCursor(forecastCursor);
                            if (forecastCursor.moveToNext())
                                entry.extraInfo = ForecastData.fromCursor(forecastCursor);
                        }
                        forecastCursor.close();
                        // Replaces the code taken from the City with the one stored in the current
                        // row's cit_code column.
                        entry.password = entry.accountInfo.cityCode;
                    }
                    else
                    {
                        // An empty forecast result discards the current data already read and
                        // returns null.
                        forecastCursor.close();
                        entry = null;
                    }
                }
                else
                {
                    cursor.close();
                    entry = null;
                }
            }
            catch (Exception e)
            {
                Log.e("ProviderHelper", "Exception", e);
                entry = null;
            }
        }
        else
        {
            Log.e("ProviderHelper", "Invalid param. cr: " + resolver + ", cityName: " + (city != null ? city.name : null) + ", cityCode: " + (city != null ? city.code : null) + ", cityEname: " + (city != null ? city.englishName : null));
            entry = null;
        }
        return entry;
    }

    /**
     * Delegates to saveApkFromResponse, so the same status, null and exception rules apply.
     */
    public boolean handleResponse(HttpResponse response)
    {
        return saveApkFromResponse(response);
    }

    /**
     * Example: after a forwarded report, calls 1000 ms and 2000 ms later give one drop and one
     * pass, and the pass restarts the window. Dropped reports are not queued, so the final byte
     * count may never reach the listener.
     */
    public void notifyProgress(int downloaded, int total)
    {
        long now = System.currentTimeMillis();
        // Report progress at most every 1.5 seconds
        if (now - this.lastProgressTime > 1500L)
        {
            this.progressListener.updateProgress(downloaded, total);
            this.lastProgressTime = now;
        }
    }

    /**
     * Sets 50-second timeouts for getting a pooled connection, reading the socket and connecting,
     * then picks the route. The proxy is used when RuntimeData reports not-Android with an SDK
     * version below 8, or when Wi-Fi is down and a proxy was given; otherwise any earlier proxy is
     * cleared by setting null. Example: on mobile data with a proxy, traffic goes through it, and
     * once Wi-Fi connects, the next call routes directly. The Wi-Fi check needs context.
     */
    public void applyHttpParams()
    {
        HttpParams params = this.httpClient.getParams();
        if (params != null)
        {
            ConnManagerParams.setTimeout(params, 50000L);
            HttpConnectionParams.setSoTimeout(params, 50000);
            HttpConnectionParams.setConnectionTimeout(params, 50000);
            if ((!RuntimeData.getInstance().isAndroid && RuntimeData.getInstance().sdkVersion < 8) || (!isWifiConnected() && this.proxyHost != null))
                ConnRouteParams.setDefaultProxy(params, this.proxyHost);
            else
                ConnRouteParams.setDefaultProxy(params, null);
        }
    }

    /**
     * Returns the value of the first header whose name matches case-insensitively, or null when
     * none matches or the name is empty. The response must be non-null.
     */
    public static String getHeaderValue(HttpResponse response, String name)
    {
        Header[] headers = response.getAllHeaders();
        if ((headers != null) && (name != null) && (name.length() > 0))
        {
            for (Header header : headers)
            {
                if ((header != null) && name.equalsIgnoreCase(header.getName()))
                    return header.getValue();
            }
            return null;
        }
        return null;
    }

    /**
     * Streams the response body into mobeeweather.apk under apkDirectory, replacing any earlier
     * file. A null response or a status other than 200 returns false before anything is written,
     * while a missing status line is let through. A null entity returns true with no file touched.
     * Read or write errors are logged and rethrown unchanged through sneakyThrow after the finally
     * block closes both streams.
     */
    public boolean saveApkFromResponse(HttpResponse response)
    {
        int downloaded = 0;
        if (response == null)
        {
            Log.e("DownloadNewVersion", "response is null");
            return false;
        }
        StatusLine statusLine = response.getStatusLine();
        if ((statusLine != null) && (statusLine.getStatusCode() != 200))
            return false;
        BufferedOutputStream output = null;
        InputStream input = null;
        try
        {
            HttpEntity entity = response.getEntity();
            if (entity != null)
            {
                input = entity.getContent();
                Header encoding = entity.getContentEncoding();
                // Gzip-encoded bodies are unpacked on the fly, so the file receives the
                // decompressed bytes. The downloaded count then measures decompressed bytes
                // against an encoded Content-Length, so the reported ratio can exceed one.
                if ((encoding != null) && (encoding.getValue().indexOf("gzip") >= 0))
                    input = new GZIPInputStream(input);
            }
            else
            {
                input = null;
            }
            // The header text is parsed with -1 given as the fallback, and the result is passed to
            // the listener as the total on every report.
            int contentLength = StringUtils.parseIntOr(getHeaderValue(response, "Content-Length"), -1);
            if (input != null)
            {
                File file = new File(this.apkDirectory, "mobeeweather.apk");
                output = new BufferedOutputStream(new FileOutputStream(file));
                byte[] buffer = new byte[4096];
                for (int read = input.read(buffer); -1 != read; read = input.read(buffer))
                {
                    output.write(buffer, 0, read);
                    // Running total of bytes written. For example, reads of 4096, 4096 and 1200
                    // report 4096, 8192 and 9392, subject to the throttle in notifyProgress.
                    downloaded = read + downloaded;
                    notifyProgress(downloaded, contentLength);
                }
            }
            else
            {
                output = null;
            }
        }
        catch (Exception e)
        {
            Log.e("DownloadNewVersion", "Error parse input stream", e);
            throw sneakyThrow(e);
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (Exception ignored)
                {
                }
            }
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
        return true;
    }

    /**
     * Keeps the device awake during a download. The lock is created once and acquired only when
     * not already held, so repeated calls do not stack references on it.
     */
    public void acquireWakeLock()
    {
        if (this.context == null)
        {
            Log.e("DownloadNewVersion", "can not acquire wake lock, context is null");
        }
        else
        {
            // Partial wake lock that also wakes the device and keeps it on briefly after release
            if (this.wakeLock == null)
                this.wakeLock = ((PowerManager) this.context.getSystemService("power")).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "mSpaces");
            if ((this.wakeLock != null) && (!this.wakeLock.isHeld()))
            {
                this.wakeLock.acquire();
                Log.d("DownloadNewVersion", "acquire wake lock");
            }
        }
    }

    /**
     * Dropping the reference after release makes the next acquireWakeLock create a new lock; with
     * no lock, the call does nothing.
     */
    public void releaseWakeLock()
    {
        if (this.wakeLock != null)
        {
            this.wakeLock.release();
            this.wakeLock = null;
            Log.d("DownloadNewVersion", "release wake lock");
        }
    }

    /**
     * Returns at once: a new thread runs HttpDownloadRunnable, which receives this manager and the
     * URL.
     */
    public void startDownload(String url)
    {
        new Thread(new HttpDownloadRunnable(this, url)).start();
    }

    /**
     * Returns true only when Wi-Fi network info exists and reports connected, so a device without
     * Wi-Fi info gives false. It needs context to be non-null.
     */
    public boolean isWifiConnected()
    {
        NetworkInfo wifiInfo = ((ConnectivityManager) this.context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    // Rethrows any throwable without requiring a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site, and the cast is erased at run time,
        // so the original throwable, checked or not, propagates as is. The declared return value
        // is never produced; it lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
