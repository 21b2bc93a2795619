package app.weather;

/**
 * One city: a saved city, a row of a province's city list or a search result.
 */
public final class City {
    public String code;
    public String name;
    public String englishName;
    /** when the province's city list was fetched */
    public String time;
    public String provinceName;
    public String provinceEnglishName;
    public String countryName;
    public String countryNameEn;
}
