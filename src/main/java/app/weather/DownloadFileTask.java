package app.weather;

import android.content.Context;

import java.io.OutputStream;

/**
 * Downloads an icon or background picture from path and saves it as the provider's icon file
 * of that name (storageDir/icon/name).
 */
public final class DownloadFileTask extends AbstractTask {
	private String fileName;
	private String requestUrl;

	public DownloadFileTask(Context context, ResultCallback cb, String fileName, String path) {
		super(context, cb);
		this.fileName = fileName;
		this.requestUrl = path;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public void doWork() throws java.io.IOException {
		int ret = http.requestSimple("GET", requestUrl, null);
		if (ret == 1 && http.body != null) {
			OutputStream out = context.getContentResolver().openOutputStream(WeatherDataManager.getIconUri(fileName));
			try {
				out.write(http.body);
			} finally {
				out.close();
			}
			setStatus(0, null);
		} else {
			setStatus(ret == 101 ? -2 : -3, null);
		}
	}
}
