// Stand-in for the ad SDK: the holder of the ad's web view.
package com.obnovex.adsdk;

class CityEntry {
    AdWebView webView;
}
