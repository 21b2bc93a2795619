// Stand-in for the ad SDK (IxriLix): its log.
package com.ixrilix.android.ads.util;

import android.util.Log;

public class LogUtil {
    public static void addLog(String msg) {
        Log.d("IxriLix", msg);
    }

    public static void addErrorLog(String msg) {
        Log.e("IxriLix", msg);
    }
}
