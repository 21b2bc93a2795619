package app.weather;

public final class UpgradePackageInfo {
	public String packageId = null;
	public String appName = null;
	public String iconPath = null;
	public String version = null;
}
