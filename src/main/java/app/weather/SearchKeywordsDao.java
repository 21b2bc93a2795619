/*
 * Stores up to 10 search keywords as lines of a text file in a search folder under the app cache
 * directory. The constructor creates the folder. loadKeywords reads the first 10 non-empty lines,
 * and saveKeywords overwrites the file with the non-empty entries among the first 10.
 */
package app.weather;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

final public class SearchKeywordsDao {
	// 存放目录
	private static String SEARCH_DIR = "/search/";
	// 搜索关键字文件名
	private static String FILE_NAME = "keywords";

	private String dir;

	public SearchKeywordsDao(Context context) {
		// 缓存目录
		dir = context.getCacheDir() + SEARCH_DIR;
		// The folder is created when missing; a failed mkdirs is not reported here.
		File f = new File(dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * 读取搜索关键字
	 * 
	 * @return 搜索关键字
	 */
	public final ArrayList loadKeywords() {
		Log.d("SearchKeywordsDao", "Load search keywords...");
		BufferedReader br = null;
		ArrayList result = new ArrayList(10);
		try {
			File file = new File(dir, FILE_NAME);
			br = new BufferedReader(new FileReader(file));

			String city = br.readLine();
			// The counter advances only on non-empty lines, so blank lines are skipped without
			// using up one of the 10 slots.
			for (int i = 0; (city != null) && i < 10; city = br.readLine()) {
				if (city.length() > 0) {
					result.add(city);
					i++;
				}
			}
		} catch (Exception ex) {
			// A missing file or a read error returns whatever was read so far, possibly an empty
			// list.
			Log.e("SearchKeywordsDao", ex.toString());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex2) {
					Log.e("SearchKeywordsDao", ex2.toString());
				}
			}
		}
		return result;
	}

	/**
	 * 保存搜索关键字
	 * 
	 * @param aKeywords
	 *            搜索关键字
	 */
	public final void saveKeywords(ArrayList aKeywords) {
		// A null or empty list leaves the existing file untouched and only logs.
		if (aKeywords != null && aKeywords.size() > 0) {

			BufferedWriter bw = null;
			try {
				File file = new File(dir, FILE_NAME);
				// FileWriter truncates the file, so each save replaces the whole stored list.
				bw = new BufferedWriter(new FileWriter(file));

				// Only positions 0 to 9 are examined and null or empty ones are skipped; for
				// example, 12 entries with position 3 empty write 9 lines.
				for (int i = 0; i < aKeywords.size() && i < 10; i++) {
					String city = (String) aKeywords.get(i);
					if (city != null && city.length() > 0) {
						bw.write(city);
						bw.newLine();
					}
				}
				bw.flush();
				return;
			} catch (Exception ex) {
				Log.e("SearchKeywordsDao", ex.toString());
				return;
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (Exception ex2) {
						Log.e("SearchKeywordsDao", ex2.toString());
					}
				}
			}
		}
		Log.e("SearchKeywordsDao", "empty keywords");
	}
}
