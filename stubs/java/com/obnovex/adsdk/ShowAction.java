// Stand-in for the ad SDK: reports an ad's impression to the ad server; it reports nothing.
package com.obnovex.adsdk;

final class ShowAction implements Runnable {
    ShowAction(FullScreenAd ad) {
    }

    public void run() {
    }
}
