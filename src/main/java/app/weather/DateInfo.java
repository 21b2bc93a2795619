package app.weather;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, e.g. "农历八月十五".
 */
final class DateInfo {
	private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private int month;
	private int day;
	private boolean leap;

	DateInfo(Calendar cal, Context context) {
		ChineseCalendar lunar = new ChineseCalendar(cal.getTime());
		month = lunar.get(ChineseCalendar.MONTH);
		day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	@Override
	public String toString() {
		String dayText;
		if (day <= 10) {
			dayText = "初" + NUMBERS[day - 1];
		} else if (day < 20) {
			dayText = "十" + NUMBERS[day - 11];
		} else if (day == 20) {
			dayText = "二十";
		} else if (day < 30) {
			dayText = "廿" + NUMBERS[day - 21];
		} else {
			dayText = "三十";
		}
		return "农历" + (leap ? "闰" : "") + MONTHS[month] + "月" + dayText;
	}
}
