package app.weather;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Fetches the news titles (news/item: id, title, time) and stores them in place of the old ones.
 */
public final class GetNewsTitleTask extends AbstractTask {

	public GetNewsTitleTask(Context context, ResultCallback cb) {
		super(context, cb);
	}

	@Override
	public void doWork() {
		int ret = http.requestSimple("GET", "/mservices/weather/v2/news.action", null);
		if (ret != 1) {
			setStatus(ret == 101 ? -2 : -3, null);
			return;
		}
		if (isServerError()) {
			return;
		}
		ArrayList<NewsItem> list = new ArrayList<NewsItem>();
		String updateTime = CommonUtils.currentTimeString();
		try {
			XmlPullParser parser = BasicParser.createParser(new ByteArrayInputStream(http.body), null);
			parser.nextTag();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				NewsItem item = new NewsItem();
				item.updateTime = updateTime;
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String name = parser.getName();
					String value = parser.nextText();
					if ("id".equals(name)) {
						item.itemId = value;
					} else if ("title".equals(name)) {
						item.title = value;
					} else if ("time".equals(name)) {
						item.time = value;
					}
				}
				list.add(item);
			}
		} catch (Exception e) {
			setStatus(-1, null);
			return;
		}
		WeatherDataManager.deleteNewsList(context.getContentResolver());
		WeatherDataManager.saveNewsList(context.getContentResolver(), list);
		setStatus(0, null);
	}
}
