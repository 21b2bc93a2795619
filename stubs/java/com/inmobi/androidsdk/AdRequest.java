// Stand-in for the ad SDK (InMobi): an ad request; no request is ever sent.
package com.inmobi.androidsdk;

public class AdRequest {
    public enum ErrorCode {
        NO_FILL
    }
}
