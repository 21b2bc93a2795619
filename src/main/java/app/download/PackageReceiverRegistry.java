/*
 * Keeps at most one static PackageInstallReceiver. register drops any earlier receiver before
 * registering a new one for the given package name. unregister should get the same context that
 * registered it, since Android rejects unregistering a receiver from a context where it was never
 * registered.
 */
package app.download;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public final class PackageReceiverRegistry {
	
    public static PackageInstallReceiver receiver;

    public static void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        Log.d("Receiver", "unregister");
    }

    public static void register(Context context, String pkg) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        Log.d("Receiver", "unregister");
        receiver = new PackageInstallReceiver(pkg);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Package added and replaced broadcasts carry a package: URI, so the filter needs this
        // scheme to match them.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        Log.d("Receiver", "register");
    }
}
