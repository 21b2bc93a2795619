package app.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import oms.weather.view.BasicActivity;
import oms.weather.widget.WeatherForecastWidget;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements some common functions.
 * 
 */
public final class CommonUtils {

	/**
	 * Converts the temperature value from Celsius to Fahrenheit.
	 * 
	 * @param temp_celsius
	 *            The Celsius value.
	 * @return The Fahrenheit value.
	 */
	public static int toFahrenheit(int temp_celsius) {
		float result = temp_celsius * 9.0f / 5.0f + 32;
		if (result - Math.floor(result) >= 0.5) {
			return (int) Math.floor(result) + 1;
		} else {
			return (int) Math.floor(result);
		}
	}

	/**
	 * Converts the temperature value from Fahrenheit to Celsius.
	 * 
	 * @param temp_fahrenheit
	 *            The Fahrenheit value.
	 * @return The Celsius value.
	 */
	public static int toCelsius(int temp_fahrenheit) {
		float result = (5.0f * (temp_fahrenheit - 32)) / 9.0f;
		if (result - Math.floor(result) >= 0.5) {
			return (int) Math.floor(result) + 1;
		} else {
			return (int) Math.floor(result);
		}
	}

	/**
	 * Converts string value to int.
	 * 
	 * @param str
	 *            The string value.
	 * @param default_value
	 *            The default value if failed.
	 * @return The int value.
	 */
	public static int parseIntOrDefault(String str, int default_value) {
		int result = default_value;

		try {
			if (str != null && str.length() > 0) {
				result = Integer.parseInt(str);
			}
		} catch (Exception e) {
			Log.w("CommonUtils", "Exception " + e.getClass().getName() + ","
					+ e.getMessage());
		}

		return result;
	}

	/**
	 * Converts string value to boolean.
	 * 
	 * @param str
	 *            The string value.
	 * @param default_value
	 *            The default value if failed.
	 * @return The boolean value.
	 */
	public static boolean parseBoolean(String str, boolean default_value) {
		boolean result = default_value;

		try {
			if (str != null && str.length() > 0) {
				if ("true".equalsIgnoreCase(str) || "yes".equalsIgnoreCase(str)
						|| "1".equalsIgnoreCase(str)) {
					result = true;
				} else if ("false".equalsIgnoreCase(str)
						|| "no".equalsIgnoreCase(str)
						|| "0".equalsIgnoreCase(str)) {
					result = false;
				}
			}
		} catch (Exception e) {
			Log.w("CommonUtils", "Exception " + e.getClass().getName() + ","
					+ e.getMessage());
		}

		return result;
	}

	public static int getCurrentHour() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yy-MM-dd HH:mm");

