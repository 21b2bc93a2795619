package app.weather;

/**
 * One weather code of the server's code mapping, with its texts and image names.
 */
public final class CodeMappingItem {
    public String code;
    public String text;
    public String textCn;
    public String dayImage;
    public String daySmallImage;
    public String nightImage;
    public String nightSmallImage;
}
