package app.weather;

/**
 * One news title (content://oms.weather/data/newsdata).
 */
public final class NewsItem {
    public String itemId;
    public String title;
    public String time;
    public String updateTime;
}
