// Stand-in for the ad SDK (IxriLix): callback type with no members the app calls.
package com.ixrilix.android.ads.callback;

public interface FullScreenBrowserCallback {
}
