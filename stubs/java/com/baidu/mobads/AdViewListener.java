// Stand-in for the ad SDK (Baidu): callbacks of an ad view.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdReady(AdView view);

    void onAdShow(JSONObject info);

    void onAdSwitch();

    void onVideoClickAd();

    void onVideoClickClose();

    void onVideoClickReplay();

    void onVideoError();

    void onVideoFinish();

    void onVideoStart();
}