	/**
	 * Creates temperature chart icon.
	 * 
	 * @param context
	 *            The context.
	 * @param temperatures
	 *            The temperature values, separated by '/'.
	 * @param w
	 *            The icon width.
	 * @param h
	 *            The icon height.
	 * @param nightTheme
	 *            Whether to use the night colors and text placement.
	 * @return The icon, or null if the size is invalid.
	 */
	public static Bitmap drawTemperatureChart(Context context,
			String temperatures, int w, int h, boolean nightTheme) {

		float density = BasicActivity.screenDensity;

		Bitmap bm = null;

		int count = 5;
		int dotradius = context.getResources().getDimensionPixelSize(
				R.dimen.dimen_temperature_line_dot_radius);

		if (w <= 0 || h < dotradius * 2 + 10) {

			Log.e("CommonUtils", "Error. width: " + w + ", height: " + h);

		} else {

			int chartHeight = h - (5 * 2 + 5);
			int top = dotradius + 5;

			String[] secs = temperatures.split("/");

			// find min & max values
			int max = Integer.valueOf(secs[0]);
			int min = Integer.valueOf(secs[0]);

			if (secs.length > 5)
				count = 5; // get first five values
			else
				count = secs.length;

			for (int i = 1; i < count; i++) {
				int value = Integer.valueOf(secs[i]);
				if (max < value)
					max = value;
				else if (min > value)
					min = value;
			}

			float gap = w / 5.0f;

			// calculate center points
			ArrayList<Point> points = new ArrayList<Point>(count);
			if (max == min) {

				for (int i = 0; i < count; i++) {
					points.add(new Point((int) (i * gap + gap / 2), h / 2));
				}

			} else {

				int inteval = (chartHeight - 2 * dotradius) / (max - min + 2);
				for (int i = 0, value; i < count; i++) {
					value = Integer.valueOf(secs[i]);
					if (nightTheme) {
						points.add(new Point((int) (i * gap + gap / 2),
								(int) (inteval * (max - value)) + top
										+ (int) (15f * density)));
					} else {
						points.add(new Point((int) (i * gap + gap / 2),
								(int) (inteval * (max - value) + top)));
					}
				}
			}

			bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);

			// draw grid
			Paint paint = new Paint();
			paint.setStrokeWidth(0);
			paint.setColor(0x26ffffff);

			int gridSize = context.getResources().getDimensionPixelSize(
					R.dimen.grid_size);

			for (int i = 0; i < h / gridSize; i++) {
				canvas.drawLine(0, i * gridSize, w, i * gridSize, paint);
			}

			int bkcolor = paint.getColor();

			// draw lines
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(context.getResources().getColor(
					R.color.color_text_cyan));
			paint.setStrokeWidth(4);
			for (int i = 0; i < count - 1; i++) {
				Point p = points.get(i);
				Point next = points.get(i + 1);
				canvas.drawLine(p.x, p.y, next.x, next.y, paint);
				paint
						.setColor(context.getResources().getColor(
								R.color.color_text_cyan));
			}

			// draw texts
			for (int i = 0; i < count; i++) {
				Point p = points.get(i);
				paint.setColor(Color.WHITE);
				paint.setAntiAlias(true);
				paint.setTextSize(16 * density);
				if (nightTheme) {
					canvas
							.drawText(
									secs[i]
											+ context
													.getResources()
													.getString(
															R.string.temperature_unit),
									p.x - 8 * BasicActivity.screenDensity,
									p.y - 10 * BasicActivity.screenDensity,
									paint);
				} else {
					canvas
							.drawText(
									secs[i]
											+ context
													.getResources()
													.getString(
															R.string.temperature_unit),
									p.x - 8 * BasicActivity.screenDensity,
									p.y + 20 * BasicActivity.screenDensity,
									paint);
				}
			}

			// draw dots
			paint.setStrokeWidth(0);

			for (int i = 0; i < count; i++) {

				Point p = points.get(i);

				if (nightTheme) {
					// highlight the dots
					Shader s = new LinearGradient(p.x, p.y, p.x + 20, p.y + 20,
							new int[] {
									context.getResources().getColor(
											R.color.dot_gradient_1),
									context.getResources().getColor(
											R.color.dot_gradient_2),
									context.getResources().getColor(
											R.color.dot_gradient_3),
									context.getResources().getColor(
											R.color.dot_gradient_1) },
							null, Shader.TileMode.REPEAT);
					paint.setShader(s);
					canvas.drawCircle(p.x, p.y, dotradius, paint);

				} else {
					// highlight the dots
					Shader s = new LinearGradient(p.x, p.y, p.x + 20, p.y + 20,
							new int[] {
									context.getResources().getColor(
											R.color.dot_gradient_4),
									context.getResources().getColor(
											R.color.dot_gradient_5),
									context.getResources().getColor(
											R.color.dot_gradient_6),
									context.getResources().getColor(
											R.color.dot_gradient_4) },
							null, Shader.TileMode.REPEAT);
					paint.setShader(s);
					canvas.drawCircle(p.x, p.y, dotradius, paint);
				}

			}

			paint.setColor(bkcolor);
		}

