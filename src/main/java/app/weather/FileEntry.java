package app.weather;

/**
 * One file of an upgrade package's file list (FileList).
 */
public final class FileEntry {
    public String type;
    public String operation;
    public String source;
    public String target;
}
