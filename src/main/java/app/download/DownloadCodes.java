/*
 * Holds two private static status integers, the default set to -2.
 */
package app.download;

public final class DownloadCodes {
    private static int defaultStatus = -2;
    private static int currentStatus;
}