		return bm;

	}

	/**
	 * Creates weather icon drawable.
	 * 
	 * @param cr
	 *            The content resolver.
	 * @param weatherIconName
	 *            The icon name.
	 * @return The drawable.
	 */
	public static Drawable createWeatherIcon(ContentResolver cr,
			String weatherIconName) {

		InputStream is = null;

		try {

			is = WeatherDataManager.openIconStream(cr, weatherIconName);
			if (is != null) {
				try {
					return Drawable.createFromStream(is, null);
				} catch (Exception e) {
					Log.e("CommonUtils", e.toString());
					return null;
				}
			} else {
				return null;
			}

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("CommonUtils",
							"IOException in createWeatherIcon!", e);
				}
			}
		}
	}

	/**
	 * Gets the current time string.
	 * 
	 * @return The current time string.
	 */
	public static String currentTimeString() {

		Calendar c = Calendar.getInstance();
		return dateFormat.format(c.getTime());
	}

	/**
	 * Formats time to specified format string.
	 * 
	 * @param time
	 *            The time to format, use Calendar.getInstance().getTimeInMillis
	 *            to retrieve the time.
	 * @return The formatted time string.
	 */
	public static final String formatTime(final long time) {

		Date date = new Date(time);
		return dateFormat.format(date);
	}

	/**
	 * Parses the icon id attribute and look up the icon name in content
	 * provider.
	 * 
	 * @param cr
	 *            The content resolver.
	 * @param str
	 *            The weather data string containing id attribute.
	 * @param isDayTime
	 *            The the is in daytime.
	 * @return The icon name.
	 */
	public static String queryWeatherById(ContentResolver cr, String str,
			boolean isDayTime) {
		if (cr == null || str == null || str.length() <= 0) {
			return "unknown";
		}
		int len = str.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return "unknown";
			}
		}
		if (isDayTime) {
			return WeatherDataManager.getDayIconName(cr, str);
		} else {
			return WeatherDataManager.getNightIconName(cr, str);
		}
	}

	/**
	 * Looks up the icon name for the given id, using the day icon from 5:00
	 * to 20:00 and the night icon otherwise.
	 * 
	 * @param cr
	 *            The content resolver.
	 * @param str
	 *            The weather id, digits only.
	 * @return The icon name.
	 */
	public static String queryWeatherByIdForCurrentTime(ContentResolver cr,
			String str) {
		if (str == null || str.length() <= 0) {
			return "unknown";
		}
		int len = str.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return "unknown";
			}
		}
		int hour = getCurrentHour();
		if (hour >= 5 && hour < 20) {
			return WeatherDataManager.getDayIconName(cr, str);
		} else {
			return WeatherDataManager.getNightIconName(cr, str);
		}
	}

	/**
	 * Get wind description
	 * 
	 * @param context
	 * @param direction
	 * @param power
	 * @param abbreviation
	 *            Not used.
	 * @return String
	 */
	public static String getWindDescription(Context context, int direction,
			int power, boolean abbreviation) {
		String description = "";
		if (context == null) {
			Log.e("CommonUtils", "Invalide param, context is null.");
		} else {
			if (direction < 0) {
				description = context
						.getString(R.string.station_wind_direction_unknown);
			} else if (power <= 0) {
				description = context.getString(R.string.lite_wind);
			} else {
				StringBuffer str = null;
				switch (direction) {
				case 0:
				case 360:
					str = new StringBuffer(context
							.getString(R.string.north_wind));
					break;
				case 45:
					str = new StringBuffer(context
							.getString(R.string.northeast_wind));
					break;
				case 90:
					str = new StringBuffer(context
							.getString(R.string.east_wind));
					break;
				case 135:
					str = new StringBuffer(context
							.getString(R.string.southeast_wind));
					break;
				case 180:
					str = new StringBuffer(context
							.getString(R.string.south_wind));
					break;
				case 225:
					str = new StringBuffer(context
							.getString(R.string.southwest_wind));
					break;
				case 270:
					str = new StringBuffer(context
							.getString(R.string.west_wind));
					break;
				case 315:
					str = new StringBuffer(context
							.getString(R.string.northwest_wind));
					break;
				default:
					if (direction > 0 && direction <= 20) {
						str = new StringBuffer(context
								.getString(R.string.nne_wind));
					} else if (direction > 20 && direction <= 70) {
						str = new StringBuffer(context
								.getString(R.string.ene_wind));
					} else if (direction > 70 && direction <= 110) {
						str = new StringBuffer(context
								.getString(R.string.wne_wind));
					} else if (direction > 110 && direction <= 160) {
						str = new StringBuffer(context
								.getString(R.string.wse_wind));
					} else if (direction > 160 && direction <= 200) {
						str = new StringBuffer(context
								.getString(R.string.sse_wind));
					} else if (direction > 200 && direction <= 250) {
						str = new StringBuffer(context
								.getString(R.string.ssw_wind));
					} else if (direction > 250 && direction <= 270) {
						str = new StringBuffer(context
								.getString(R.string.wsw_wind));
					} else if (direction > 270 && direction <= 340) {
						str = new StringBuffer(context
								.getString(R.string.wnw_wind));
					} else if (direction > 340 && direction <= 360) {
						str = new StringBuffer(context
								.getString(R.string.nnw_wind));
					} else {
						str = new StringBuffer(context
								.getString(R.string.station_wind_direction_unknown));
					}
					break;
				}

				str.append(" <= ").append(power).append(
						context.getString(R.string.level));
				description = str.toString();
			}
		}

		return description;
	}

	/**
	 * Parse the "id=" parameter from url.
	 * 
	 * @param url
	 *            The request url.
	 * @return The id value, or null if there is none.
	 */
	public static String parseIdParam(String url) {
		// eg. id=XXXXXXXX&
		int start = url.indexOf("id=");

		String id = null;
		if (start >= 0) {
			id = url.substring(start + 3);
			int end = id.indexOf('&');
			if (end >= 0) {
				id = id.substring(0, end);
			}
		}
		return id;
	}

	/**
	 * Replaces the first substring within this string that matches the given
	 * string with another string.
	 * 
	 * @param str
	 *            This string.
	 * @param strFrom
	 *            the sequence to be replaced.
	 * @param strTo
	 *            the string to replace strFrom.
	 * @return A string derived from this string by replacing the first
	 *         occurrence of strFrom with strTo.
	 */
	public static String replaceFirst(String str, String strFrom, String strTo) {
		if (str == null || str.length() <= 0 || strFrom == null
				|| strFrom.length() <= 0 || strTo == null
				|| strTo.length() <= 0) {
			Log.e("CommonUtils", "Invalid param. str: " + str + ", strFrom: "
					+ strFrom + ", strTo: " + strTo);
			return str;
		}

		StringBuffer sb = new StringBuffer(str.length() + strTo.length() + 20);

		int posFrom = str.indexOf(strFrom);

		if (posFrom < 0) {
			return str;
		} else {
			sb.append(str.substring(0, posFrom));
			sb.append(strTo);
			sb.append(str.substring(posFrom + strFrom.length()));
			return sb.toString();
		}
	}

	/**
	 * Asks the widgets to refresh their data if any of them is installed.
	 * 
	 * @param ctx
	 */
	public static void refreshWidgets(Context ctx, boolean isStartup) {

		// Update all the widgets after city data refreshed.
		boolean bInstallWidget = parseBoolean(WidgetSettingStore.getSetting(ctx
				.getContentResolver(), "groupwidget", "install_widget"), false);
		boolean bInstallSWidget = parseBoolean(WidgetSettingStore.getSetting(
				ctx.getContentResolver(), "groupwidget", "install_swidget"),
				false);
		boolean bInstall4x1Wgt = parseBoolean(WidgetSettingStore.getSetting(
				ctx.getContentResolver(), "groupwidget", "install_4x1wgt"),
				false);

		if (bInstallWidget || bInstallSWidget || bInstall4x1Wgt) {
			// update data quietly
			Intent up = new Intent(ctx, WeatherForecastWidget.class);
			up.setAction("oms.weather.widget.action.REFLESH_CITY_DATA");
			up.putExtra("action_type", 3);
			up.putExtra("force_udpate", false);
			up.putExtra("up_widget", true);// update ui
			ctx.sendBroadcast(up);
		}
	}

	/** Skips the current element together with all of its children. */
	public static void skipXmlElement(KXmlParser parser)
			throws IOException, XmlPullParserException {
		parser.require(KXmlParser.START_TAG, null, null);
		int level = 1;
		while (level > 0) {
			int eventType = parser.next();
			if (eventType == KXmlParser.END_TAG) {
				--level;
			} else if (eventType == KXmlParser.START_TAG) {
				++level;
			} else if (eventType == KXmlParser.END_DOCUMENT) {
				break;
			}
		}
	}

	/**
	 * Check whether it is a valid date and whether the interval between the
	 * given date is greater than the given minutes else update is not necessary
	 * @param interval
	 * @param dateString
	 * @return Whether the given time is due
	 */
	public static boolean isUpdateDue(int interval, String dateString) {

		if (interval <= 0) {
			Log.d("CommonUtils", "/// interval: " + interval + " ///");
			// interval 0 never refresh
			return false;
		}

		// format time
		if (dateString != null && dateString.length() > 0) {

			try {
				Date then = dateFormat.parse(dateString);
				long thenMills = then.getTime();

				long interval_minutes = interval;
				long timeSpan = 60 * 1000 * interval_minutes;
				long absTimeSpan = Math.abs(System.currentTimeMillis()
						- thenMills);
				if (absTimeSpan >= timeSpan) {
					return true;
				}
			} catch (ParseException e1) {
				Log.e("CommonUtils", "ParseException", e1);
				return true;
			} catch (Exception ee) {
				Log.e("CommonUtils", "Exception", ee);
				return true;
			}
		} else {
			return true;
		}

		return false;
	}

	/** Default version. */
	private static final String VERSION = "01.00.00";

	/**
	 * Reads the version from the config.properties asset.
	 * 
	 * @param ctx
	 * @return The version, or the default one if it can't be read.
	 */
	public static String getAppVersion(Context ctx) {
		String version = VERSION;
		try {
			Properties props = new Properties();
			InputStream in = ctx.getAssets().open("config.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
			String pro = props.getProperty("version");
			if (pro != null && pro.length() > 0) {
				version = pro;
			}
		} catch (Exception e) {
			Log.e("CommonUtils", "Exception", e);
		}
		return version;
	}

	/**
	 * Launches the package installer for the given apk file.
	 * 
	 * @param c
	 * @param filePath
	 */
	public static void installApk(Context c, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
		Log.d("weatherutils", "start to install new apk");
	}

	/**
	 * This method is used to judge whether the target package is installed
	 * 
	 * @param packageName
	 * @return True if the specific package is installed
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		List<PackageInfo> installedPackageList = context.getPackageManager()
				.getInstalledPackages(16384);
		for (PackageInfo info : installedPackageList) {
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	private static int getPackageVersionCode(Context c, String packageName) {
		int curVersionCode = 10000;
		try {
			PackageInfo pinfo = c.getPackageManager().getPackageInfo(
					packageName, 0);
			curVersionCode = pinfo.versionCode;
		} catch (Exception e) {
			Log.e("CommonUtils", "Exception", e);
		}
		return curVersionCode;
	}

	/**
	 * Java Framework check.
	 * 
	 * @return True if the gesture framework class is present.
	 */
	private static boolean hasGestureFramework() {
		boolean ret = false;
		try {
			Object.class.isAssignableFrom(Class
					.forName("oms.frmwork.gesture.GestureEvent"));
			ret = true;
		} catch (Exception e) {
			Log.d("CommonUtils", "gphone");
		}
		return ret;
	}

	public static boolean needsUpgrade(Context c) {
		int curVersionCode = getPackageVersionCode(c, "oms.mspaces");
		Log.d("CommonUtils", "cur version: " + curVersionCode);

		if (hasGestureFramework()) {
			if (RuntimeData.getInstance().sdkVersion > 2) {
				if (curVersionCode < 10344) {
					return true;
				}
			}
		} else {
			if (curVersionCode < 10236) {
				return true;
			}
		}
		return false;
	}

	public static String getFormattedDate(Context c) {
		StringBuilder s = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		DateInfo di = new DateInfo(cal, c);
		String year = String.valueOf(cal.get(Calendar.YEAR));
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
		String day = String.valueOf(cal.get(Calendar.DATE));
		String week = "";
		int w = cal.get(Calendar.DAY_OF_WEEK);
		if (w == Calendar.MONDAY) {
			week = c.getString(R.string.weekday_monday);
		} else if (w == Calendar.TUESDAY) {
			week = c.getString(R.string.weekday_tuesday);
		} else if (w == Calendar.WEDNESDAY) {
			week = c.getString(R.string.weekday_wednesday);
		} else if (w == Calendar.THURSDAY) {
			week = c.getString(R.string.weekday_thursday);
		} else if (w == Calendar.FRIDAY) {
			week = c.getString(R.string.weekday_friday);
		} else if (w == Calendar.SATURDAY) {
			week = c.getString(R.string.weekday_saturday);
		} else if (w == Calendar.SUNDAY) {
			week = c.getString(R.string.weekday_sunday);
		}
		s.append(year);
		s.append(c.getString(R.string.year));
		s.append(month);
		s.append(c.getString(R.string.month));
		s.append(day);
		s.append(c.getString(R.string.day));
		s.append("  ").append(week).append("  ").append(di.toString());
		return s.toString();
	}

	/**
	 * Reads the whole stream into a byte array.
	 * 
	 * @param is
	 * @return The bytes, or null if reading failed.
	 */
	public static byte[] readStream(InputStream is) {
		byte[] ret = null;
		ByteArrayOutputStream bis = new ByteArrayOutputStream();
		try {
			int b = is.read();
			while (b != -1) {
				bis.write(b);
				b = is.read();
			}
			ret = bis.toByteArray();
			bis.close();
		} catch (IOException e1) {
			Log.e("CommonUtils", "Exception", e1);
		}
		return ret;
	}

}
