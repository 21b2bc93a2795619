package app.weather;

/**
 * The details of a cell location lookup.
 */
public final class LocationInfo {
    public String specified;
    public String result;
    public String title;
    public String content;
    public String location;
    public String formattedAddress;
}
