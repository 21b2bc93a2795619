/*
 * Keeps three parallel lists, flags, city codes and AccountConfig items, that share one index,
 * with size counting the entries. addCode appends to all three and removeCode removes the same
 * index from each. Changing the public lists directly would break this alignment.
 */
package app.weather;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ReportData {

	public static final Uri DATA_URI = Uri.parse("content://oms.weather/data");

	public List flags;
	/**
	 * city code
	 */
	public List codes;
	public List items;
	public int version;
	/**
	 * 数量。
	 */
	public int size;

	public ReportData() {
		flags = null;
		codes = null;
		items = null;
		version = 0;
		size = 0;
		flags = new ArrayList();
		codes = new ArrayList();
		items = new ArrayList();
	}

	/**
	 * Remove one code
	 * 
	 * @param c
	 *            city code
	 * @return index of removed item. -1 if failed
	 */
	public final int removeCode(String c) {
		int index = -1;
		// A null or empty code returns -1 with no change, and an unknown code returns indexOf's
		// -1.
		if (c != null && c.length() != 0) {
			index = codes.indexOf(c);
			if (index < 0) {
				return index;
			}
			// Only the first match is removed when the same code was added twice.
			size--;
			flags.remove(index);
			items.remove(index);
			codes.remove(index);
			Log.d("ReportData", "Remove one code: " + c);
		} else {
			Log.e("ReportData", "Invalid param. code: " + c);
		}
		return index;
	}

	/**
	 * Add one code
	 * 
	 * @param code
	 *            city code
	 */
	public final void addCode(String ctry, String code, String city) {

		// All three strings must be non-empty; otherwise nothing is added and size is unchanged.
		if (ctry != null && ctry.length() != 0 && code != null
				&& code.length() != 0 && city != null && city.length() != 0) {
			size++;

			// Each new entry starts with its flag set to false.
			flags.add(Boolean.valueOf(false));
			codes.add(code);
			AccountConfig item = new AccountConfig(ctry, code, city);
			items.add(item);
		} else {
			Log.e("ReportData", "Invalid param. city: " + ctry + ", code: "
					+ code + ", ename: " + city);
		}
	}
}
