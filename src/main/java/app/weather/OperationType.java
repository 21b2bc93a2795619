package app.weather;

/**
 * Package operations that UpgradePackageMng carries out, passed in the extra
 * oms.weather.pm.PackageOperationType.
 */
public final class OperationType {
    public static final int INSTALL = 0;
    public static final int UNINSTALL = 1;
    public static final int UPGRADE = 2;
    public static final int DELETE = 3;
    public static final int QUERY_PACKAGES = 4;
}
