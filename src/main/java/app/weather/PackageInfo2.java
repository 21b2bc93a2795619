package app.weather;

public final class PackageInfo2 {
	public String packageId = null;
	public String appName = null;
	public String iconPath = null;
	public String version = null;
}
