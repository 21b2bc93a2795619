/*
 * Holds layout resource ids that ResourceIds fills in; each stays 0 until then.
 */
package app.download;

public final class LayoutIds {
	public static int activityLayoutId;
	public static int progressLayoutId;
}
