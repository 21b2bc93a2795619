// Stand-in for the ad SDK (Youmi): where a downloaded apk is kept.
package net.youmi.android.a.h.c.b;

import android.content.Context;

import java.io.File;

class e {
    private final Context context;

    e(d task, Context context) {
        this.context = context;
    }

    /** The local file of the apk at apkUrl; it exists only once downloaded. */
    File a(String apkUrl, String md5sum) {
        return new File(context.getCacheDir(), md5sum + ".apk");
    }
}
