// Stand-in for the ad SDK: reports an ad's click to the ad server; it reports nothing.
package com.obnovex.adsdk;

final class ClickAction implements Runnable {
    ClickAction(FullScreenAd ad) {
    }

    public void run() {
    }
}
