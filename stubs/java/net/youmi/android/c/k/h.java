// Stand-in for the ad SDK (Youmi): package helpers.
package net.youmi.android.c.k;

import android.content.Context;
import android.content.pm.PackageInfo;

public class h {
    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo b(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
